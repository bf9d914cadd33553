/*
 * Runs the game's top level: create queues every texture, sound, font, atlas and particle file,
 * then initialize blocks until they are loaded and fills the shared regions, colours, stone
 * shapes, sounds and pad listener that screens read from public fields. Keyboard keys in render
 * and pad buttons and sticks in the listener become key codes handed to the current StagedScreen,
 * with pressedKey and unpress keeping at most one code held. Screens are built on demand, cached
 * by name and switched by startScreen, optionally behind one-second fades. Energy, coins, highest
 * level and scores persist as string preferences through the callback, and levels and episodes
 * load from internal JSON files.
 */
package de.belrivex.threetris;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.belrivex.threetris.component.GFX;
import de.belrivex.threetris.component.InternalMusic;
import de.belrivex.threetris.component.MusicManager;
import de.belrivex.threetris.component.SoundManager;
import de.belrivex.threetris.domain.Episode;
import de.belrivex.threetris.domain.FriendScore;
import de.belrivex.threetris.domain.Highscore;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.domain.Planet;
import de.belrivex.threetris.domain.Stone;
import de.belrivex.threetris.domain.StoneLayout;
import de.belrivex.threetris.screens.BackListener;
import de.belrivex.threetris.screens.GameInterface;
import de.belrivex.threetris.screens.LoadingScreen;
import de.belrivex.threetris.screens.MenuScreen;
import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.SelectScreen;
import de.belrivex.threetris.screens.SplashScreen;
import de.belrivex.threetris.screens.StagedScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the libGDX Game whose render drives the current screen and as the shared object
 * every screen receives in its constructor.
 */
public class ThreeTris extends Game implements BackListener, GameInterface {

	/**
	 * Product ids that consume turns into coin credits.
	 */
	public static final String COIN100 = "tt100";
	/**
	 * When set, enables log output and makes getCoins report 20 whenever fewer than 9 coins are
	 * stored.
	 */
	public static boolean doDebug;
	public static final String TAG = "3tris";
	public static final String COIN50 = "tt50";
	public static final String COIN10 = "tt10";
	public Texture borderstar;
	/**
	 * Nine 56-pixel tiles cut in initialize from the 3x3 grid in mbfb.png, rows top, middle,
	 * bottom by columns left, middle, right; for example field_btr is the tile at x 112, y 0.
	 */
	public TextureRegion field_bb;
	public TextureRegion field_bbl;
	public TextureRegion field_bbr;
	public TextureRegion field_bl;
	public TextureRegion field_bm;
	public TextureRegion field_br;
	public TextureRegion field_bt;
	public TextureRegion field_btl;
	public TextureRegion field_btr;
	/**
	 * Keys 1 to 8 map to the s1.png to s8.png textures, filled in initialize.
	 */
	public HashMap<Integer, TextureRegion> visstone;
	/**
	 * Three tiles from the horizontal strip in mbfbh.png, left to right; field_v1 to field_v3 come
	 * from the vertical strip in mbfbv.png, top to bottom.
	 */
	public TextureRegion field_h1;
	public TextureRegion field_h2;
	public TextureRegion field_h3;
	public TextureRegion field_v1;
	public TextureRegion field_v2;
	public TextureRegion field_v3;
	/**
	 * Seven piece shapes keyed 1 to 7, built in initialize.
	 */
	public Map<Integer, Stone> stones;
	public NinePatchDrawable selector;
	public Texture black;
	public NinePatchDrawable diaback;
	public BitmapFont font;
	/**
	 * Colours keyed 0 to 8, set in initialize.
	 */
	public Map<Integer, Color> colors;
	/**
	 * Same cyan as colour 1 but at half opacity.
	 */
	public Color cursorColor;
	/**
	 * Planet numbers 1 to 10 mapped to the asset paths queued in create, so callers can fetch the
	 * loaded texture from the manager.
	 */
	public Map<Integer, String> planets;
	/**
	 * Set by checkHighestLevel when a new highest level is reached; nothing in this class resets
	 * it.
	 */
	public boolean levelIncreased;
	public Texture panel;
	public Texture explo;
	public Label.LabelStyle menuStyle;
	public Label.LabelStyle blackStyle;
	public Texture starsback;
	public Texture star;
	public NinePatchDrawable button;
	public Texture heart;
	public Animation coinAnimation;
	public Animation<TextureRegion> portalAni;
	/**
	 * Built in initialize; pressKey also calls it directly.
	 */
	protected ControllerAdapter listener;
	/**
	 * Screens by name as built by getScreen; a name that matched no screen stays mapped to null.
	 * dispose releases every entry.
	 */
	protected Map<String, StagedScreen> screenCache;
	private final ICallback callback;
	private final InternalMusic menuMusic;
	/**
	 * Kept besides the cache so getLoadingScreen and the listener's key text reach these screens
	 * directly.
	 */
	private StagedScreen loadingScreen;
	private StagedScreen menuScreen;
	private AssetManager manager;
	private Sound sfxclick;
	private Sound sfxhit;
	private Sound sfxfilled;
	/**
	 * Eight tones indexed by the points passed to playScore.
	 */
	private Sound[] sfxpoint;
	private Sound sfxlost;
	private Sound sfxwin;
	private Sound sfxstar;
	private Sound sfxturn;
	private Sound sfxstone;
	private Sound sfxplop;
	private Sound sfxbuzz;
	private Sound sfxknock;
	private int score;
	/**
	 * Null until getEnergy first loads it from preferences.
	 */
	private Integer energy;
	private Integer highestLevel;
	/**
	 * Time in milliseconds when the next energy point is due; null until getNextEnergy loads it.
	 */
	private Long nextEnergy;
	private Level level;
	/**
	 * Last horizontal stick value past the threshold; axisMoved sends a direction only while the
	 * stick moves at least this far out. oldy does the same for the vertical axes.
	 */
	private float oldx;
	private TextureAtlas portalAtlas;
	private TextureAtlas coinAtlas;
	/**
	 * Code currently held on the screen, 0 for none, with its press time below; pressedKey sets
	 * both and unpress clears the code.
	 */
	private int lastPress;
	private long lastPressTime;
	private float oldy;
	/**
	 * Outgoing screen that render keeps drawing over the current one during fadeOver; null when no
	 * such fade runs.
	 */
	private StagedScreen oldStage;
	private MusicManager musicManager;
	private int currentLevel;
	private I18NBundle msg;
	private SplashScreen splashScreen;
	private SoundManager soundManager;

