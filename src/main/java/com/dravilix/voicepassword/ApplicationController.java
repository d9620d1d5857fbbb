/*
 * Keeps a process-wide reference to the running Application so static callers can reach it, and
 * lazily builds one Google Analytics Tracker that every later getTracker call reuses.
 */
package com.dravilix.voicepassword;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

/**
 * Application class which will be used to get trackers.
 */
public class ApplicationController extends Application {

	public static final String LOG_TAG = ApplicationController.class
			.getSimpleName();

	// for google analytics
	private static final String PROPERTY_ID = "UA-00000000-0";
	private Tracker tracker;
	/**
	 * Stays null until onCreate runs, so getInstance throws IllegalStateException if called before
	 * the application is created.
	 */
	private static ApplicationController applicationController = null;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationController = this;
	}

	public static ApplicationController getInstance() {
		checkInstance();

		return applicationController;
	}

	private static void checkInstance() {
		if (applicationController == null)
			throw new IllegalStateException("App not created yet");
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * 
	 * @return tracker
	 */
	public synchronized Tracker getTracker() {
		// Because the method is synchronized, concurrent first callers cannot both pass this null
		// check, so only one Tracker is ever built.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Verbose analytics logging is switched on once, when the tracker is first created.
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			tracker = analytics.newTracker(PROPERTY_ID);
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}

}
