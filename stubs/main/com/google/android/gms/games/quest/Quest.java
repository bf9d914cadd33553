/* Stand-in for a Play Games quest (not served). */
package com.google.android.gms.games.quest;

public class Quest {

	private final String questId;
	private final String name;
	private final String description;

	/**
	 * Built directly here; in Play Games, Quest is an interface.
	 */
	public Quest(String questId, String name, String description) {
		this.questId = questId;
		this.name = name;
		this.description = description;
	}

	public String getQuestId() {
		return questId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
