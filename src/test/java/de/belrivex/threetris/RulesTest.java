/*
 * Game-rule tests that go through the live ThreeTris and AndroidLauncher: lives and their timer,
 * coin prices, scores and stars, episode locks, Play Games and Facebook reporting, level data,
 * message keys, file encoding, ads, prices, the initialization queue and controller input. State
 * is set through preferences and the level DAO, then read back through the game's getters.
 */
package de.belrivex.threetris;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import de.belrivex.threetris.data.LevelDAO;
import de.belrivex.threetris.domain.Highscore;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.screens.MenuScreen;
import de.belrivex.threetris.screens.SelectScreen;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the jobs rest on, through the running app's game and launcher.
 */
public class RulesTest extends GameTest {

	/**
	 * One minute in milliseconds, the unit of every time bound below.
	 */
	private static final long MINUTE = 60 * 1000;

	@Test
	public void livesComeBackEveryFifteenMinutesUpToFive() {
		long now = System.currentTimeMillis();
		// With 2 lives and a life due 20 minutes ago, one life came at now-20 and the next at
		// now-5, giving 4. The following one is due at now+10, so the next-life time lands between
		// 9 and 10 minutes (plus a second of slack) from now.
		activity.setPrefValue("energy", "2");
		activity.setPrefValue("nextEnergy", Long.toString(now - 20 * MINUTE));
		assertEquals(4, game.getEnergy());
		long next = game.getNextEnergy();
		assertTrue(next > now + 9 * MINUTE && next <= now + 10 * MINUTE + 1000);
	}

	@Test
	public void failingCostsALifeButNeverBelowNothing() {
		// A fresh game loses one of 5 lives and starts a new 15-minute countdown.
		game.fail();
		assertEquals(4, game.getEnergy());
		assertTrue(game.getNextEnergy() > System.currentTimeMillis() + 14 * MINUTE);
		activity.setPrefValue("energy", "0");
		// A new ThreeTris reads the 0 lives from preferences; failing then leaves it at 0.
		ThreeTris fresh = new ThreeTris(activity);
		fresh.fail();
		assertEquals(0, fresh.getEnergy());
	}

	@Test
	public void coinsBuyPacksContinuesAndLives() {
		until(MenuScreen.class);
		game.consume(ThreeTris.COIN10);
		game.consume(ThreeTris.COIN100);
		// Both packs add to the stored coins, for 120 in total.
		assertEquals(120, (int) game.getCoins());
		activity.setPrefValue("coins", "8");
		// With 8 coins a refill (9 coins) is refused and one continue is bought; the second
		// continue is refused because 3 coins remain, so a continue costs 5.
		assertFalse(game.buyLives());
		assertTrue(game.buyContinue());
		assertFalse(game.buyContinue());
		assertEquals(3, (int) game.getCoins());
		activity.setPrefValue("coins", "9");
		// Failing drops below 5 lives, so the refill has something to restore; 9 coins buy it back
		// to 5.
		game.fail();
		assertTrue(game.buyLives());
		assertEquals(5, game.getEnergy());
	}

	@Test
	public void aWinKeepsTheBestScoreStarsAndHighestLevel() {
		Level one = game.load(1);
		game.setLevel(one);
		game.setScore(one.stars3);
		// Winning first with the three-star score and then with 10 must keep the higher score, the
		// 3 stars and highest level 1.
		game.checkHighestLevel(one, one.stars3);
		game.setScore(10);
		game.checkHighestLevel(one, 10);
		assertEquals(one.stars3, ((Highscore) activity.getHighscoreDAO().load("1")).getScore());
		assertEquals(3, activity.loadLevel(1).getStars());
		assertEquals(1, activity.getHighest());
		// A lower highest level does not overwrite the stored one.
		game.setHighestLevel(0);
		assertEquals(1, (int) game.getHighestLevel());
	}

