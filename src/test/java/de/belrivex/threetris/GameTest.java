package de.belrivex.threetris;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.belrivex.threetris.screens.StagedScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

import device.FakeGL;
import device.ShadowAndroidGraphics;

/**
 * Starts AndroidLauncher as Android does and drives its game the way the phone's GL thread would:
 * frames, touches on the game view and keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.badlogic.gdx.backends.android.AndroidGraphics"}, shadows = {ShadowAndroidGraphics.class})
public abstract class GameTest {

	protected static final GL20 GL = FakeGL.create();
	protected AndroidLauncher activity;
	protected ThreeTris game;

	@Before
	public void startApp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		game = activity.getGame();
		Gdx.gl = Gdx.gl20 = GL;
		graphics().onSurfaceChanged((GL10) GL, 1600, 960);
	}

	protected AndroidGraphics graphics() {
		return (AndroidGraphics) activity.getGraphics();
	}

	protected StagedScreen screen() {
		return (StagedScreen) game.getScreen();
	}

	/**
	 * Runs n frames of ShadowAndroidGraphics.FRAME seconds, with the main loop idled before each.
	 */
	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			graphics().onDrawFrame((GL10) GL);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Frames until the named screen is shown and its fade-in is over; assets load in the
	 * background meanwhile, so this waits up to 30 seconds.
	 */
	protected void until(Class<? extends StagedScreen> screen) {
		long end = System.currentTimeMillis() + 30000;
		while (!screen.isInstance(game.getScreen()) && System.currentTimeMillis() < end) {
			frames(1);
		}
		if (!screen.isInstance(game.getScreen())) {
			throw new AssertionError("no " + screen.getSimpleName() + " but " + game.getScreen());
		}
		frames(25);
	}

	protected void key(int keyCode) {
		View view = graphics().getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	/**
	 * A finger's tap at a point of the stage (1600x960, y up).
	 */
	protected void tap(float x, float y) {
		View view = graphics().getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 960 - y, 0));
		frames(1);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 960 - y, 0));
		frames(2);
	}

	protected void tap(Actor a) {
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		tap(c.x, c.y);
	}

	/**
	 * The label on the current screen that shows the text of the message key.
	 */
	protected Label label(String key) {
		return text(game.getMsg().get(key));
	}

	protected Label text(String text) {
		Label l = find(screen().getStage().getRoot(), text);
		if (l == null) {
			throw new AssertionError("no label " + text);
		}
		return l;
	}

	protected boolean shows(String text) {
		return find(screen().getStage().getRoot(), text) != null;
	}

	private Label find(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (a instanceof Label && ((Label) a).getText().toString().equals(text)) {
				return (Label) a;
			}
			if (a instanceof Group) {
				Label l = find((Group) a, text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
