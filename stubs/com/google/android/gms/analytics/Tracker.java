/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): no network, each hit is written to
 * the log with the screen name it belongs to.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String propertyId;
	private final Logger logger;
	private String screenName;

	Tracker(String propertyId, Logger logger) {
		this.propertyId = propertyId;
		this.logger = logger;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Only logs, and only at VERBOSE; Google Analytics' Tracker sends the hit.
	 */
	public void send(Map<String, String> hit) {
		if (logger.isVerbose()) {
			Log.v(TAG, propertyId + " " + screenName + " " + hit);
		}
	}
}
