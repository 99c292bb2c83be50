// Stand-in for the GameAnalytics SDK's error severities.
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
	Warning, Error, Critical
}
