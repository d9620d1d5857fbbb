/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves:
 * only the members that the app calls. It sends nothing; its Tracker logs what it is given.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private final Logger logger = new Logger();

	private GoogleAnalytics() {
	}

	/**
	 * Returns a new instance on each call; Google Analytics returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker(propertyId, logger);
	}
}
