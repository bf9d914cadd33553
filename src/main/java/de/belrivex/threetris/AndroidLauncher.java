/*
 * Android side of ThreeTris. The activity fills in the IDs and SKU list that GamesBase needs
 * before its own setup runs, then creates the game. Every ICallback method either works on Android
 * state (preferences, level and highscore databases, Play Games, Facebook, Firebase) or hops to
 * the UI thread to show a dialog or start an activity. Level locks are kept as one cached Waiter
 * per block of ten levels, refreshed from the stored level on every lookup.
 */
package de.belrivex.threetris;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.belrivex.threetris.dialogs.ConfirmationDialog;
import de.belrivex.threetris.dialogs.InfoDialog;
import de.belrivex.threetris.dialogs.OptionsDialog;
import de.belrivex.threetris.domain.Database;
import de.belrivex.threetris.domain.Highscore;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.domain.Waiter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher activity: hosts ThreeTris and serves its ICallback through Android, the
 * preferences and databases of ThreeTrisApp, and the Play Games client of GamesBase.
 */
public class AndroidLauncher extends GamesBase<ThreeTris> implements ICallback {

	/**
	 * Request code for the leaderboard activity started in showGoogleScores.
	 */
	private static final int REQUEST_LEADERBOARD = 5001;

	/**
	 * One waiter per locking level, so that every screen and dialog sees the same lock.
	 */
	private final Map<Integer, Waiter> waiters = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = ThreeTris.TAG;
		ADMOB_ID = "ca-app-pub-3940256099942544~3347511713";
		ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
		ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";
		// VariantInitializer looks up each SKU listed in products in the store, so a SKU missing
		// here gets no name, price or description.
		products.add(ThreeTris.COIN10);
		products.add(ThreeTris.COIN50);
		products.add(ThreeTris.COIN100);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ThreeTris createGame() {
		// initialized() runs only after the game's own initialize has finished, so work handed to
		// runWhenInitialized, such as a purchase credit, waits for a ready game;
		// RulesTest.purchasesWaitForTheGameToBeInitialized checks the order.
		return new ThreeTris(this) {
			@Override
			public void initialize() {
				super.initialize();
				initialized();
			}
		};
	}

	@Override
	protected void showQuest(Quest quest) {
		InfoDialog.create(this, quest.getName(), quest.getDescription());
	}

