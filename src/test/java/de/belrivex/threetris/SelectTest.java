/*
 * Select-screen tests. Each one reaches the level selection from the menu, sets lives, coins,
 * highest level or an episode lock through preferences and the level DAO, and then checks what the
 * screen shows, which dialogs open and what is paid.
 */
package de.belrivex.threetris;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.ads.AdView;

import de.belrivex.threetris.component.LevelDialog;
import de.belrivex.threetris.dialogs.InfoDialog;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.screens.MenuScreen;
import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.SelectScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

public class SelectTest extends GameTest {

	/**
	 * Taps the menu label shown for the "levelgame" key, then waits for the select screen.
	 */
	private void toSelect() {
		until(MenuScreen.class);
		tap(label("levelgame"));
		until(SelectScreen.class);
	}

	/**
	 * Depth-first search of the view tree for the first AdView; null when there is none.
	 */
	private AdView banner(View v) {
		if (v instanceof AdView) {
			return (AdView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdView a = banner(((ViewGroup) v).getChildAt(i));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	@Test
	public void selectShowsEpisodeBarsAndBannerAndBackReturnsToMenu() {
		toSelect();
		assertTrue(shows("1") && shows("5") && shows("0"));
		AdView banner = banner(activity.getWindow().getDecorView());
		// The banner is shown on the select screen and hidden again on the menu, while back stays
		// inside the app.
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.onBackPressed();
		until(MenuScreen.class);
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void levelDialogShowsTheGoalAndPlayStartsTheLevel() {
		toSelect();
		// The first confirm opens the dialog of level 1, the second starts it.
		key(Input.Keys.CENTER);
		assertTrue(shows(game.getMsg().format("goal1", 31)));
		key(Input.Keys.CENTER);
		until(PlayScreen.class);
		assertEquals(1, game.getLevel().id);
	}

	@Test
	public void draggingOrTurningWithBackSelectedKeepsTheScreen() {
		toSelect();
		// After LEFT changes the selection, a 200-pixel drag in five moves and a turn to portrait
		// (the surface sizes swapped) must both leave the select screen in place.
		key(Input.Keys.LEFT);
		View view = graphics().getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 500, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 800, 500 - 40 * i, 0));
			frames(1);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 800, 300, 0));
		frames(30);
		graphics().onSurfaceChanged((GL10) GL, 960, 1600);
		frames(30);
		assertTrue(game.getScreen() instanceof SelectScreen);
	}

	@Test
	public void theLivesBarCountsDownToTheNextLife() {
		until(MenuScreen.class);
		activity.setPrefValue("energy", "4");
		// The next life is due in 630000 ms, which is 10:30; the screen may already show 10:29
		// once a second has passed.
		activity.setPrefValue("nextEnergy", Long.toString(System.currentTimeMillis() + 630000));
		tap(label("levelgame"));
		until(SelectScreen.class);
		assertTrue(shows("10:30") || shows("10:29"));
	}

	@Test
	public void withoutLivesTheLivesDialogSellsARefill() {
		activity.setPrefValue("energy", "0");
		activity.setPrefValue("nextEnergy", Long.toString(System.currentTimeMillis() + 600000));
		toSelect();
		// With no lives, confirm offers the refill. With 0 coins, buying it shows the
		// too-few-coins note, which B closes.
		key(Input.Keys.CENTER);
		assertTrue(shows(game.getMsg().get("buylifes")));
		key(Input.Keys.CENTER);
		assertTrue(shows(game.getMsg().get("tooFewCoins")));
		key(Input.Keys.BUTTON_B);
		frames(20);
		assertFalse(shows(game.getMsg().get("tooFewCoins")));
		activity.setPrefValue("coins", "9");
		// With 9 coins, the second try restores 5 lives and spends all 9 coins.
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		assertEquals(5, game.getEnergy());
		assertEquals(0, (int) game.getCoins());
	}

	@Test
	public void aMissingLevelSaysMoreAreToCome() {
		// With highest 21 the selection rests on level 22, which does not exist, so the Android
		// info dialog opens instead of the level dialog.
		activity.setPrefValue("highest", "21");
		toSelect();
		key(Input.Keys.CENTER);
		android.app.Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof InfoDialog);
		info.findViewById(R.id.button).performClick();
		assertFalse(info.isShowing());
	}

	private boolean levelDialogShown() {
		Object d = ReflectionHelpers.getField(screen(), "dialog");
		return d instanceof LevelDialog && ((LevelDialog) d).visible;
	}

	@Test
	public void aTappedLevelOfALaterBlockOpensAgainWithTheConfirmKey() {
		// With highest 13 the screen shows a later block; planets[3] is one of its levels.
		activity.setPrefValue("highest", "13");
		toSelect();
		Image[] planets = ReflectionHelpers.getField(screen(), "planets");
		tap(planets[3]);
		assertTrue(levelDialogShown());
		key(Input.Keys.BUTTON_B);
		frames(20);
		assertFalse(levelDialogShown());
		// Confirm reopens the dialog for the level that was tapped.
		key(Input.Keys.CENTER);
		assertTrue(levelDialogShown());
	}

	/**
	 * Stores the lock on level 20, which getWaiterForLevel reads for level 21 and the rest of the
	 * next block.
	 */
	private void lockEpisodeThree(long until) {
		activity.setPrefValue("highest", "20");
		Level twenty = game.load(20);
		twenty.setUnlock(until);
		activity.saveLevel(twenty);
	}

	@Test
	public void theLockCountsDownAndTheUnlockButtonPaysNineCoins() {
		// An hour-long lock hides the next-episode entry; RIGHT then confirm offers to buy the
		// unlock.
		lockEpisodeThree(System.currentTimeMillis() + 3600000);
		toSelect();
		assertFalse(shows(game.getMsg().get("nextepisode")));
		key(Input.Keys.RIGHT);
		key(Input.Keys.CENTER);
		assertTrue(shows(game.getMsg().get("buyunlock")));
		key(Input.Keys.CENTER);
		assertTrue(shows(game.getMsg().get("tooFewCoins")));
		assertFalse(activity.getWaiterForLevel(21).getOpened());
		// Back closes the too-few-coins note before coins are granted.
		activity.onBackPressed();
		frames(20);
		activity.setPrefValue("coins", "9");
		// With 9 coins the unlock is bought: the coins drop to 0, the stored lock clears and the
		// next episode shows.
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		frames(2);
		assertEquals(0, (int) game.getCoins());
		assertTrue(activity.getWaiterForLevel(20).getOpened());
		assertTrue(shows(game.getMsg().get("nextepisode")));
	}

	@Test
	public void theLockOfTheNextBlockCountsDownWhenTheScreenComesBack() {
		toSelect();
		activity.onBackPressed();
		until(MenuScreen.class);
		// The lock is stored while the menu is shown, so the select screen must reread it when it
		// comes back.
		lockEpisodeThree(System.currentTimeMillis() + 3600000);
		tap(label("levelgame"));
		until(SelectScreen.class);
		assertFalse(shows(game.getMsg().get("nextepisode")));
	}

	@Test
	public void theLockOpensWhenItsTimeIsUp() {
		// getWaiterForLevel treats a past timer as closed, so this passes only if the stored
		// unlock is reset to 0 when the screen finds the time up.
		lockEpisodeThree(System.currentTimeMillis() - 1000);
		toSelect();
		assertTrue(shows(game.getMsg().get("nextepisode")));
		assertEquals(0, activity.loadLevel(20).getUnlock());
	}
}
