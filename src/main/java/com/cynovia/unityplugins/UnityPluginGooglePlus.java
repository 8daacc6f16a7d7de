/*
 * Bridges Unity to Google Play Games and Google+ through one lazily built GameHelper shared by
 * every method. create() must run first: it builds the helper and installs the listener that, on
 * sign-in, sends the player id to Unity, registers for quest completion and loads a baseline set
 * of quest ids. Completed quests are claimed and reported back to Unity. After the quests screen
 * is opened, onResume reloads quests and pops up any id missing from the baseline. Score,
 * achievement and event calls forward straight to the Games API.
 */
package com.cynovia.unityplugins;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;
import com.google.gamehelper.GameHelper;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

public class UnityPluginGooglePlus {
	/**
	 * Bit flags OR-ed into a client mask; CLIENT_ALL equals 1 | 2 | 4.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 7;
	
	protected static GameHelper mHelper;
	
	/**
	 * Games plus Plus, value 3; read only when getGameHelper first builds the helper.
	 */
	protected static int mRequestedClients = CLIENT_GAMES | CLIENT_PLUS;

	/**
	 * Guards onStartConnect: mHelper.onStart runs only while this is false.
	 */
	private static boolean isStartConnect = false;
	/**
	 * Set when the quests screen is launched and cleared by the next signed-in onResume, which
	 * then rechecks quests.
	 */
	private static boolean isQuestsOpened = false;
	/**
	 * Quest ids from the latest successful load, used as the baseline for spotting new quests.
	 */
	private static HashSet<String> questsSet = new HashSet<String>();
	
    private static int RC_UNUSED = 5001;
	
	static {
		Log.Print("Created UnityPluginGooglePlus.");
		Common.addActivityHandler(UnityPluginGooglePlus.class);
	}

	//------------------------------------------------------------------------------
	// call Unity Object

	static QuestUpdateListener questUpdateListener = new QuestUpdateListener() {
		@Override
		public void onQuestCompleted(Quest quest) {
			// Claims the quest's current milestone; the outcome goes to
			// claimMilestoneResultCallback.
			Games.Quests.claim(mHelper.getApiClient(), quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId()).
				setResultCallback(claimMilestoneResultCallback);
		}
	};

	static ResultCallback<Quests.ClaimMilestoneResult> claimMilestoneResultCallback = new ResultCallback<Quests.ClaimMilestoneResult>() {
		@Override
		public void onResult(Quests.ClaimMilestoneResult result) {
			// Failed claims are dropped silently; on success a popup shows and Unity gets the
			// quest id through OnGooglePlusQuestCompleted.
			if (result.getStatus().isSuccess()) {
				Games.Quests.showStateChangedPopup(mHelper.getApiClient(), result.getQuest().getQuestId());
				Log.Print("unity plugingoogle plus onQuestCompleted : " + result.getQuest().getQuestId());

				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGooglePlusQuestCompleted", result.getQuest().getQuestId());
			}
		}
	};

	static ResultCallback<Quests.LoadQuestsResult> loadQuestsResultCallback = new ResultCallback<Quests.LoadQuestsResult>() {
		@Override
		public void onResult(Quests.LoadQuestsResult result) {
			if( result.getStatus().isSuccess()) {
				// Adds ids without clearing first, then releases the buffer; a failed load leaves
				// the set unchanged.
				for (int i = 0; i < result.getQuests().getCount(); ++i) {
					Quest quest = result.getQuests().get(i);
					questsSet.add(quest.getQuestId());
				}
				result.getQuests().release();
				return;
			}
		}
	};

	static ResultCallback<Quests.LoadQuestsResult> checkQuestsResultCallback = new ResultCallback<Quests.LoadQuestsResult>() {
		@Override
		public void onResult(Quests.LoadQuestsResult result) {
			if( result.getStatus().isSuccess()) {
				// The first pass pops up each loaded quest not in the baseline, then the set is
				// rebuilt from this load, so quests that vanished drop out and each new one pops
				// up only once.
				int i = 0;
				for (i = 0;i< result.getQuests().getCount(); ++i) {
					Quest quest = result.getQuests().get(i);
					// 새로운 퀘스트 가 있으면
					if (questsSet.contains(quest.getQuestId()) == false) {
						Games.Quests.showStateChangedPopup(mHelper.getApiClient(), quest.getQuestId());
					}
				}

				questsSet.clear();
				for (i = 0; i < result.getQuests().getCount(); ++i) {
					Quest quest = result.getQuests().get(i);
					questsSet.add(quest.getQuestId());
				}
				// The buffer is released only after both passes have read it.
				result.getQuests().release();
				return;
			}
		}
	};

