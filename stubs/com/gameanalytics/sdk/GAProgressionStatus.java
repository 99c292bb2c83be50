// Stand-in for the GameAnalytics SDK's progression statuses.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
	Start, Complete, Fail
}