	@Test
	public void everyTwentiethLevelLocksTheNextEpisodeForThreeDays() {
		// Level 20 becomes the new highest level only when the stored highest is 19.
		activity.setPrefValue("highest", "19");
		Level twenty = game.load(20);
		game.setLevel(twenty);
		game.setScore(300);
		assertTrue(game.checkHighestLevel(twenty, 300));
		// The lock is stored on level 20 about 72 hours ahead; the bound allows the time that
		// passed during the call.
		long lock = activity.loadLevel(20).getUnlock() - System.currentTimeMillis();
		assertTrue(lock > 71 * 60 * MINUTE && lock <= 72 * 60 * MINUTE);
		// Level 21 reads the lock of level 20 and is closed; level 11 reads level 10, which holds
		// none.
		assertFalse(activity.getWaiterForLevel(21).getOpened());
		assertTrue(activity.getWaiterForLevel(11).getOpened());
		// Unlocking through the waiter of 21 clears the stored lock of 20, so a new lookup for 20
		// reads open. The stored level keeps the one star won with 300.
		activity.unlock(activity.getWaiterForLevel(21));
		assertTrue(activity.getWaiterForLevel(20).getOpened());
		assertEquals(1, activity.loadLevel(20).getStars());
	}

	@Test
	public void winsReachPlayGamesAndFacebook() {
		frames(5);
		assertTrue(activity.isSignedIn());
		int events = Games.Events.getCount(activity.getString(R.string.event_level_won));
		int episodes = Games.Achievements.getSteps(activity.getString(R.string.achievement_episode));
		// With highest 9, winning level 10 ends episode 1, so the event, the episode achievement
		// and both leaderboards each get one more entry.
		activity.setPrefValue("highest", "9");
		activity.fbConnect();
		Level ten = game.load(10);
		game.setLevel(ten);
		game.setScore(500);
		assertTrue(game.checkHighestLevel(ten, 500));
		assertEquals(events + 1, Games.Events.getCount(activity.getString(R.string.event_level_won)));
		assertEquals(episodes + 1, Games.Achievements.getSteps(activity.getString(R.string.achievement_episode)));
		assertTrue(Games.Leaderboards.getBest(activity.getString(R.string.leaderboard_score)) >= 500);
		// The episode leaderboard ID is the base string with "1" appended, as publishNewScore
		// builds it.
		assertTrue(Games.Leaderboards.getBest(activity.getString(R.string.leaderboard_episode) + 1) >= 500);
		assertTrue(activity.isLoggedInToFacebook());
		// "share" is Firebase's name for the SHARE event that facebookPublishNewHighestLevel logs.
		assertTrue(activity.mFirebaseAnalytics.getEvents().contains("share"));
	}

	@Test
	public void levelsAndEpisodesLoadWithTheSavedDataLaidOver() {
		Level saved = new Level();
		saved.setNumber("4");
		saved.setStars(2);
		saved.setUnlock(1234);
		saved.setJson("{}");
		activity.saveLevel(saved);
		// The saved stars and unlock are laid over the loaded level; init builds the field from
		// the level's own data.
		Level four = game.load(4);
		assertEquals(2, four.getStars());
		assertEquals(1234, four.getUnlock());
		four.init();
		assertEquals(2, four.field[0][3]);
		assertEquals(1, four.field[11][0]);
		// Exactly levels 1 to 21 exist; 22 loads as null and loadLevel reports false.
		for (int n = 1; n <= 21; n++) {
			assertEquals(n, game.load(n).id);
		}
		assertNull(game.load(22));
		assertFalse(game.loadLevel(22));
		// Episodes 1 to 3 each hold 11 planets; there is no episode 4.
		for (int e = 1; e <= 3; e++) {
			assertEquals(11, game.loadEpisode(e).planets.size());
		}
		assertNull(game.loadEpisode(4));
		LevelDAO dao = ThreeTrisApp.getInstance().getLevelDAO();
		// Only level 4 was saved, so one row has 2 stars and level 5 has no row.
		assertEquals(1, dao.findListByQuery("stars = ?", "2").size());
		assertNull(dao.load("5"));
	}

