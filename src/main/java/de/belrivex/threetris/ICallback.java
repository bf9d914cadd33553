/*
 * Lists what the game core asks of its host platform: sound volumes and time, banner and
 * interstitial ads, purchases and product details, level and episode progress, Play Games scores
 * and invites, Facebook sharing, options, string preferences and termination. The implementing
 * class decides how each one is provided.
 */
package de.belrivex.threetris;

import de.belrivex.threetris.domain.Database;
import de.belrivex.threetris.domain.Highscore;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.domain.Waiter;

import java.util.List;

public interface ICallback {

	float getMusicVolume();

	float getSfxVolume();

	long getTimeMillis();

	void hideSmartBanner();

	void showSmartBanner();

	void showAd();

	/**
	 * The product calls share the SKU strings returned by getProducts as keys.
	 */
	void preBuyItem(String toBuy);

	boolean canBuy();

	List<String> getProducts();

	String getProductName(String sku);

	String getProductPrice(String sku);

	int getEpisodeScore(Integer episode);

	void unlock(Waiter waiter);

	Waiter getWaiterForLevel(int level);

	void showRating();

	void eventWinLevel(int level);

	void finishEpisode(int episode);

	void openOptions();

	void publishNewScore(int episode);

	void terminate();

	boolean checkPlayServices();

	void postHighscore(int score);

	void showGoogleScores();

	void sendInvites();

	boolean isInstalledFromGoogle();

	void moreToCome();

	void saveLevel(Level level);

	Level loadLevel(int level);

	Database<Highscore> getHighscoreDAO();

	boolean isLoggedInToFacebook();

	void fbConnect();

	boolean isOnTv();

	int getHighest();

	void facebookPublishNewHighestLevel(Integer level);

	void spendCoins(int coins);

	void setPrefValue(String key, String value);

	String getPrefValue(String key, String def);

}
