/* Device stand-in for the start (mvn -Pstart test under Xvfb): Robolectric creates AndroidLauncher as Android
 * would, and its own game runs in a libGDX LWJGL3 window on Robolectric's main thread, which plays the phone's
 * screen, GPU, touch (the mouse) and keys; Escape is the phone's back key. Closing the window ends the run. */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.Array;

import de.belrivex.threetris.AndroidLauncher;
import de.belrivex.threetris.ThreeTris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.badlogic.gdx.backends.android.AndroidGraphics"}, shadows = {ShadowAndroidGraphics.class})
public class DeviceWindow {

	@Test
	public void start() {
		final AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		final ThreeTris game = activity.getGame();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("3Tris");
		config.setWindowedMode(1000, 600);
		new Lwjgl3Application(new ApplicationListener() {
			@Override
			public void create() {
				game.create();
			}

			@Override
			public void resize(int width, int height) {
				game.resize(width, height);
			}

			@Override
			public void render() {
				if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
					activity.onBackPressed();
				}
				// what the phone's GL thread and main loop would run between frames
				Array<Runnable> runnables = new Array<Runnable>(activity.getRunnables());
				activity.getRunnables().clear();
				for (Runnable r : runnables) {
					r.run();
				}
				shadowOf(Looper.getMainLooper()).idle();
				game.render();
				if (activity.isFinishing()) {
					Gdx.app.exit();
				}
			}

			@Override
			public void pause() {
				game.pause();
			}

			@Override
			public void resume() {
				game.resume();
			}

			@Override
			public void dispose() {
				game.dispose();
			}
		}, config);
	}
}
