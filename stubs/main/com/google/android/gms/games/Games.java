/* Stand-in for Play Games (not served): achievements, events and leaderboards are kept on this device, for a signed-in client only. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.quest.Quests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {

	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();
	public static final Requests Requests = new Requests();
	public static final Quests Quests = new Quests();
	public static final Achievements Achievements = new Achievements();
	public static final Events Events = new Events();
	public static final Leaderboards Leaderboards = new Leaderboards();

	private Games() {
	}

	public static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static class Requests {
		/**
		 * This stub always returns an empty list, whatever the bundle holds.
		 */
		public List<Bundle> getGameRequestsFromBundle(Bundle bundle) {
			return new ArrayList<>();
		}
	}

	public static class Achievements {
		private final Map<String, Integer> steps = new HashMap<>();

		/**
		 * This stub keeps the step counts in this map on the device, whereas the real Play Games
		 * API reports achievements, events and scores to the server. getSteps, getCount and
		 * getBest let the tests read them back.
		 */
		public void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			steps.put(id, Math.max(1, getSteps(id)));
		}

		public void increment(GoogleApiClient client, String id, int count) {
			checkConnected(client);
			steps.put(id, getSteps(id) + count);
		}

		public int getSteps(String id) {
			return steps.getOrDefault(id, 0);
		}
	}

	public static class Events {
		private final Map<String, Integer> counts = new HashMap<>();

		public void increment(GoogleApiClient client, String id, int count) {
			checkConnected(client);
			counts.put(id, getCount(id) + count);
		}

		public int getCount(String id) {
			return counts.getOrDefault(id, 0);
		}
	}

	public static class Leaderboards {
		private final Map<String, Long> best = new HashMap<>();

		public void submitScore(GoogleApiClient client, String id, long score) {
			checkConnected(client);
			if (score > getBest(id)) {
				best.put(id, score);
			}
		}

		public long getBest(String id) {
			return best.getOrDefault(id, 0L);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}
	}
}
