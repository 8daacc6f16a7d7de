package com.google.android.gms.games.quest;

/**
 * Stand-in for Google Play games services: a quest with one milestone; its state is the selector
 * number that matches it (3 = accepted, 4 = completed).
 */
public class Quest {
	private final String questId;
	private final Milestone milestone;
	int state = 3;

	Quest(String questId, Milestone milestone) {
		this.questId = questId;
		this.milestone = milestone;
	}

	public String getQuestId() {
		return questId;
	}

	public Milestone getCurrentMilestone() {
		return milestone;
	}

	public int getState() {
		return state;
	}
}
