/*
 * Keeps one lazily created tracker per enum key for the life of the process, so every caller
 * asking for the same key shares one Tracker instance.
 */
package com.evrirel.service;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. Hands out one analytics tracker per TrackerName, made on first use.
 */
public class VWServiceApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two threads asking at once for a missing key cannot each create and
	 * store their own tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}
}