	@Test
	public void theTextsHoldEveryKeyTheCodeAsksFor() throws Exception {
		// Collects every literal key passed to getMsg().get or getMsg().format in the main
		// sources, read from the working directory.
		Pattern asked = Pattern.compile("getMsg\\(\\)\\.(?:get|format)\\(\"(\\w+)\"");
		List<Path> sources;
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			sources = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		int keys = 0;
		for (Path source : sources) {
			Matcher m = asked.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
			while (m.find()) {
				assertNotNull(m.group(1), game.getMsg().get(m.group(1)));
				keys++;
			}
		}
		// Requiring more than 30 matches keeps the test from passing with a broken pattern or an
		// empty source path.
		assertTrue(keys > 30);
	}

	@Test
	public void filesKeepTextBase64Encoded() {
		game.writeFile("save.txt", "level 3");
		assertEquals("level 3", game.readFile("save.txt"));
		// The file on disk must differ from the plain text, while readFile decodes it back.
		assertNotEquals("level 3", com.badlogic.gdx.Gdx.files.local("save.txt").readString());
		// A missing file reads as the empty string.
		assertEquals("", game.readFile("missing.txt"));
	}

	@Test
	public void everyThirdLeftLevelShowsALoadedInterstitial() {
		InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
		for (int i = 0; i < 6; i++) {
			activity.showAd();
			frames(1);
			// After call i+1 the ad count is (i+1)/3: 0 after one and two calls, 1 after three, 2
			// after six.
			assertEquals((i + 1) / 3, ad.getShown());
		}
		assertTrue(ad.isLoaded());
		// In debug mode the same three calls show nothing, so the count stays at 2.
		ThreeTris.doDebug = true;
		try {
			for (int i = 0; i < 3; i++) {
				activity.showAd();
			}
			frames(1);
			assertEquals(2, ad.getShown());
		} finally {
			ThreeTris.doDebug = false;
		}
	}

	@Test
	public void pricesShowTheirNumberAndUnknownProductsNone() {
		// getPrice returns the price text from the store; a SKU not in products returns "".
		assertEquals("4,49", activity.getPrice(ThreeTris.COIN50));
		assertEquals("O,99", activity.getPrice(ThreeTris.COIN10));
		assertEquals("", activity.getPrice("tt5"));
		assertEquals("10 Coins", activity.getProductName(ThreeTris.COIN10));
	}

	@Test
	public void purchasesWaitForTheGameToBeInitialized() {
		final List<String> ran = new ArrayList<>();
		// Runnables queued before the game is ready must not run during the first frames, and then
		// run in the order they were queued.
		activity.runWhenInitialized(() -> ran.add("a"));
		activity.runWhenInitialized(() -> ran.add("b"));
		frames(3);
		assertTrue(ran.isEmpty());
		until(MenuScreen.class);
		assertEquals(List.of("a", "b"), ran);
	}

	private Controller pad(final String name, final int pressed) {
		return (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] {Controller.class},
				(proxy, m, args) -> {
					// Proxy controller: it reports the given name, presses only the given button
					// and centres every axis; every other method answers null.
					switch (m.getName()) {
					case "getName":
						return name;
					case "getButton":
						return (Integer) args[0] == pressed;
					case "getAxis":
						return 0f;
					default:
						return null;
					}
				});
	}

	@Test
	public void padsAndKeysMapToTheScreensKeys() {
		until(MenuScreen.class);
		ControllerListener listener = Controllers.getListeners().first();
		Controller generic = pad("Generic pad", -1);
		// Axis moves on an unknown pad and a number key must be taken without error, before the
		// Xbox button moves on to the select screen.
		listener.axisMoved(generic, 1, 0.9f);
		listener.axisMoved(generic, 1, -0.9f);
		activity.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		Controller xbox = pad("Xbox 360 Controller", 96);
		listener.buttonDown(xbox, 96);
		frames(2);
		until(SelectScreen.class);
		Controller ouya = pad("OUYA Game Controller", 97);
		listener.buttonDown(ouya, 97);
		frames(5);
		// The OUYA button opens the level dialog of level 1, which shows the goal text for 31.
		assertTrue(shows(game.getMsg().format("goal1", 31)));
	}
}