	static GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
		@Override
		public void onSignInFailed() {
			Log.Print("unity plugingoogle plus onSignInFailed ");
				// Sign-in failure reaches Unity as OnGooglePlusDisconnected with an empty
				// argument.
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGooglePlusDisconnected", "");
		};

		@Override
		public void onSignInSucceeded() {
			Log.Print("unity plugingoogle plus onConnected getId(= " +  Plus.PeopleApi.getCurrentPerson( mHelper.getApiClient()).getId());
			
				// Sends the current person's id, registers the quest listener, then loads quests
				// without forcing a reload to seed questsSet.
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGooglePlusSuccessConnect", Plus.PeopleApi.getCurrentPerson( mHelper.getApiClient()).getId());
				Games.Quests.registerQuestUpdateListener(mHelper.getApiClient(), questUpdateListener);

				int[] select = { 3 };
				Games.Quests.load(mHelper.getApiClient(), select, 1, false).
					setResultCallback(loadQuestsResultCallback);
		};	
	};

	//------------------------------------------------------------------------------
	// Interface
	public static void create() {
		// Builds the helper on first use and installs gameHelperListener on every call; the other
		// methods dereference mHelper, so this must run before them.
		if( mHelper == null ) {
			getGameHelper();
		}
		mHelper.setup(gameHelperListener);
	}

	public static void init() {
		Log.Print("init UnityPluginGooglePlus.");
	}

	//------------------------------------------------------------------------------
	// Interface
	public static void onStartConnect(boolean value) {
		// onStart runs only while the stored flag is false, then the flag takes value: true from a
		// fresh state starts the helper once and blocks later starts until a call with false
		// resets it, after which the next call starts it again.
		if (isStartConnect == false) {
			mHelper.onStart(UnityPlayer.currentActivity);
		}

		isStartConnect = value;
	}

	public static void connect() {
		mHelper.beginUserInitiatedSignIn();
	}

	public static void disconnect() {
		mHelper.signOut();
		// Signs out, then reports a suspended connection with cause 0; unregister only signs out.
		mHelper.onConnectionSuspended(0);
	}

	public static void unregister() {
		mHelper.signOut();
	}
	
	public static boolean isSignedIn() {
		return mHelper.isSignedIn(); 
	}

	// 액티비티 결과 처리
	public static void onActivityResult(int request, int response, Intent data) {
		mHelper.onActivityResult(request, response, data);
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onResume() {
		// Re-check quests after returning from the quests screen
		if( mHelper != null && mHelper.isSignedIn() && isQuestsOpened ) {
			isQuestsOpened = false;
			{
				Log.Print("checkQuests");
				int[] select = { 3 };
				// true forces a fresh load so quest changes made on the quests screen are seen.
				Games.Quests.load(mHelper.getApiClient(), select, 1, true).
					setResultCallback(checkQuestsResultCallback);
			}
		}
	}

	public static GameHelper getGameHelper() {
        if (mHelper == null) {
            // Bound to the activity current at the first call; a later activity does not rebuild
            // it.
            mHelper = new GameHelper(UnityPlayer.currentActivity, mRequestedClients);
            mHelper.enableDebugLog(true);
            mHelper.setGamesApiOptions(Games.GamesOptions.builder()
                .build());
            mHelper.setPlusApiOptions(Plus.PlusOptions.builder()
            	.build() );
        }
        return mHelper;	
	}

	//------------------------------------------------------------------------------
	// game services
	public static void reportScore(String leaderBoardID, long score) {
		Log.Print("reportScore leaderBoardID : = " + leaderBoardID + "=score=" + score);
		Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderBoardID, score );
	}

	public static void reportAchivement(String achivementID, int percent) {
		Log.Print("reportAchivement achivementID : = " + achivementID + "=score=" + percent);
		// percent is only logged; any call unlocks the achievement outright.
		Games.Achievements.unlock(mHelper.getApiClient(), achivementID);
	}

	public static void reportEvent(String eventId, int count) {
		Games.Events.increment(mHelper.getApiClient(), eventId, count);
	}

	public static void onShowAchievementsRequested() {
	    UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), RC_UNUSED);
	}

	public static void onShowLeaderboardsRequested() {
	    UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), RC_UNUSED);
	}

	public static void onShowQuestsRequested() {
		UnityPlayer.currentActivity.startActivityForResult( Games.Quests.getQuestsIntent(mHelper.getApiClient(),
						new int[] { 3, 4, 101, 102, 5, 6, 2, 103, 1 }), 
				RC_UNUSED );
	    // Set after the launch so the next onResume rechecks quests.
	    isQuestsOpened = true;
	}
}
