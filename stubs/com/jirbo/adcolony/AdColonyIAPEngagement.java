// Stand-in for the AdColony SDK's in-app purchase engagement types.
package com.jirbo.adcolony;

public enum AdColonyIAPEngagement {
	NONE, OVERLAY, END_CARD
}