	@Override
	protected void beginPlayingGame() {
		// postRunnable runs the resume on the game's render thread rather than the caller's.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				game.getMusicManager().resume();
			}
		});
	}

	private ThreeTrisApp app() {
		return ThreeTrisApp.getInstance();
	}

	@Override
	public float getMusicVolume() {
		// Volumes are stored as strings, with "1" (full volume) before any is set;
		// Float.parseFloat throws if the stored text is not a number.
		return Float.parseFloat(getPrefValue("musicVolume", "1"));
	}

	@Override
	public float getSfxVolume() {
		return Float.parseFloat(getPrefValue("sfxVolume", "1"));
	}

	public void setMusicVolume(float volume) {
		// The value is stored first, then applied to the running manager at once; MenuTest checks
		// both.
		setPrefValue("musicVolume", Float.toString(volume));
		game.getMusicManager().setVolume(volume);
	}

	public void setSfxVolume(float volume) {
		setPrefValue("sfxVolume", Float.toString(volume));
		game.getSoundManager().setVolume(volume);
	}

	@Override
	public long getTimeMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public void preBuyItem(final String toBuy) {
		// The game calls this off the UI thread; buyItem runs on the Android UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buyItem(toBuy);
			}
		});
	}

	/**
	 * Sums the stored highscores of the episode's ten levels.
	 */
	@Override
	public int getEpisodeScore(Integer episode) {
		int sum = 0;
		// Episode e covers levels 10(e-1)+1 to 10e, so episode 2 sums levels 11 to 20; a level
		// with no stored highscore adds nothing.
		for (int level = (episode - 1) * 10 + 1; level <= episode * 10; level++) {
			Highscore h = getHighscoreDAO().load(Integer.toString(level));
			if (h != null) {
				sum += h.getScore();
			}
		}
		return sum;
	}

	/**
	 * The lock that ThreeTris.checkHighestLevel stores on a level that ends an episode holds the
	 * levels behind it: level 20 and 21 both read the lock of level 20.
	 */
	@Override
	public Waiter getWaiterForLevel(int level) {
		// Integer division rounds down to the block's level: 21 and 29 give 20, 20 gives 20, and 9
		// gives 0.
		int lockLevel = level / 10 * 10;
		Waiter waiter = waiters.get(lockLevel);
		if (waiter == null) {
			waiter = new Waiter();
			waiter.setLevel(lockLevel);
			waiters.put(lockLevel, waiter);
		}
		// The timer is reread from storage on every call, so a lock stored or cleared elsewhere
		// shows at the next lookup. Only a timer of exactly 0 counts as opened; a timer already in
		// the past still reads closed here.
		Level stored = loadLevel(lockLevel);
		waiter.setTimer(stored == null ? 0 : stored.getUnlock());
		waiter.setOpened(waiter.getTimer() == 0);
		return waiter;
	}

	@Override
	public void unlock(Waiter waiter) {
		// Zeroing the stored unlock keeps the waiter open at the next getWaiterForLevel, which
		// would otherwise reset opened from storage. With no stored level, only this object is
		// opened.
		waiter.setOpened(true);
		Level stored = loadLevel(waiter.getLevel());
		if (stored != null) {
			stored.setUnlock(0);
			saveLevel(stored);
		}
	}

	@Override
	public void eventWinLevel(int level) {
		// The same win goes to the Play Games event counter and to Firebase's level-up event.
		event(getString(R.string.event_level_won), 1);
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
		logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
	}

	@Override
	public void finishEpisode(int episode) {
		achieve(R.string.achievement_episode, 1);
	}

	@Override
	public void openOptions() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OptionsDialog.create(AndroidLauncher.this);
			}
		});
	}

	/**
	 * Submits the stored score of the given episode to that episode's leaderboard.
	 */
	@Override
	public void publishNewScore(int episode) {
		if (isSignedIn()) {
			// The leaderboard ID is the base string with the episode number appended, e.g. episode
			// 3 uses base + "3". Nothing is sent when the player is not signed in.
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_episode) + episode,
					getEpisodeScore(episode));
		}
	}

	@Override
	public void terminate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// finish runs only from the confirm runnable; dismissing the dialog leaves the app
				// running.
				ConfirmationDialog.create(AndroidLauncher.this, getString(R.string.exit),
						getString(R.string.reallyExit), new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
			}
		});
	}

	/**
	 * Submits a level's score to the score leaderboard.
	 */
	@Override
	public void postHighscore(int score) {
		// Only the leaderboard needs sign-in; the analytics event is logged either way.
		if (isSignedIn()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_score), score);
		}
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.SCORE, score);
		logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);
	}

	/**
	 * Shows the leaderboards, signing in first when needed.
	 */
	@Override
	public void showGoogleScores() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSignedIn()) {
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
							REQUEST_LEADERBOARD);
				} else {
					// The runnable is left in signInRunner for the GamesBase sign-in flow; when it
					// runs, showGoogleScores is called again and takes the signed-in branch.
					signInRunner = new Runnable() {
						@Override
						public void run() {
							showGoogleScores();
						}
					};
					clickSignIn();
				}
			}
		});
	}

	@Override
	public void sendInvites() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Plain-text share of the invite string, offered through the system chooser.
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite));
				startActivity(Intent.createChooser(send, getString(R.string.invite)));
			}
		});
	}

	@Override
	public void moreToCome() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InfoDialog.create(AndroidLauncher.this, getString(R.string.moreToCome),
						getString(R.string.moreToComeText));
			}
		});
	}

	@Override
	public void saveLevel(Level level) {
		app().getLevelDAO().store(level);
	}

	@Override
	public Level loadLevel(int level) {
		// Levels are keyed by their number as a string, so level 20 is stored as "20".
		return app().getLevelDAO().load(Integer.toString(level));
	}

	@Override
	public Database<Highscore> getHighscoreDAO() {
		return app().getHighscoreDAO();
	}

	@Override
	public boolean isLoggedInToFacebook() {
		// Counts as logged in whenever Facebook holds a current access token.
		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void fbConnect() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logInWithPublishPermissions(AndroidLauncher.this,
						Collections.singletonList("publish_actions"));
			}
		});
	}

	/**
	 * The same stored highest level as ThreeTris.getHighestLevel.
	 */
	@Override
	public int getHighest() {
		// Stored as a string; "0" before any level is won.
		return Integer.parseInt(getPrefValue("highest", "0"));
	}

	@Override
	public void facebookPublishNewHighestLevel(Integer level) {
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
		logEvent(FirebaseAnalytics.Event.SHARE, bundle);
	}

	/**
	 * Only reports the spending; the game has already changed its stored coins.
	 */
	@Override
	public void spendCoins(int coins) {
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.VALUE, coins);
		logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
	}

	private void logEvent(String name, Bundle bundle) {
		// Events are dropped while no analytics instance exists.
		if (mFirebaseAnalytics != null) {
			mFirebaseAnalytics.logEvent(name, bundle);
		}
	}

	@Override
	public void setPrefValue(String key, String value) {
		app().setPrefValue(key, value);
	}

	@Override
	public String getPrefValue(String key, String def) {
		return app().getPrefValue(key, def);
	}
}
