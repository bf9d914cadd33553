/*
 * Starts the app through the GameTest harness and checks the wiring: the application's level DAO
 * exists, the activity serves as the game's Google services, menu music is playing and exactly one
 * controller listener is registered. It then checks that tapping the "levelgame" label reaches the
 * select screen.
 */
package de.belrivex.threetris;

import static org.junit.Assert.*;

import com.badlogic.gdx.controllers.Controllers;

import de.belrivex.threetris.screens.MenuScreen;
import de.belrivex.threetris.screens.SelectScreen;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void launcherOpensDatabasesAndGameReachesMenu() {
		assertNotNull(ThreeTrisApp.getInstance().getLevelDAO());
		assertSame(activity, game.getGoogleServices());
		until(MenuScreen.class);
		assertNotNull(game.getMusicManager().getCurrentMusic());
		// the splash initializes the game once: one controller listener
		assertEquals(1, Controllers.getListeners().size);
		tap(label("levelgame"));
		until(SelectScreen.class);
	}
}
