/*
 * Imitates the games services in memory, in static collections the tests read.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play games services: leaderboards, achievements, events and quests kept in
 * memory.
 */
public final class Games {
	public static final com.google.android.gms.games.quest.Quests Quests = new com.google.android.gms.games.quest.Quests();

	public static class GamesOptions {
		public static GamesOptions builder() {
			return new GamesOptions();
		}

		public GamesOptions build() {
			return this;
		}
	}

	public static class Leaderboards {
		/** Best score per leaderboard id. */
		public static final Map<String, Long> scores = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.check();
			Long best = scores.get(leaderboardId);
			// Only a higher score replaces the stored one, unlike Google Play, where a leaderboard
			// may rank lower scores as better.
			if (best == null || score > best) {
				scores.put(leaderboardId, score);
			}
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			client.check();
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}

	public static class Achievements {
		/** Ids of the unlocked achievements. */
		public static final Set<String> unlocked = new HashSet<String>();

		public static void unlock(GoogleApiClient client, String achievementId) {
			client.check();
			unlocked.add(achievementId);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			client.check();
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static class Events {
		/** Total count per event id. */
		public static final Map<String, Integer> counts = new HashMap<String, Integer>();

		public static void increment(GoogleApiClient client, String eventId, int count) {
			client.check();
			Integer total = counts.get(eventId);
			counts.put(eventId, (total == null ? 0 : total) + count);
		}
	}
}
