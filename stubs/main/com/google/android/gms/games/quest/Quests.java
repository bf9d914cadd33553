/* Stand-in for Play Games' quests (not served): no quest server here, so no quest is on offer. */
package com.google.android.gms.games.quest;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

public class Quests {

	public interface LoadQuestsResult {
		List<Quest> getQuests();
	}

	private final List<QuestUpdateListener> listeners = new ArrayList<>();
	private final List<Quest> quests = new ArrayList<>();

	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		Games.checkConnected(client);
		// Listeners are stored but never called in this stub, so onQuestCompleted never fires as
		// it would in Play Games.
		listeners.add(listener);
	}

	public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder,
			boolean forceReload) {
		Games.checkConnected(client);
		final List<Quest> loaded = new ArrayList<>(quests);
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult() {
			@Override
			public List<Quest> getQuests() {
				return loaded;
			}
		});
	}
}