	/**
	 * Fills the maps that initialize later populates and keeps the callback that every preference,
	 * score and ad call goes through.
	 */
	public ThreeTris(ICallback callback) {
		super();
		stones = new HashMap<Integer, Stone>();
		colors = new HashMap<Integer, Color>();
		cursorColor = new Color(0.03f, 0.91f, 1, 0.5f);
		planets = new HashMap<Integer, String>();
		levelIncreased = false;

		this.callback = callback;
		screenCache = new HashMap<String, StagedScreen>();
		menuMusic = new InternalMusic("sfx/Party Grooves.ogg");

	}

	/**
	 * Queues all assets without waiting; initialize blocks on finishLoading, so it must run after
	 * this method. The splash screen is shown and the menu music started before the queue is
	 * filled.
	 */
	public void create() {
		// Simple formatting makes message placeholders use plain indexed substitution instead of
		// MessageFormat rules.
		I18NBundle.setSimpleFormatter(true);
		msg = I18NBundle.createBundle(Gdx.files.internal("i18n/msg"));
		manager = new AssetManager();
		// Lets libGDX reload managed textures through this manager when the GL context is lost.
		Texture.setAssetManager(manager);
		// The first getMusicManager call reads the music volume from the callback, so the callback
		// must be usable here.
		getMusicManager().play(menuMusic, true);
		this.setScreen(getSplashScreen());

		manager.load("sfx/click.ogg", Sound.class);

		manager.load("data/gameover.png", Texture.class);
		manager.load("data/win.png", Texture.class);
		manager.load("data/explo.png", Texture.class);
		manager.load("data/s1.png", Texture.class);
		manager.load("data/s2.png", Texture.class);
		manager.load("data/s3.png", Texture.class);
		manager.load("data/s4.png", Texture.class);
		manager.load("data/s5.png", Texture.class);
		manager.load("data/s6.png", Texture.class);
		manager.load("data/s7.png", Texture.class);
		manager.load("data/s8.png", Texture.class);
		manager.load("data/stone.png", Texture.class);
		manager.load("data/mbfm.png", Texture.class);
		manager.load("data/mbfb.png", Texture.class);
		manager.load("data/mbfbv.png", Texture.class);
		manager.load("data/mbfbh.png", Texture.class);
		manager.load("data/black.png", Texture.class);
		manager.load("data/belrivex.png", Texture.class);
		manager.load("data/selector.png", Texture.class);
		manager.load("data/button.png", Texture.class);
		manager.load("data/anycolor.png", Texture.class);
		manager.load("font/menu.fnt", BitmapFont.class);

		manager.load("data/Switch_Dpad.png", Texture.class);
		manager.load("data/Switch_Dpad_Left.png", Texture.class);
		manager.load("data/Switch_Dpad_Right.png", Texture.class);
		manager.load("data/Switch_Dpad_Up.png", Texture.class);
		manager.load("data/Switch_Dpad_Down.png", Texture.class);
		manager.load("data/Switch_A.png", Texture.class);
		manager.load("data/Switch_B.png", Texture.class);
		manager.load("data/Switch_Ah.png", Texture.class);
		manager.load("data/Switch_Bh.png", Texture.class);

		manager.load("data/coin.atlas", TextureAtlas.class);
		manager.load("data/portal.atlas", TextureAtlas.class);

		manager.load("data/splatter.party", ParticleEffect.class);
		manager.load("data/star.party", ParticleEffect.class);
		manager.load("data/shot.party", ParticleEffect.class);

		manager.load("data/back1.jpg", Texture.class);
		manager.load("data/back2.jpg", Texture.class);
		manager.load("data/back3.jpg", Texture.class);
		manager.load("data/back4.jpg", Texture.class);
		manager.load("data/back5.jpg", Texture.class);
		manager.load("data/back6.jpg", Texture.class);
		manager.load("data/back7.jpg", Texture.class);
		manager.load("data/back8.jpg", Texture.class);
		manager.load("data/back9.jpg", Texture.class);

		manager.load("data/planet1.jpg", Texture.class);
		manager.load("data/planet2.jpg", Texture.class);
		manager.load("data/planet3.jpg", Texture.class);
		manager.load("data/planet4.jpg", Texture.class);
		manager.load("data/planet5.png", Texture.class);
		manager.load("data/planet6.png", Texture.class);
		manager.load("data/planet7.png", Texture.class);
		manager.load("data/planet8.jpg", Texture.class);
		manager.load("data/planet9.png", Texture.class);
		manager.load("data/planet10.png", Texture.class);

		manager.load("data/stars.jpg", Texture.class);
		manager.load("data/shopheart.png", Texture.class);
		manager.load("data/btn_shop.png", Texture.class);
		manager.load("data/btn_shoph.png", Texture.class);
		manager.load("data/btn_social.png", Texture.class);
		manager.load("data/btn_rate.png", Texture.class);
		manager.load("data/btn_rateh.png", Texture.class);
		manager.load("data/btn_facebook.png", Texture.class);

		manager.load("data/diaback.png", Texture.class);
		manager.load("data/panel.png", Texture.class);
		manager.load("data/hourglass.png", Texture.class);
		manager.load("data/title.png", Texture.class);

		manager.load("data/starsback.png", Texture.class);
		manager.load("data/star.png", Texture.class);
		manager.load("data/starsmall.png", Texture.class);

		manager.load("data/loading.png", Texture.class);
		manager.load("data/loadback.jpg", Texture.class);
		manager.load("data/trophy.png", Texture.class);

		manager.load("sfx/c0.wav", Sound.class);
		manager.load("sfx/d.wav", Sound.class);
		manager.load("sfx/e.wav", Sound.class);
		manager.load("sfx/f.wav", Sound.class);

		manager.load("sfx/baddrop.ogg", Sound.class);
		manager.load("sfx/win.ogg", Sound.class);
		manager.load("sfx/star.ogg", Sound.class);

		manager.load("sfx/levellost.wav", Sound.class);
		manager.load("sfx/g.wav", Sound.class);
		manager.load("sfx/a.wav", Sound.class);
		manager.load("sfx/b.wav", Sound.class);
		manager.load("sfx/c1.wav", Sound.class);
		manager.load("sfx/hit.wav", Sound.class);
		manager.load("sfx/knock.wav", Sound.class);

		manager.load("sfx/gain.ogg", Sound.class);
		manager.load("sfx/buzz.ogg", Sound.class);
		manager.load("sfx/barrel.mp3", Sound.class);
		manager.load("sfx/plop.mp3", Sound.class);

	}

