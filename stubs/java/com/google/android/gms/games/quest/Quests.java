package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games services: quests kept in memory. Stand-in simplification: a
 * quest's state is kept as the selector number that matches it, 3 = accepted, 4 = completed.
 */
public class Quests {
	/** The quests by id, in the order offered. */
	public final Map<String, Quest> quests = new LinkedHashMap<String, Quest>();
	/** Quest ids of the state-changed popups shown, standing in for the popup Google shows. */
	public final List<String> popups = new ArrayList<String>();
	private QuestUpdateListener listener;

	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		client.check();
		this.listener = listener;
	}

	public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] select, int sortOrder, boolean forceReload) {
		client.check();
		QuestBuffer buffer = new QuestBuffer();
		for (Quest quest : quests.values()) {
			for (int state : select) {
				if (quest.getState() == state) {
					buffer.add(quest);
					break;
				}
			}
		}
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult(Status.SUCCESS, buffer));
	}

	public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, String questId, String milestoneId) {
		client.check();
		Quest quest = quests.get(questId);
		Milestone milestone = quest == null ? null : quest.getCurrentMilestone();
		boolean ok = milestone != null && quest.getState() == 4
				&& milestone.getMilestoneId().equals(milestoneId) && !milestone.isClaimed();
		if (ok) {
			milestone.claimed = true;
		}
		return new PendingResult<ClaimMilestoneResult>(new ClaimMilestoneResult(ok ? Status.SUCCESS : Status.FAILURE, quest));
	}

	public void showStateChangedPopup(GoogleApiClient client, String questId) {
		client.check();
		popups.add(questId);
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] selectors) {
		client.check();
		return new Intent("com.google.android.gms.games.SHOW_QUESTS");
	}

	/** The service's act: offers the player a quest, already accepted. */
	public void offerQuest(String questId, String milestoneId) {
		quests.put(questId, new Quest(questId, new Milestone(milestoneId)));
	}

	/** The service's act: completes the quest and tells the registered listener. */
	public void completeQuest(String questId) {
		Quest quest = quests.get(questId);
		quest.state = 4;
		if (listener != null) {
			listener.onQuestCompleted(quest);
		}
	}

	public static class LoadQuestsResult {
		private final Status status;
		private final QuestBuffer quests;

		LoadQuestsResult(Status status, QuestBuffer quests) {
			this.status = status;
			this.quests = quests;
		}

		public Status getStatus() {
			return status;
		}

		public QuestBuffer getQuests() {
			return quests;
		}
	}

	public static class ClaimMilestoneResult {
		private final Status status;
		private final Quest quest;

		ClaimMilestoneResult(Status status, Quest quest) {
			this.status = status;
			this.quest = quest;
		}

		public Status getStatus() {
			return status;
		}

		public Quest getQuest() {
			return quest;
		}
	}
}
