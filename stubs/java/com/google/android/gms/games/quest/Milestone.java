package com.google.android.gms.games.quest;

/**
 * Stand-in for Google Play games services: a quest's milestone, which can be claimed once.
 */
public class Milestone {
	private final String milestoneId;
	boolean claimed;

	Milestone(String milestoneId) {
		this.milestoneId = milestoneId;
	}

	public String getMilestoneId() {
		return milestoneId;
	}

	public boolean isClaimed() {
		return claimed;
	}
}
