/* Stand-in for Firebase Analytics (not served): events are written to the log and kept in order. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

	public static class Event {
		public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
		public static final String LEVEL_UP = "level_up";
		public static final String POST_SCORE = "post_score";
		public static final String SHARE = "share";
		public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
	}

	public static class Param {
		public static final String ACHIEVEMENT_ID = "achievement_id";
		public static final String LEVEL = "level";
		public static final String SCORE = "score";
		public static final String VALUE = "value";
	}

	private static FirebaseAnalytics instance;
	private final List<String> events = new ArrayList<>();

	/**
	 * The context argument is ignored here, unlike Firebase.
	 */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", name + " " + params);
		events.add(name);
	}

	/**
	 * Firebase Analytics has no such method; it returns the live list, so later logEvent calls
	 * show up in it.
	 */
	public List<String> getEvents() {
		return events;
	}
}