	/**
	 * Must run after create: it blocks on the asset queue, then fills the public asset fields, the
	 * colour and planet maps, the stone shapes, the sounds and the pad listener.
	 */
	public void initialize() {
		GFX.setTexture(new Texture("data/lightning.png"));
		GFX.setToDefaultColour();
		GFX.setColour(new Color(44f / 255f, 120f / 255f, 220f / 255f, 1), new Color(84f / 255f, 230f / 255f, 259f / 255f,
				1f));
		GFX.setThickness(10);
		GFX.setNumberOfBolts(3);

		colors.put(0, Color.WHITE);
		colors.put(1, new Color(0.03f, 0.91f, 1, 1));
		colors.put(2, Color.valueOf("ED1818"));
		colors.put(3, Color.valueOf("EB8D1E"));
		colors.put(4, Color.valueOf("74E835"));
		colors.put(5, Color.valueOf("888888"));
		colors.put(6, Color.valueOf("9D65CC"));
		colors.put(7, Color.valueOf("0021FF"));
		colors.put(8, Color.valueOf("6B67F4"));

		planets.put(1, "data/planet1.jpg");
		planets.put(2, "data/planet2.jpg");
		planets.put(3, "data/planet3.jpg");
		planets.put(4, "data/planet4.jpg");
		planets.put(5, "data/planet5.png");
		planets.put(6, "data/planet6.png");
		planets.put(7, "data/planet7.png");
		planets.put(8, "data/planet8.jpg");
		planets.put(9, "data/planet9.png");
		planets.put(10, "data/planet10.png");

		// Blocks until every asset queued in create is loaded; each get below throws if its path
		// was not queued.
		manager.finishLoading();
		black = manager.get("data/black.png", Texture.class);
		explo = manager.get("data/explo.png", Texture.class);
		heart = manager.get("data/shopheart.png", Texture.class);
		panel = manager.get("data/panel.png", Texture.class);

		sfxclick = manager.get("sfx/click.ogg", Sound.class);

		sfxhit = manager.get("sfx/hit.wav", Sound.class);
		sfxknock = manager.get("sfx/knock.wav", Sound.class);
		sfxfilled = manager.get("sfx/baddrop.ogg", Sound.class);
		sfxbuzz = manager.get("sfx/buzz.ogg", Sound.class);

		sfxlost = manager.get("sfx/levellost.wav", Sound.class);

		sfxwin = manager.get("sfx/win.ogg", Sound.class);
		sfxstar = manager.get("sfx/gain.ogg", Sound.class);
		sfxstone = manager.get("sfx/star.ogg", Sound.class);

		visstone = new HashMap<Integer, TextureRegion>();
		font = manager.get("font/menu.fnt", BitmapFont.class);

		// i runs 1 to 8, matching s1.png to s8.png from the queue.
		for (int i = 1; i < 9; i++) {
			visstone.put(i, tr("s" + i));
		}

		// The 168-pixel texture is split into a 3x3 grid of 56-pixel tiles, x and y stepping 0,
		// 56, 112.
		Texture field_mbfb = manager.get("data/mbfb.png", Texture.class);
		field_btl = new TextureRegion(field_mbfb, 0, 0, 56, 56);
		field_bt = new TextureRegion(field_mbfb, 56, 0, 56, 56);
		field_btr = new TextureRegion(field_mbfb, 112, 0, 56, 56);
		field_bl = new TextureRegion(field_mbfb, 0, 56, 56, 56);
		field_bm = new TextureRegion(field_mbfb, 56, 56, 56, 56);
		field_br = new TextureRegion(field_mbfb, 112, 56, 56, 56);
		field_bbl = new TextureRegion(field_mbfb, 0, 112, 56, 56);
		field_bb = new TextureRegion(field_mbfb, 56, 112, 56, 56);
		field_bbr = new TextureRegion(field_mbfb, 112, 112, 56, 56);

		Texture field_mbfh = manager.get("data/mbfbh.png", Texture.class);
		field_h1 = new TextureRegion(field_mbfh, 0, 0, 56, 56);
		field_h2 = new TextureRegion(field_mbfh, 56, 0, 56, 56);
		field_h3 = new TextureRegion(field_mbfh, 112, 0, 56, 56);
		Texture field_mbfv = manager.get("data/mbfbv.png", Texture.class);
		field_v1 = new TextureRegion(field_mbfv, 0, 0, 56, 56);
		field_v2 = new TextureRegion(field_mbfv, 0, 56, 56, 56);
		field_v3 = new TextureRegion(field_mbfv, 0, 112, 56, 56);

		// NinePatch borders are left, right, top and bottom in pixels: the selector keeps 41-pixel
		// sides and 3-pixel top and bottom edges unscaled when stretched.
		selector = new NinePatchDrawable(new NinePatch(tr("selector"), 41, 41, 3, 3));
		button = new NinePatchDrawable(new NinePatch(tr("button"), 50, 50, 5, 5));

		diaback = new NinePatchDrawable(new NinePatch(tr("diaback"), 20, 20, 20, 20));

		menuStyle = new Label.LabelStyle(font, new Color(1, 1, 0.6f, 1));
		blackStyle = new Label.LabelStyle(font, new Color(0.1f, 0.1f, 0.1f, 1));

		starsback = manager.get("data/starsback.png", Texture.class);
		star = manager.get("data/star.png", Texture.class);
		borderstar = manager.get("data/starsmall.png", Texture.class);

		// Turns pad input into the key codes screens handle, picking a button layout from the
		// pad's name; stick directions re-enter buttonDown as key codes.
		listener = new ControllerAdapter() {

			// Controller buttons are mapped onto the same codes the keyboard path in render sends:
			// CENTER for select and MEDIA_PLAY_PAUSE for submit. OUYA pads have A and B swapped.
			@Override
			public boolean buttonDown(Controller controller, int buttonCode) {
				if (doDebug)
					Gdx.app.log(TAG,
							"Button " + buttonCode + " from " + (controller == null ? "emu" : controller.getName()));
				// Without a controller name none of the mapping, raw press or key text runs, so
				// the call only returns true.
				if (controller != null && controller.getName() != null) {
					boolean hit = false;
					if (controller.getName().startsWith("OUYA")) {
						// Reads which buttons are held now instead of testing buttonCode, so a
						// held select or submit wins even when this call came from a stick
						// direction.
						boolean select = controller.getButton(Input.Keys.BUTTON_B);
						boolean submit = controller.getButton(Input.Keys.BUTTON_A);
						if (select && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.CENTER);
							hit = true;
						}
						if (submit && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.MEDIA_PLAY_PAUSE);
							hit = true;
						}
					} else if (controller.getName().toLowerCase().contains("x-box")
							|| controller.getName().toLowerCase().contains("xbox")) {
						boolean select = controller.getButton(Input.Keys.BUTTON_A);
						boolean submit = controller.getButton(Input.Keys.BUTTON_B);
						if (select && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.CENTER);
							hit = true;
						}
						if (submit && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.MEDIA_PLAY_PAUSE);
							hit = true;
						}
					} else {

						boolean select = controller.getButton(Input.Keys.BUTTON_A)
								|| controller.getButton(Input.Keys.BUTTON_SELECT)
								|| controller.getButton(Input.Keys.BUTTON_THUMBL);
						boolean submit = controller.getButton(Input.Keys.BUTTON_B);
						if (select && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.CENTER);
							hit = true;
						}
						if (submit && getScreen() != null) {
							((StagedScreen) getScreen()).onButtonDown(Input.Keys.MEDIA_PLAY_PAUSE);
							hit = true;
						}
					}
					// Only calls where neither select nor submit is held go through pressedKey,
					// which also releases the previous code; a stick's RIGHT, for example, arrives
					// here.
					if (getScreen() != null && !hit) {
						pressedKey(buttonCode);
					}
					// Shows the pad name and raw code on the menu once the menu has been built.
					if (menuScreen != null)
						((MenuScreen) menuScreen).setKeyText(controller.getName() + "-" + Integer.toString(buttonCode));
				}
				return true;
			};

			// Expects a named controller; unlike buttonDown it compares the released index itself
			// instead of reading held state.
			public boolean buttonUp(Controller controller, int buttonIndex) {
				if (doDebug)
					Gdx.app.log(TAG, "Button up " + buttonIndex + " from " + (controller.getName()));
				if (controller.getName().startsWith("OUYA")) {

					boolean select = buttonIndex == Input.Keys.BUTTON_B;
					boolean submit = buttonIndex == Input.Keys.BUTTON_A;
					if (select && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.CENTER);
					}
					if (submit && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.MEDIA_PLAY_PAUSE);
					}
				} else if (controller.getName().toLowerCase().contains("x-box")
						|| controller.getName().toLowerCase().contains("xbox")) {

					boolean select = buttonIndex == Input.Keys.BUTTON_A;
					boolean submit = buttonIndex == Input.Keys.BUTTON_B;
					if (select && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.CENTER);
					}
					if (submit && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.MEDIA_PLAY_PAUSE);
					}
				} else {
					// On generic pads the select and left-thumb buttons also count as select.
					boolean select = buttonIndex == Input.Keys.BUTTON_A || buttonIndex == Input.Keys.BUTTON_SELECT
							|| buttonIndex == Input.Keys.BUTTON_THUMBL;
					boolean submit = buttonIndex == Input.Keys.BUTTON_B;
					if (select && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.CENTER);
					}
					if (submit && getScreen() != null) {
						((StagedScreen) getScreen()).onButtonUp(Input.Keys.MEDIA_PLAY_PAUSE);
					}
				}
				// The raw index is released too, after any mapped CENTER or MEDIA_PLAY_PAUSE
				// release.
				if (getScreen() != null) {
					((StagedScreen) getScreen()).onButtonUp(buttonIndex);
				}
				return true;
			};

			public boolean axisMoved(Controller controller, int axisIndex, float value) {

				// Only values beyond half deflection act, so the 0.2 tests below just pick the
				// sign.
				if (value < -0.5f || value > 0.5f) {
					if (controller.getName().startsWith("OUYA")) {
						// Positive x sends RIGHT, negative x LEFT, positive y DOWN, negative y UP.
						if (axisIndex == 0 && value > 0.2f) {
							buttonDown(controller, Input.Keys.RIGHT);
						} else if (axisIndex == 0 && value < -0.2f) {
							buttonDown(controller, Input.Keys.LEFT);
						} else if (axisIndex == 1 && value > 0.2f) {
							buttonDown(controller, Input.Keys.DOWN);
						} else if (axisIndex == 1 && value < -0.2f) {
							buttonDown(controller, Input.Keys.UP);
						}

					} else if (controller.getName().toLowerCase().contains("x-box")
							|| controller.getName().toLowerCase().contains("xbox")) {
						// Axes 0 and 8 are horizontal here, 1 and 9 vertical.
						if (axisIndex == 0 || axisIndex == 8) {
							if (value > 0.2f) {
								// A press goes out only when the stick is at least as far out as
								// the last recorded value: x going 0.6 then 0.8 sends RIGHT twice,
								// while 0.8 then 0.7 sends once and records 0.7.
								if (value >= oldx)
									buttonDown(controller, Input.Keys.RIGHT);
								oldx = value;
							} else if (value < -0.2f) {
								if (value <= oldx)
									buttonDown(controller, Input.Keys.LEFT);
								oldx = value;
							}
						} else if (axisIndex == 1 || axisIndex == 9) {

							if (value > 0.2f) {
								if (value >= oldy)
									buttonDown(controller, Input.Keys.DOWN);
								oldy = value;
							} else if (value < -0.2f) {
								if (value <= oldy)
									buttonDown(controller, Input.Keys.UP);
								oldy = value;
							}
						}
					} else {
						// Generic pads also treat axes 4 and 6 as horizontal and 5 and 7 as
						// vertical.
						if (axisIndex == 0 || axisIndex == 4 || axisIndex == 8 || axisIndex == 6) {

							if (value > 0.2f) {

								if (value >= oldx)
									buttonDown(controller, Input.Keys.RIGHT);
								oldx = value;
							} else if (value < -0.2f) {

								if (value <= oldx)
									buttonDown(controller, Input.Keys.LEFT);
								oldx = value;
							}
						} else if (axisIndex == 1 || axisIndex == 5 || axisIndex == 9 || axisIndex == 7) {

							if (value > 0.2f) {
								if (value >= oldy)
									buttonDown(controller, Input.Keys.DOWN);
								oldy = value;
							} else if (value < -0.2f) {
								if (value <= oldy)
									buttonDown(controller, Input.Keys.UP);
								oldy = value;
							}
						}
					}
				}

				// Returns the adapter's default result after any direction was sent.
				return super.axisMoved(controller, axisIndex, value);
			};

			@Override
			public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
				return super.povMoved(controller, povIndex, value);
			}

			@Override
			public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
				return super.xSliderMoved(controller, sliderIndex, value);
			}

		};

		// Pads reach screens through this listener; the keyboard goes through render.
		Controllers.addListener(listener);

		// Load coins

		coinAtlas = manager.get("data/coin.atlas", TextureAtlas.class);
		// Coin frames advance every 0.12 s and loop.
		coinAnimation = new Animation<TextureRegion>(0.12f, coinAtlas.findRegions("coin"), Animation.PlayMode.LOOP);

		// Load portal animation
		portalAtlas = manager.get("data/portal.atlas", TextureAtlas.class);
		// Portal frames advance every 0.08 s, running forward then backward.
		portalAni = new Animation<TextureRegion>(0.08f, portalAtlas.findRegions("1"));
		portalAni.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		// Each layout gives a piece's rows as digit strings, 0 for empty and 1 to 4 for its four
		// cells; each next layout shows the piece turned a quarter clockwise with every cell
		// keeping its digit, as stone 3's rows 12/34 become 31/42.
		stones.put(1, new Stone(//
				new StoneLayout("000", "100", "234"),
				new StoneLayout("210", "300", "400"),
				new StoneLayout("000", "432", "001"),
				new StoneLayout("004", "003", "012")));

		stones.put(2, new Stone(//
				new StoneLayout("000", "001", "234"),
				new StoneLayout("200", "300", "410"),
				new StoneLayout("000", "432", "100"),
				new StoneLayout("014", "003", "002")));

		stones.put(3, new Stone(//
				new StoneLayout("12", "34"),
				new StoneLayout("31", "42"),
				new StoneLayout("43", "21"),
				new StoneLayout("24", "13")));

		stones.put(4, new Stone(//
				new StoneLayout("0000", "0000", "0000", "1234"),
				new StoneLayout("1000", "2000", "3000", "4000"),
				new StoneLayout("0000", "0000", "0000", "4321"),
				new StoneLayout("4000", "3000", "2000", "1000")));

		stones.put(5, new Stone(//
				new StoneLayout("000", "010", "234"),
				new StoneLayout("200", "310", "400"),
				new StoneLayout("000", "432", "010"),
				new StoneLayout("040", "130", "020")));

		stones.put(6, new Stone(//
				new StoneLayout("000", "120", "034"),
				new StoneLayout("010", "320", "400"),
				new StoneLayout("000", "430", "021"),
				new StoneLayout("040", "230", "100")));

		stones.put(7, new Stone(//
				new StoneLayout("000", "012", "340"),
				new StoneLayout("300", "410", "020"),
				new StoneLayout("000", "043", "210"),
				new StoneLayout("200", "140", "030")));

		// Eight tones, indexed 0 to 7 by playScore.
		sfxpoint = new Sound[8];
		sfxpoint[0] = manager.get("sfx/c0.wav", Sound.class);
		sfxpoint[1] = manager.get("sfx/d.wav", Sound.class);
		sfxpoint[2] = manager.get("sfx/e.wav", Sound.class);
		sfxpoint[3] = manager.get("sfx/f.wav", Sound.class);
		sfxpoint[4] = manager.get("sfx/g.wav", Sound.class);
		sfxpoint[5] = manager.get("sfx/a.wav", Sound.class);
		sfxpoint[6] = manager.get("sfx/b.wav", Sound.class);
		sfxpoint[7] = manager.get("sfx/c1.wav", Sound.class);

		sfxturn = manager.get("sfx/barrel.mp3", Sound.class);
		sfxplop = manager.get("sfx/plop.mp3", Sound.class);
	}

	private void startGame() {
	}

	public void initEarly() {

	}

	public void initPlay() {
	}

	/**
	 * Every press records the code and time so unpress can send the matching release. A press
	 * that comes before that release sends it first, so no key stays held.
	 */
	private void pressedKey(int buttonCode) {
		if (lastPress != 0) {
			((StagedScreen) getScreen()).onButtonUp(lastPress);
		}
		((StagedScreen) getScreen()).onButtonDown(buttonCode);
		lastPress = buttonCode;
		lastPressTime = System.currentTimeMillis();
	}

	/**
	 * Runs on each render frame without a new key: the held code is released once more than 500 ms
	 * old, so a press at 1000 ms is released on the first such frame after 1500 ms.
	 */
	private void unpress() {
		if (lastPress != 0 && lastPressTime < System.currentTimeMillis() - 500) {
			((StagedScreen) getScreen()).onButtonUp(lastPress);
			lastPress = 0;
		}
	}

	/**
	 * Only the first matching key in the chain is handled per frame, so two keys pressed in the
	 * same frame yield one press, and unpress runs only on frames with none.
	 */
	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) {
			pressedKey(Input.Keys.DOWN);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) {
			pressedKey(Input.Keys.UP);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT)) {
			pressedKey(Input.Keys.LEFT);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT)) {
			pressedKey(Input.Keys.RIGHT);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.CENTER)) {
			pressedKey(Input.Keys.CENTER);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.BUTTON_A)) {
			pressedKey(Input.Keys.BUTTON_A);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.BUTTON_B)) {
			pressedKey(Input.Keys.BUTTON_B);
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.MEDIA_PLAY_PAUSE)) {
			pressedKey(Input.Keys.MEDIA_PLAY_PAUSE);
		} else {
			unpress();
		}

		// The outgoing stage is drawn after the current screen, without clearing it, on top and
		// fading out until fadeOver clears oldStage.
		super.render();
		if (oldStage != null) {
			oldStage.getStage().act(Gdx.graphics.getDeltaTime());
			oldStage.getStage().draw();
		}

	}

	/**
	 * Releases the cached screens, the splash screen, GFX and finally the manager, which frees
	 * every asset queued in create; the public asset fields must not be used afterwards.
	 */
	public void dispose() {
		super.dispose();
		for (StagedScreen s : screenCache.values()) {
			if (s != null) {
				s.dispose();
			}
		}
		if (splashScreen != null) {
			splashScreen.dispose();
		}
		GFX.dispose();
		manager.dispose();
	}

	/**
	 * Returns the callback passed to the constructor.
	 */
	public ICallback getGoogleServices() {
		return callback;
	}

	public AssetManager getManager() {
		return manager;
	}

	public I18NBundle getMsg() {
		return msg;
	}

	/**
	 * Built on first use with the callback's music volume, then reused.
	 */
	public MusicManager getMusicManager() {
		if (musicManager == null) {
			musicManager = new MusicManager();
			musicManager.setVolume(getGoogleServices().getMusicVolume());
		}
		return musicManager;
	}

	/**
	 * Built on first use with the callback's effects volume, then reused.
	 */
	public SoundManager getSoundManager() {
		if (soundManager == null) {
			soundManager = new SoundManager();
			soundManager.setVolume(getGoogleServices().getSfxVolume());
		}
		return soundManager;
	}

	private Screen getSplashScreen() {
		if (splashScreen == null) {
			splashScreen = new SplashScreen(this);
		}
		return splashScreen;
	}

	/**
	 * Returns the cached screen or builds one for level, menu, select or loading; any other name
	 * caches and returns null.
	 */
	public StagedScreen getScreen(String name) {
		if (screenCache.containsKey(name)) {
			return screenCache.get(name);
		}
		StagedScreen screen = null;
		if ("level".equals(name)) {
			screen = new PlayScreen(this);
		} else if ("menu".equals(name)) {
			screen = new MenuScreen(this);
			menuScreen = screen;

		} else if ("select".equals(name)) {
			screen = new SelectScreen(this);
		} else if ("loading".equals(name)) {
			screen = new LoadingScreen(this);
			loadingScreen = screen;
		}

		screenCache.put(name, screen);
		return screen;
	}

	/**
	 * Ends the current screen, starts the target, then makes it current through Game.setScreen,
	 * which hides the old screen and shows the new one. The current screen must be a StagedScreen.
	 */
	public void startScreen(String name) {
		((StagedScreen) screen).onEnd();
		StagedScreen switchTo = getScreen(name);
		switchTo.onStart();
		setScreen(switchTo);
		if ("menu".equals(name)) {
			startGame();
		}
	}

	/**
	 * The new screen's root starts fully transparent and fades in over one second while the old
	 * stage's root fades out. The old root is then reset to opaque, since cached screens are
	 * reused, and dropped from rendering.
	 */
	public void fadeOver(final StagedScreen top, String name) {
		// render draws this stage on top until the fade-in below finishes.
		oldStage = top;
		top.getStage().getRoot().addAction(Actions.fadeOut(1));
		startScreen(name);
		((StagedScreen) getScreen()).getStage().getRoot().setColor(0, 0, 0, 0);
		((StagedScreen) getScreen()).getStage().getRoot()
				.addAction(Actions.sequence(Actions.fadeIn(1), Actions.run(new Runnable() {
					public void run() {
						oldStage.getStage().getRoot().setColor(1, 1, 1, 1);
						oldStage = null;
					}
				})));
	}

	/**
	 * Covers the current stage with a black overlay fading in over one second and, after the same
	 * one-second delay, switches to nextScreen; leaving a PlayScreen first asks the callback to
	 * show an ad. The switch is a stage action, so it runs only while that stage keeps acting.
	 */
	public void fadeThenEnd(final StagedScreen currentScreen, final String nextScreen) {
		fadeOut(currentScreen.getStage());
		currentScreen.getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
			public void run() {
				if (currentScreen instanceof PlayScreen)
					getGoogleServices().showAd();
				startScreen(nextScreen);
				currentScreen.onEnd();
			}
		})));
	}

	/**
	 * Adds a full-stage image of the black texture that starts transparent and turns opaque in one
	 * second; the overlay stays on the stage afterwards.
	 */
	public void fadeOut(Stage stage) {
		final Image fader = new Image(black);
		fader.setWidth(stage.getWidth());
		fader.setHeight(stage.getHeight());

		Color color = fader.getColor();
		color.a = 0;
		fader.setColor(color);

		fader.addAction(Actions.fadeIn(1));
		stage.addActor(fader);
	}

	/**
	 * Adds an opaque black full-stage image that fades out in one second and then removes itself.
	 */
	public void fadeIn(Stage stage) {
		final Image fader = new Image(black);
		fader.setWidth(stage.getWidth());
		fader.setHeight(stage.getHeight());

		Color color = fader.getColor();
		color.a = 1;
		fader.setColor(color);

		fader.addAction(Actions.sequence(Actions.fadeOut(1), Actions.run(new Runnable() {
			public void run() {
				fader.remove();
			}
		})));
		stage.addActor(fader);
	}

	/**
	 * True means the press was handled; false, with no screen or on the menu when the menu does
	 * not take the press itself, leaves the press to the platform as leaving the game.
	 */
	@Override
	public boolean onBackPressed() {
		if (getScreen() == null) {
			return false;
		}
		if (((StagedScreen) getScreen()).onBackPressed()) {
			playClick();
			return true;
		}
		if (getScreen() == screenCache.get("menu")) {
			// Quit game
			return false;
		} else {
			// Posted to the render thread, where the click and the fade back to the menu start.
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					playClick();
					fadeThenEnd((StagedScreen) getScreen(), "menu");
				}
			});
			return true;
		}
	}

	/**
	 * Stores content Base64 encoded in a local file, replacing any old content, and returns 0.
	 */
	public long writeFile(String filename, String content) {
		Gdx.files.local(filename).writeString(Base64Coder.encodeString(content), false);
		return 0;
	}

	/**
	 * Reverses writeFile; a missing or empty file gives an empty string.
	 */
	public String readFile(String filename) {
		FileHandle file = Gdx.files.local(filename);
		if (file != null && file.exists()) {
			String text = file.readString();
			if (!text.isEmpty())
				return Base64Coder.decodeString(text);
		}
		if (doDebug)
			Gdx.app.log(TAG, "could not load " + filename);
		return "";
	}

	public void playClick() {
		getSoundManager().play(sfxclick);
	}

	/**
	 * Pads num with leading zeros to total characters, so lead(4, 7) gives 0007; a number already
	 * that long comes back unchanged.
	 */
	public String lead(int total, int num) {
		com.badlogic.gdx.utils.StringBuilder digits = new com.badlogic.gdx.utils.StringBuilder(Integer.toString(num));
		while (digits.length() < total) {
			digits.insert(0, "0");
		}
		return digits.toString();
	}

	/**
	 * Wraps till - from + 1 loaded textures named prefix, four-digit index and .png; from 3 to 5
	 * reads indexes 0003, 0004 and 0005 into slots 0 to 2. Each must already be loaded.
	 */
	public TextureRegion[] createArray(String prefix, int from, int till) {
		TextureRegion[] array = new TextureRegion[till - from + 1];
		for (int i = from; i <= till; i++) {

			array[i - from] = new TextureRegion(getManager().get(prefix + lead(4, i) + ".png", Texture.class));
		}

		return array;
	}

	/**
	 * Wraps the whole loaded texture data/name.png; jtr does the same for .jpg. The asset must
	 * have been queued and loaded.
	 */
	public TextureRegion tr(String name) {
		return new TextureRegion(manager.get("data/" + name + ".png", Texture.class));
	}

	public TextureRegion jtr(String name) {
		return new TextureRegion(manager.get("data/" + name + ".jpg", Texture.class));
	}

	/**
	 * @return whether debug output is enabled
	 */
	public boolean isDebug() {
		return doDebug;
	}

	/**
	 * Turns a purchased product into coins by spending a negative amount: tt10 adds 10, tt50 adds
	 * 55, tt100 adds 110. The star sound plays for any sku.
	 */
	@Override
	public void consume(String sku) {
		if (COIN10.equals(sku))
			spendCoins(-10);
		else if (COIN50.equals(sku))
			spendCoins(-55);
		else if (COIN100.equals(sku))
			spendCoins(-110);
		playStars();
	}

	/**
	 * Only '1' is mapped, to NUM_1; it goes to buttonDown with no controller.
	 */
	public void pressKey(char symbol) {
		if (symbol == '1') {
			listener.buttonDown(null, Input.Keys.NUM_1);
		}
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	/**
	 * Reads level/epiN.json from internal files, so 2 reads level/epi2.json, with the planets list
	 * typed as Planet; a missing file or a parse error, which is logged, gives null.
	 */
	public Episode loadEpisode(int episodeNumber) {

		FileHandle handle = Gdx.files.internal("level/epi" + episodeNumber + ".json");
		if (handle.exists()) {
			Json json;
			Episode episode;
			try {
				json = new Json();
				json.setElementType(Episode.class, "planets", Planet.class);
				episode = json.fromJson(Episode.class, handle.readString());
			} catch (Exception e) {
				Gdx.app.log(TAG, e.getMessage(), e);
				return null;
			}
			if (episode != null) {
				return episode;
			}
		}

		return null;
	}

	/**
	 * Parses level/N.json with lines typed as String, then copies saved json, stars and unlock
	 * time from the callback's stored copy when there is one; a missing file or any exception
	 * gives null.
	 */
	public Level load(int levelNumber) {
		if (doDebug)
			Gdx.app.log(TAG, "Loading level " + levelNumber);
		FileHandle handle = Gdx.files.internal("level/" + levelNumber + ".json");
		if (handle.exists()) {
			Json json;
			Level level;
			try {
				json = new Json();
				json.setElementType(Level.class, "lines", String.class);
				level = json.fromJson(Level.class, handle.readString());
				Level origLevel = getGoogleServices().loadLevel(levelNumber);
				if (origLevel != null) {
					level.setJson(origLevel.getJson());
					level.setStars(origLevel.getStars());
					level.setUnlock(origLevel.getUnlock());
				}

				return level;
			} catch (Exception e) {
				Gdx.app.log(TAG, e.getMessage(), e);
				return null;
			}
		}

		return null;
	}

	/**
	 * Makes the parsed level current after init; with no level it asks the callback for its
	 * more-to-come notice and returns false, leaving the previous level in place.
	 */
	public boolean loadLevel(int levelToLoad) {
		Level level = load(levelToLoad);
		if (level == null) {
			getGoogleServices().moreToCome();
			return false;
		}
		level.init();
		setLevel(level);
		currentLevel = levelToLoad;
		return true;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Refills one energy per 15 minutes (900000 ms) up to 5. The loop test's getNextEnergy call
	 * loads nextEnergy before the += uses it. With 3 energy and the due time 20 minutes past, the
	 * first pass gives 4 with the due time 5 minutes past, the second gives 5, and the cap ends
	 * the loop.
	 */
	public int getEnergy() {
		if (energy == null) {
			energy = Integer.parseInt(getGoogleServices().getPrefValue("energy", "5"));
		}

		while (energy < 5 && getGoogleServices().getTimeMillis() > getNextEnergy()) {
			energy++;
			nextEnergy += (15 * 60 * 1000);
			// If the stored currentTs is later than the callback's clock, the next refill is set
			// 15 minutes after that stored time; otherwise the current time is stored as
			// currentTs.
			Long current = Long.parseLong(getGoogleServices().getPrefValue("currentTs", "0"));
			if (current > getGoogleServices().getTimeMillis()) {
				nextEnergy = current + (15 * 60 * 1000);
			} else {
				getGoogleServices().setPrefValue("currentTs",
						Long.toString(getGoogleServices().getTimeMillis()));
			}
			getGoogleServices().setPrefValue("nextEnergy", nextEnergy.toString());
			getGoogleServices().setPrefValue("energy", energy.toString());
		}
		return energy;
	}

	/**
	 * Costs one energy, never going below 0. Only when energy was above 4 does the 15-minute
	 * refill timer start now. The getEnergy call in the test also loads energy before the
	 * decrement reads it.
	 */
	public void fail() {
		if (getEnergy() > 4) {
			nextEnergy = getGoogleServices().getTimeMillis() + (15 * 60 * 1000);
			getGoogleServices().setPrefValue("nextEnergy", nextEnergy.toString());
		}
		if (energy > 0) {
			energy--;
			getGoogleServices().setPrefValue("energy", energy.toString());
		}
	}

	/**
	 * Re-reads the preference on every call, default 0, and refreshes the field.
	 */
	public Integer getHighestLevel() {
		highestLevel = Integer.parseInt(getGoogleServices().getPrefValue("highest", "0"));
		return highestLevel;
	}

	/**
	 * Only ever raises the stored value.
	 */
	public void setHighestLevel(int increased) {
		if (increased > getHighestLevel()) {
			getGoogleServices().setPrefValue("highest", Integer.toString(increased));
			highestLevel = increased;
		}
	}

	/**
	 * A default of 0 makes the first refill check in getEnergy see the due time as passed.
	 */
	public long getNextEnergy() {
		if (nextEnergy == null) {
			nextEnergy = Long.parseLong(getGoogleServices().getPrefValue("nextEnergy", "0"));
		}
		return nextEnergy;
	}

	/**
	 * Charges 5 coins, adds one energy whatever the current count, stores it, then runs runnable
	 * on the calling thread.
	 */
	public void buyEnergy(final Runnable runnable) {
		spendCoins(5);
		energy++;
		getGoogleServices().setPrefValue("energy", energy.toString());
		runnable.run();
	}

	/**
	 * Stores the balance minus coins; a negative amount adds coins, as consume uses. In debug mode
	 * a stored balance under 9 is read as 20 first.
	 */
	public void spendCoins(int coins) {
		getGoogleServices().setPrefValue("coins", Integer.toString(getCoins() - coins));
	}

	public Integer getCoins() {
		int value = Integer.parseInt(getGoogleServices().getPrefValue("coins", "0"));
		if (doDebug && value < 9)
			return 20;
		return value;
	}

	/**
	 * points indexes the eight tones, so it must be 0 to 7.
	 */
	public void playScore(int points) {
		getSoundManager().play(sfxpoint[points]);
	}

	public void playPlop() {
		getSoundManager().play(sfxplop);
	}

	/**
	 * The runner is set before switching to the loading screen, which runs it to fade into the
	 * level screen.
	 */
	public void startLevel(Integer levelNumber) {
		loadLevel(levelNumber);
		getLoadingScreen().runner = new Runnable() {
			public void run() {
				fadeThenEnd((StagedScreen) getScreen(), "level");
			}
		};
		startScreen("loading");
	}

	public void playTurn() {
		getSoundManager().play(sfxturn);
	}

	/**
	 * If the level number beats the callback's highest, it is stored; every tenth level finishes
	 * episode number/10 and every twentieth also gets an unlock time 72 hours ahead, so level 20
	 * finishes episode 2 and sets the lock while level 30 finishes episode 3 only. A new best
	 * score is then saved and rated. Returns whether an episode finished.
	 */
	public boolean checkHighestLevel(Level level, int score) {

		boolean episodeFinished = false;
		int levelNum = Integer.parseInt(level.getNumber());
		if (levelNum > getGoogleServices().getHighest()) {
			highestLevel = levelNum;
			getGoogleServices().eventWinLevel(getLevel().id);
			setHighestLevel(highestLevel);
			levelIncreased = true;
			if (highestLevel % 10 == 0) {
				Level done = load(highestLevel);

				if (highestLevel % 20 == 0) {
					// 72 * 60 * 60 * 1000 is 259200000 ms, within int range.
					done.setUnlock(System.currentTimeMillis() + (72 * 60 * 60 * 1000));
					level.setUnlock(done.getUnlock());
					getGoogleServices().saveLevel(done);
				}
				getGoogleServices().finishEpisode(highestLevel / 10);
				episodeFinished = true;
			}
			if (getGoogleServices().isLoggedInToFacebook()) {
				getGoogleServices().facebookPublishNewHighestLevel(highestLevel);
			}
		}
		// Posted on every call, whether or not it is a new best.
		getGoogleServices().postHighscore(getScore());
		Highscore highscore = getGoogleServices().getHighscoreDAO().load(level.getNumber());
		if (highscore == null) {
			highscore = new Highscore();
		}
		highscore.setLevel(level.getNumber());
		if (getScore() > highscore.getScore()) {
			highscore.setTimestamp(System.currentTimeMillis());
			highscore.setScore(getScore());
			getGoogleServices().getHighscoreDAO().store(highscore);
			// A fresh copy from the level file, not the level being played, receives the points
			// and stars that are saved.
			Level origLevel = load(level.id);
			origLevel.setPoints(getScore());
			// Below stars2 gives 1 star, from stars2 gives 2, from stars3 gives 3; with thresholds
			// 1000 and 2000 a score of 1500 gives 2.
			if (getScore() >= origLevel.stars2) {
				origLevel.setStars(2);
				if (getScore() >= origLevel.stars3) {
					origLevel.setStars(3);
				}
			} else {
				origLevel.setStars(1);
			}
			getGoogleServices().saveLevel(origLevel);
			// The played level only takes stars or points from the saved copy when they are
			// higher.
			if (origLevel.getStars() > level.getStars()) {
				level.setStars(origLevel.getStars());
			}
			if (origLevel.getPoints() > level.getPoints()) {
				level.setPoints(origLevel.getPoints());
			}
			getGoogleServices().publishNewScore(highestLevel / 10);
		}
		return episodeFinished;
	}

	public void playStars() {
		getSoundManager().play(sfxstar);
	}

	public void playHit() {
		getSoundManager().play(sfxhit);
	}

	public void playKnock() {
		getSoundManager().play(sfxknock);
	}

	public void playLooseFilled() {
		getSoundManager().play(sfxfilled);
	}

	public void playLoose() {
		getSoundManager().play(sfxlost);
	}

	public void playWin() {
		getSoundManager().play(sfxwin);
	}

	/**
	 * Builds the loading screen through getScreen on first use, so it also lands in the cache.
	 */
	public LoadingScreen getLoadingScreen() {
		if (loadingScreen == null) {
			loadingScreen = getScreen("loading");
		}
		return (LoadingScreen) loadingScreen;
	}

	/**
	 * Costs 5 coins, charged in the local preference and through the callback; with fewer than 5
	 * it returns false and changes nothing.
	 */
	public boolean buyContinue() {
		if (getCoins() >= 5) {
			playCoin2();
			spendCoins(5);
			getGoogleServices().spendCoins(5);
			return true;
		}
		return false;
	}

	/**
	 * Plays the same sound as playStars.
	 */
	private void playCoin2() {
		getSoundManager().play(sfxstar);
	}

	/**
	 * For 9 coins refills energy straight to 5 and stores it; with fewer than 9 it returns false
	 * and changes nothing.
	 */
	public boolean buyLives() {
		if (getCoins() >= 9) {
			playCoin2();
			spendCoins(9);
			energy = 5;
			getGoogleServices().setPrefValue("energy", energy.toString());
			getGoogleServices().spendCoins(9);
			return true;
		}
		return false;
	}

	public void setFriendScores(List<FriendScore> friendScores) {

	}

	/**
	 * Delegates to the callback.
	 */
	public int getEpisodeScore(Integer n) {
		return getGoogleServices().getEpisodeScore(n);
	}

	public void updateShop() {

	}

	public void playBuzz() {
		getSoundManager().play(sfxbuzz);
	}

	public void playAddStone() {
		getSoundManager().play(sfxstone);
	}
}
