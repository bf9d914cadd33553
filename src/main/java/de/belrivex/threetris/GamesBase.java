/*
 * Hosts the game built by createGame inside a full-screen libGDX activity and surrounds it with
 * AdMob banners and interstitials, Google Play Games sign-in, achievements, events and quests,
 * Firebase analytics and purchase hooks. onCreate builds the layout, the ad views and the API
 * client. onStart, onResume and onStop connect and disconnect that client, and onConnected runs a
 * pending sign-in action and then loads quests. Purchases go through a PaymentPlugin that a
 * subclass assigns, while the products, prices, skuNames and skuDesc collections hold product data
 * for the game to query. Work queued through runWhenInitialized waits until initialized() is
 * called and is then posted to the render thread.
 */
package de.belrivex.threetris;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.belrivex.thewall.VariantInitializer;
import de.belrivex.threetris.dialogs.InfoDialog;
import de.belrivex.threetris.screens.BackListener;
import de.belrivex.threetris.screens.GameInterface;
import de.belrivex.threetris.util.IabBroadcastReceiver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the game, showQuest and beginPlayingGame, and must set the ad unit fields and
 * products before onCreate reads them.
 */
public abstract class GamesBase<T extends GameInterface> extends AndroidApplication
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, QuestUpdateListener, IabBroadcastReceiver.IabBroadcastListener {
	
	/**
	 * Number of showAd calls needed before an interstitial is actually shown.
	 */
	protected static final int MIN_NO_ADS = 3;
	public static String TAG = "";
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 9001;
	/**
	 * Set when the user explicitly starts sign-in through clickSignIn.
	 */
	private boolean mSignInClicked = false;
	public static final int PURCHASE = 8991;
	
	/**
	 * A null ADMOB_ID skips all ad setup; when it is set, a null interstitial or banner id skips
	 * only that kind of ad.
	 */
	protected String ADMOB_ID=null;
	protected String ADMOB_INTERSTITIAL=null;
	protected String ADMOB_BANNER=null;
	/**
	 * Message codes understood by handler.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	public T game;
	protected GoogleApiClient mGoogleApiClient;
	protected String base64EncodedPublicKey;
	protected FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Action run once on the next successful connection, then cleared in onConnected.
	 */
	protected Runnable signInRunner;
	private InterstitialAd mInterstitialAd;
	/**
	 * Counts showAd calls since the last interstitial was shown.
	 */
	private int adcounter;
	private AdView adView;
	private AndroidApplicationConfiguration config;
	protected RelativeLayout mainLayout;
	/**
	 * Runnables queued by runWhenInitialized before initialized() is called; created lazily on
	 * first use.
	 */
	private List<Runnable> runList;
	public List<String> products = new LinkedList<>();
	/**
	 * The skuName, price mapping.
	 */
	public Map<String, String> prices = new HashMap<>();
	/**
	 * The skuName, official name mapping.
	 */
	public Map<String, String> skuNames = new HashMap<>();
	/**
	 * The skuName, description mapping.
	 */
	public Map<String, String> skuDesc = new HashMap<>();
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main looper and banner visibility always changes on the UI thread, even when
	 * showSmartBanner or hideSmartBanner is called from the game thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Without a banner unit there is no banner to show or hide.
			if (adView == null) {
				return;
			}
			switch (msg.what) {
			case HIDE_ADS:
				adView.setVisibility(View.GONE);
				break;
			case SHOW_ADS:
				// On a TV the banner stays hidden.
				if (!isOnTv()) {
					adView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	public PaymentPlugin paymentPlugin;
	private boolean initialized = false;

	public GamesBase() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = new AndroidApplicationConfiguration();
		// The game must exist before initializeForView wraps it in the libGDX view below.
		game = createGame();
		// Window feature requests have to come before setContentView, which is called further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		mainLayout = new RelativeLayout(this);
		RelativeLayout localLayout = new RelativeLayout(this);
		View gameView = initializeForView(game, config);
		
		if (ADMOB_ID != null) {
			MobileAds.initialize(this.getApplicationContext(), ADMOB_ID);

			if (ADMOB_INTERSTITIAL != null) {
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL);
				// Closing an interstitial preloads the next one and resumes play.
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
						beginPlayingGame();
					}
				});
				requestNewInterstitial();
			}
			
			if (ADMOB_BANNER != null) {
				adView = new AdView(this);
				adView.setAdUnitId(ADMOB_BANNER);
				adView.setAdSize(AdSize.SMART_BANNER);
				// The banner starts hidden until showSmartBanner reveals it.
				adView.setVisibility(View.GONE);
				requestBanner();
			}
		}

		localLayout.addView(gameView);
		// Anchors the banner to the bottom-right corner, over the game view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		if (ADMOB_BANNER != null) {
			localLayout.addView(adView, params);
		}

		setContentView(localLayout);

		// Variant setup runs only when the subclass has declared products.
		if (!products.isEmpty()) {
			VariantInitializer.initialize(this);
		}

		// A failure here only logs a warning and leaves mGoogleApiClient null, which isSignedIn
		// reports as not signed in.
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES)
					.setViewForPopups(localLayout).build();
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}

	}

	/**
	 * alert builds and shows a dialog directly, so call this from the UI thread.
	 */
	public void complain(String message) {
		Log.e(TAG, "**** ColorCollect Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Loads fresh banner content on the UI thread, both at creation and each time the banner is
	 * hidden, so the next show has a new ad.
	 */
	private void requestBanner() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("EEBFF8BD92D0399050C0568DC05B5A44").build();

					adView.loadAd(adRequest);
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Request a new Interstitial from AdMob.
	 */
	private void requestNewInterstitial() {
		// Does nothing when no interstitial unit is configured.
		if (mInterstitialAd == null)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("EEBFF8BD92D0399050C0568DC05B5A44").build();

					mInterstitialAd.loadAd(adRequest);
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Each call counts toward MIN_NO_ADS. With 3, the first two calls do nothing. The third shows
	 * the ad if it is loaded and resets the count to 0. If it is not loaded, the third call
	 * requests another ad and calls beginPlayingGame, leaving the count at 3, so the next call
	 * tries again. Debug games, TVs and setups without an interstitial return before counting.
	 */
	public void showAd() {
		if (game.isDebug()) {
			return;
		}

		if (isOnTv()) {
			return;
		}
		if (mInterstitialAd == null) {
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The counter is read and changed only inside this UI-thread runnable.
					adcounter++;
					if (adcounter >= MIN_NO_ADS) {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							adcounter = 0;
						} else {
							requestNewInterstitial();
							beginPlayingGame();
						}
					}
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
				}
			}
		});
	}

	public void showSmartBanner() {
		if (game.isDebug()) {
			return;
		}
		// Goes through handler so the view is touched only on the UI thread.
		handler.sendEmptyMessage(SHOW_ADS);
	}

	/**
	 * Hides the banner at once and preloads new content for the next showSmartBanner.
	 */
	public void hideSmartBanner() {
		handler.sendEmptyMessage(HIDE_ADS);
		requestBanner();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
	}

	protected abstract T createGame();

	@Override
	protected void onStart() {
		super.onStart();
		try {
			getSharedPreferences("de.belrivex.colorcollect", 0).getBoolean("autosignin", false);
			// Connects on every start, and onStop disconnects; exceptions, including those from a
			// null client, are swallowed.
			mGoogleApiClient.connect();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			mGoogleApiClient.disconnect();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		try {
			// Rebuilds the libGDX input from the current graphics view when none is present,
			// before super.onResume runs.
			if (this.getInput() == null) {
				input = AndroidInputFactory.newAndroidInput(this, this, this.graphics.getView(), config);
			}

			super.onResume();
			signInSilently();
			if (paymentPlugin != null) {
				paymentPlugin.onResume();
			}
		} catch (Exception e) {
			// Any failure while resuming restarts the whole app instead of leaving it
			// half-resumed.
			restart();
		}
	}

	public void signInSilently() {
		Log.d(TAG, "signInSilently()");
		try {
			mGoogleApiClient.connect();
		} catch (Exception e) {

		}
	}

	/**
	 * Schedules AndroidLauncher to start 100 ms from now through the alarm service, then ends the
	 * process with System.exit so the relaunch begins fresh. FLAG_CANCEL_CURRENT replaces any
	 * earlier pending restart that uses the same request code.
	 */
	public void restart() {
		Intent mStartActivity = new Intent(this, AndroidLauncher.class);
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// The game must implement BackListener or this cast throws; when it returns true it has
		// consumed the key, otherwise the default back handling runs.
		if (!((BackListener) game).onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true only when Play Services report SUCCESS. A problem the user can fix shows the
	 * library's error dialog fragment, one they cannot fix is only logged, and any exception
	 * counts as unavailable.
	 */
	public boolean checkPlayServices() {
		try {
			GoogleApiAvailability api = GoogleApiAvailability.getInstance();

			int resultCode = api.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (api.isUserResolvableError(resultCode)) {
					api.showErrorDialogFragment(this, resultCode, REQUEST_GOOGLE_PLAY_SERVICES);
				} else {
					Log.i(TAG, "This device is not supported by Google Play Services, let's run without.");
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Like checkPlayServices, but a fixable problem posts both a notification and an error dialog,
	 * and an unfixable one shows the app's own info dialog; clickSignIn relies on it before
	 * connecting.
	 */
	public boolean forcePlayServices() {
		try {
			int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
					GoogleApiAvailability.getInstance().showErrorNotification(this, resultCode);
					GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9999).show();
				} else {
					InfoDialog.create(this, getString(R.string.error),
							getString(R.string.noGooglePlay));
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isSignedIn() {
		// A null client counts as not signed in.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	@Override
	public void onConnected(@Nullable Bundle connectionHint) {
		try {
			Games.Requests.getGameRequestsFromBundle(connectionHint);
			// Registers this activity for quest updates on the connected client.
			Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
			// The deferred sign-in action runs only once.
			if (signInRunner != null) {
				signInRunner.run();
				signInRunner = null;
			}
			// Records that a connection has succeeded.
			getSharedPreferences("de.belrivex.colorcollect", 0).edit().putBoolean("autosignin", true).apply();

			fetchQuests();
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Loads quests asynchronously and, when the result arrives, posts one UI-thread runnable per
	 * quest that hands it to showQuest; errors at either stage are only logged.
	 */
	protected void fetchQuests() {
		try {
			PendingResult<Quests.LoadQuestsResult> result = Games.Quests.load(
					mGoogleApiClient, new int[]{2, 3, 102}, 1,
					false);
			result.setResultCallback(new ResultCallback<Quests.LoadQuestsResult>() {

				@Override
				public void onResult(@NonNull Quests.LoadQuestsResult loadResult) {
					try {
						// q is final so each posted runnable captures its own quest.
						for (final Quest q : loadResult.getQuests()) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showQuest(q);
								}
							});
						}
					} catch (Exception e) {

						Log.w(TAG, e.getMessage(), e);
					}
				}

			});
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away after a suspension.
		mGoogleApiClient.connect();
	}

	public boolean supportsGoogle() {
		return checkPlayServices();
	}

	/**
	 * Runs on the UI thread because forcePlayServices may show dialogs, and connects only when the
	 * services are available.
	 */
	public void clickSignIn() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (forcePlayServices()) {
					mSignInClicked = true;
					mGoogleApiClient.connect();
				}
			}
		});
	}

	/**
	 * Unlocks the achievement named by the string resource only while signed in, but logs the
	 * Firebase event on every call, so analytics also counts unlocks made while offline.
	 */
	public void achieve(int id) {
		try {
			if (isSignedIn()) {
				Games.Achievements.unlock(mGoogleApiClient, getString(id));
			}
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, getString(id));
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Adds steps to the achievement while signed in and logs the same UNLOCK_ACHIEVEMENT event on
	 * every call, not only when the achievement completes.
	 */
	public void achieve(int id, int steps) {
		try {
			if (isSignedIn()) {
				Games.Achievements.increment(mGoogleApiClient, getString(id), steps);
			}
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, getString(id));
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Events are sent only while connected; otherwise they are dropped without a message.
	 */
	public void event(String id, int count) {
		try {
			if (isSignedIn()) {
				Games.Events.increment(mGoogleApiClient, id, count);
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}

	public T getGame() {
		return game;
	}

	public boolean isInstalledFromGoogle() {
		try {
			// True only when the recorded installer is the Play Store package; an unknown
			// installer or any failure gives false.
			return "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
		} catch (Exception e) {
			return false;
		}
	}

	public void showRating() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market: URI opens the store page for this package; with no app to handle it,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * True in television UI mode, or on any device that declares the TV or Leanback feature even
	 * when in another mode; ads are suppressed when true.
	 */
	public boolean isOnTv() {
		UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return true;
		} else {
			return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
		}
	}

	/**
	 * paymentPlugin must be assigned first, because buyItem, onActivityResult, receivedBroadcast
	 * and onDestroy all call it without a null check.
	 */
	public void buyItem(String skuName) {
		paymentPlugin.buySku(this, skuName);
	}

	public void forwardPurchase(final String purchase) {

	}

	/**
	 * Returns "" for an unknown SKU. With spaces, every token starting with a digit goes through
	 * num and the last one wins, so "EUR 1,99" gives "1,99". Without spaces, the whole string goes
	 * through num.
	 */
	public String getPrice(String skuName) {
		if (prices == null || !prices.containsKey(skuName)) {
			return "";
		}
		String price = prices.get(skuName);
		if (price.contains(" ")) {
			String[] split = price.split(" ");
			for (String token : split) {
				if (token.length() > 0 && "1234567890".indexOf(token.charAt(0)) >= 0) {
					price = num(token);
				}
			}
		} else {
			price = num(price);
		}
		return price;
	}

	/**
	 * Keeps only digits, commas and dots and writes each '0' as the letter 'O', so "10.00 €"
	 * becomes "1O.OO".
	 */
	protected String num(String price) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < price.length(); i++) {
			if ("1234567890,.".indexOf(price.charAt(i)) >= 0) {
				sb.append(price.charAt(i) == '0' ? 'O' : price.charAt(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent purchaseData) {
		// The plugin gets first claim on every result, and anything it does not handle goes to the
		// default handler.
		if (!paymentPlugin.onActivityResult(requestCode, responseCode, purchaseData)) {
			super.onActivityResult(requestCode, responseCode, purchaseData);
		}

	}

	@Override
	public void receivedBroadcast() {
		paymentPlugin.receiveBroadcast();
	}

	/**
	 * Purchases are offered only once at least one price is known.
	 */
	public boolean canBuy() {
		return !prices.isEmpty();
	}

	public List<String> getProducts() {
		return products;
	}

	/**
	 * Returns null for an unknown SKU.
	 */
	public String getProductName(String sku) {
		return skuNames.get(sku);
	}

	public String getProductDesc(String sku) {
		return skuDesc.get(sku);
	}

	public String getProductPrice(String sku) {
		return prices.get(sku);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getNumber gives the digit printed on the key; '1' is forwarded to the game, and the key
		// still gets default handling.
		if (event.getNumber() == '1') {
			game.pressKey('1');
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onQuestCompleted(Quest quest) {
	}

	/**
	 * Called on the UI thread once for each quest loaded by fetchQuests.
	 */
	protected abstract void showQuest(Quest quest);

	public void acceptQuest(Quest quest) {

	}

	/**
	 * Billing backend assigned by the subclass; onActivityResult returns true when it consumed the
	 * result.
	 */
	public interface PaymentPlugin {
		public boolean onActivityResult(int requestCode, int responseCode, Intent purchaseData);

		public void onDestroy();

		public void onResume();

		void buySku(GamesBase purchaseActivity, String skuName);

		void receiveBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The plugin is cleaned up after the activity's own teardown.
		paymentPlugin.onDestroy();
	}

	protected abstract void beginPlayingGame();

	/**
	 * Posts a runnable that will be executed when the game framework is
	 * initialized. If the game is already initialized, the runnable will be
	 * posted directly to run in the render thread.
	 * 
	 * @param runnable the runnable to be posted
	 */
	public void runWhenInitialized(Runnable runnable) {
		// Once initialized() has run, runnables go straight to postRunnable; before that, they
		// wait in runList in arrival order.
		if (initialized) {
			postRunnable(runnable);
		} else {
			if (runList == null) {
				runList = new LinkedList<>();
			}
			runList.add(runnable);
		}
	}

	/**
	 * Signals that the game framework is initialized and runs all delayed {@link Runnable}s.
	 */
	public void initialized() {
		// The flag is set first, so calls arriving from now on bypass the list.
		initialized = true;
		if (runList != null) {
			for (Runnable r : runList) {
				postRunnable(r);
			}
			// Clearing the list stops a later initialized() call from posting the same runnables
			// twice.
			runList.clear();
		}
	}

	/**
	 * If the debug flag is set.
	 *
	 * @return true if the game should run in log mode.
	 */
	public boolean isDebug() {
		return ThreeTris.doDebug;
	}

	/**
	 * Logs only in debug mode, under ThreeTris.TAG.
	 */
	public void debugLog(Throwable t) {
		if (isDebug()) {
			Log.w(ThreeTris.TAG, t.getMessage(), t);
		}
	}
}
