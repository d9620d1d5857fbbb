/*
 * Stand-in for Google Analytics' Logger (see GoogleAnalytics): holds the level at which the
 * stand-in Tracker writes its hits to the log.
 */
package com.google.android.gms.analytics;

public class Logger {

	public enum LogLevel {
		VERBOSE, WARNING
	}

	private LogLevel logLevel = LogLevel.WARNING;

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	boolean isVerbose() {
		return logLevel == LogLevel.VERBOSE;
	}
}
