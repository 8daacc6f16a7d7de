package com.google.android.gms.games.quest;

/**
 * Stand-in for Google Play games services: told when a quest is completed.
 */
public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}
