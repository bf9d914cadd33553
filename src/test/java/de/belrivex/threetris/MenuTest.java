/*
 * Menu tests. Each one starts on the menu screen and drives it with keys and taps, then checks the
 * Android dialogs, intents and game state that the choice leads to.
 */
package de.belrivex.threetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;

import com.badlogic.gdx.Input;
import com.google.android.gms.games.Games;

import de.belrivex.threetris.dialogs.ConfirmationDialog;
import de.belrivex.threetris.dialogs.OptionsDialog;
import de.belrivex.threetris.screens.MenuScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends GameTest {

	@Before
	public void toMenu() {
		until(MenuScreen.class);
	}

	@Test
	public void optionsSlidersStoreAndApplyTheVolumes() {
		// Two steps down from the first selection, then confirm, opens the options dialog.
		key(Input.Keys.DOWN);
		key(Input.Keys.DOWN);
		key(Input.Keys.CENTER);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof OptionsDialog);
		((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(40);
		((SeekBar) d.findViewById(R.id.seekBar2)).setProgress(0);
		// Progress 40 on the first slider gives a music volume of 0.4, both applied to the music
		// manager and stored in preferences; progress 0 on the second mutes the sounds.
		assertEquals(0.4f, game.getMusicManager().getVolume(), 0.001f);
		assertEquals(0f, game.getSoundManager().getVolume(), 0.001f);
		assertEquals(0.4f, activity.getMusicVolume(), 0.001f);
		d.findViewById(R.id.button).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void exitAsksAndEndsTheApp() {
		tap(text("Exit"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ConfirmationDialog);
		// The plain button dismisses without finishing; only the ok button runs the runnable that
		// calls finish.
		d.findViewById(R.id.button).performClick();
		assertFalse(activity.isFinishing());
		tap(text("Exit"));
		ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnTheMenuIsLeftToAndroid() {
		// On the menu, back is not handled by the game, so the activity ends; the select screen
		// handles it instead.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rankingShowsTheLeaderboardsOfTheSignedInPlayer() {
		assertTrue(activity.isSignedIn());
		key(Input.Keys.DOWN);
		key(Input.Keys.CENTER);
		Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Only the action is compared, since the test's Play Games client builds the intent.
		assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(activity.mGoogleApiClient).getAction(), shown.getAction());
	}

	@Test
	public void shopListsTheStoreAndOnlyAPaidPurchaseCredits() {
		// Left then confirm opens the shop, which lists products under the names and prices read
		// from the store.
		key(Input.Keys.LEFT);
		key(Input.Keys.CENTER);
		frames(20);
		tap(text("55 Coins (4,49 \u20ac)"));
		frames(20);
		// The tap closes the shop but credits nothing, because the answer is not RESULT_OK.
		assertFalse(shows("55 Coins (4,49 \u20ac)"));
		assertEquals(0, (int) game.getCoins());
		// the store stand-in answers unpaid; a paid answer comes from the test alone
		activity.onActivityResult(GamesBase.PURCHASE, Activity.RESULT_OK,
				new Intent().putExtra("sku", ThreeTris.COIN50));
		// The credit is queued through runWhenInitialized, so frames must run before the coins
		// show.
		frames(2);
		assertEquals(55, (int) game.getCoins());
	}
}
