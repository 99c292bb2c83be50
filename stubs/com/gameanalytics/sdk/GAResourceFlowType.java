// Stand-in for the GameAnalytics SDK's resource flow types.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
	Source, Sink
}
