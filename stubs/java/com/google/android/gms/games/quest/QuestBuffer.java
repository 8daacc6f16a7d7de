package com.google.android.gms.games.quest;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games services: the quests of a load result.
 */
public class QuestBuffer extends ArrayList<Quest> {
	public int getCount() {
		return size();
	}

	public void release() {
		clear();
	}
}
