/*
 * Opens the level and highscore databases once when the app process starts, and exposes them, the
 * version number and string preferences through a static instance. getInstance returns null until
 * onCreate has run.
 */
package de.belrivex.threetris;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import de.belrivex.threetris.data.HighscoreDAO;
import de.belrivex.threetris.data.LevelDAO;

public class ThreeTrisApp extends MultiDexApplication {

	private LevelDAO levelDAO;
	private HighscoreDAO highscoreDAO;

	private static ThreeTrisApp mInstance;

	public static synchronized ThreeTrisApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before startUp so getInstance already works while the databases open.
		mInstance = this;
		startUp();
	}

	public int getVersionNumber() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.w(ThreeTris.TAG, e.getMessage(), e);
			// 1000 is returned when the package info cannot be read.
			return 1000;
		}
	}

	public String getPrefValue(String name, String def) {
		return getSharedPreferences("de.belrivex.threetris", 0).getString(name, def);
	}

	public void setPrefValue(String name, String val) {
		// commit writes synchronously, so the value is stored by the time this returns.
		getSharedPreferences("de.belrivex.threetris", 0).edit().putString(name, val).commit();
	}

	public void startUp() {
		levelDAO = new LevelDAO(this);
		levelDAO.open();
		highscoreDAO = new HighscoreDAO(this);
		highscoreDAO.open();
	}

	public HighscoreDAO getHighscoreDAO() {
		return highscoreDAO;
	}

	public LevelDAO getLevelDAO() {
		return levelDAO;
	}
}
