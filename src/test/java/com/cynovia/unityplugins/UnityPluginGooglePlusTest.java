/*
 * Drives the Google Play plugin against in-memory GameHelper and Games classes on a Robolectric
 * activity. Each test starts signed out from createSignedOut, and signIn answers the sign-in
 * screen with an OK result carrying an account name. The tests then check the plugin's messages,
 * its signed-in state and the Games collections.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UnityPluginGooglePlusTest extends PluginTest {
	/**
	 * Same action as the helper's sign-in screen, because receiveResult finds the started screen
	 * by matching this intent.
	 */
	static final Intent SIGN_IN = new Intent("com.google.gamehelper.SIGN_IN");

	/** Signed out, with the helper started on this test's activity. */
	@Before
	public void createSignedOut() {
		UnityPluginGooglePlus.create();
		UnityPluginGooglePlus.init();
		UnityPluginGooglePlus.unregister();
		UnityPluginGooglePlus.onStartConnect(false);
		UnityPluginGooglePlus.onStartConnect(false);
		// Drops the sign-in screens started during setup, so each test sees only the screens it
		// causes.
		shadowOf(activity).clearNextStartedActivities();
	}

	void signIn() {
		UnityPluginGooglePlus.connect();
		// connect must already have started the sign-in screen for result, or receiveResult has
		// nothing to answer. The OK result with an account name is what connects the client.
		shadowOf(activity).receiveResult(SIGN_IN, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
		shadowOf(activity).clearNextStartedActivities();
	}

	@Test
	public void onStartConnectStartsHelperOnlyWhileFlagIsFalse() {
		// The expected sequence is a sign-in screen after this true call, none after the next
		// false call, and another after the one after that.
		UnityPluginGooglePlus.onStartConnect(true);
		assertEquals(SIGN_IN.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
		UnityPluginGooglePlus.onStartConnect(false);
		assertNull(shadowOf(activity).getNextStartedActivity());
		UnityPluginGooglePlus.onStartConnect(false);
		assertEquals(SIGN_IN.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void signInThroughActivityResultThenDisconnect() {
		signIn();
		assertEquals("player@example.com", message("OnGooglePlusSuccessConnect"));
		assertTrue(UnityPluginGooglePlus.isSignedIn());
		UnityPluginGooglePlus.unregister();
		// unregister is expected to sign out as well.
		assertFalse(UnityPluginGooglePlus.isSignedIn());
		signIn();
		UnityPluginGooglePlus.disconnect();
		assertFalse(UnityPluginGooglePlus.isSignedIn());
		assertEquals("", message("OnGooglePlusDisconnected"));
	}

	@Test
	public void cancelledSignInReportsDisconnected() {
		UnityPluginGooglePlus.connect();
		// A cancelled result with no data takes the helper's failure path.
		shadowOf(activity).receiveResult(SIGN_IN, Activity.RESULT_CANCELED, null);
		assertEquals("", message("OnGooglePlusDisconnected"));
		assertFalse(UnityPluginGooglePlus.isSignedIn());
	}

	@Test
	public void reportsChangeServiceState() {
		signIn();
		UnityPluginGooglePlus.reportScore("lb_power", 1200);
		UnityPluginGooglePlus.reportAchivement("ach_first", 50);
		UnityPluginGooglePlus.reportEvent("ev_battle", 2);
		// Events add up, 2 + 3 = 5, while a leaderboard keeps only its best score.
		UnityPluginGooglePlus.reportEvent("ev_battle", 3);
		assertEquals(1200L, Games.Leaderboards.scores.get("lb_power").longValue());
		assertTrue(Games.Achievements.unlocked.contains("ach_first"));
		assertEquals(5, Games.Events.counts.get("ev_battle").intValue());
	}

	@Test
	public void showScreensStartForResult() {
		signIn();
		UnityPluginGooglePlus.onShowAchievementsRequested();
		UnityPluginGooglePlus.onShowLeaderboardsRequested();
		UnityPluginGooglePlus.onShowQuestsRequested();
		// Screens come back newest first, the reverse of the request order, and all three share
		// request code 5001.
		for (String screen : new String[] { "SHOW_QUESTS", "SHOW_LEADERBOARDS", "SHOW_ACHIEVEMENTS" }) {
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.games." + screen, started.intent.getAction());
			assertEquals(5001, started.requestCode);
		}
	}

	@Test
	public void completedQuestIsClaimedAndReported() {
		signIn();
		Games.Quests.offerQuest("q_done", "m1");
		// Completing the quest calls the listener the plugin registered. That listener is expected
		// to claim milestone m1 and report the quest id.
		Games.Quests.completeQuest("q_done");
		assertEquals("q_done", message("OnGooglePlusQuestCompleted"));
		assertTrue(Games.Quests.quests.get("q_done").getCurrentMilestone().isClaimed());
	}

	@Test
	public void resumeAfterQuestsScreenPopsUpNewQuests() {
		Games.Quests.offerQuest("q_old", "m1");
		signIn();
		Games.Quests.offerQuest("q_new", "m1");
		UnityPluginGooglePlus.onShowQuestsRequested();
		// Clearing first leaves only the popups shown on resume. q_old, offered before sign-in, is
		// expected to get none.
		Games.Quests.popups.clear();
		controller.pause().resume();
		assertEquals(Arrays.asList("q_new"), Games.Quests.popups);
	}
}
