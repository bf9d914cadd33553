/*
 * Shows the level-selection map for one block of ten levels plus an entry for the next episode,
 * with a cursor, life and money bars and a back button. onStart works out the block from the
 * player's highest level, loads its episode and calls createStage, which lays everything out;
 * resize calls createStage again for the new orientation. Input goes through a multiplexer: the
 * gesture detector comes first and scrolls the actors through moveY and setDy, and the stage comes
 * second. Key presses go to a visible dialog first, and otherwise move or activate the cursor.
 * Every frame, render polls the waiter that controls the next episode's countdown or unlock.
 */
package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.component.AnimatedImage;
import de.belrivex.threetris.component.BuyDialog;
import de.belrivex.threetris.component.CenteredImage;
import de.belrivex.threetris.component.GestureCallback;
import de.belrivex.threetris.component.ImageButton;
import de.belrivex.threetris.component.LevelDialog;
import de.belrivex.threetris.component.LifeBar;
import de.belrivex.threetris.component.LifeDialog;
import de.belrivex.threetris.component.MBDialog;
import de.belrivex.threetris.component.MoneyBar;
import de.belrivex.threetris.component.OhNoDialog;
import de.belrivex.threetris.component.RequiredBox;
import de.belrivex.threetris.component.SelectLevelGesture;
import de.belrivex.threetris.component.UnlockDialog;
import de.belrivex.threetris.component.ValueFormatter;
import de.belrivex.threetris.domain.Episode;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.domain.Planet;
import de.belrivex.threetris.domain.Waiter;

/**
 * Level selection screen showing the planets of the current episode.
 */
public class SelectScreen extends StagedScreen implements GestureCallback {

	/**
	 * The dialog that is open now, if any; input and stage rebuilds check its visible flag before
	 * anything else.
	 */
	public MBDialog dialog;

	/**
	 * Total vertical scroll applied to the actors since the last createStage; moveY adds to it and
	 * setDy replaces it.
	 */
	private float dy;
	/**
	 * Eleven slots: ten levels of the block plus the next-episode entry.
	 */
	protected Image[] planets = new Image[11];
	protected Label[] labels = new Label[11];
	protected Image[] labelBack = new Image[11];
	private final Image cursor;
	private Episode episode;
	private int maxLevel;
	/**
	 * 0 means the back button; k > 0 means planet k-1, which is level startLevel+k-1.
	 */
	private int selectedButton;
	protected ImageButton backButton;
	protected MoneyBar moneyBar;
	protected Image highest;
	private final TextureRegion back;
	private Image back1, back2;
	private LifeBar lifeBar;
	private Label unlockLabel;
	private Label nextEpi;
	private Waiter waiter;
	private Level unlockLevel;
	private Label label;
	private boolean portrait;
	private final SelectLevelGesture gesture;
	private int startLevel;
	private final InputMultiplexer inputMultiplexer;

	@Override
	public void resize(int width, int height) {
		// The world size is swapped so the layout keeps a 1600 by 960 world in either orientation.
		portrait = width < height;
		if (portrait) {
			stage.getViewport().setWorldSize(960f, 1600f);
		} else {
			stage.getViewport().setWorldSize(1600f, 960f);
		}
		super.resize(width, height);
		// The layout is rebuilt from scratch because positions depend on the world size.
		createStage();
	}

	public SelectScreen(final ThreeTris game) {
		super(game);
		cursor = new Image(game.selector);
		cursor.setWidth(200f);
		cursor.setHeight(80f);
		cursor.setColor(game.cursorColor);
		cursor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onButtonDown(0);
			}
		});
		back = game.jtr("stars");
		gesture = new SelectLevelGesture(this);
		inputMultiplexer = new InputMultiplexer();
		// The gesture detector is added before the stage, so it sees touches first.
		inputMultiplexer.addProcessor(new GestureDetector(gesture));
		inputMultiplexer.addProcessor(stage);
		backButton = new ImageButton(game, game.getMsg().get("back"), new Runnable() {

			@Override
			public void run() {
				game.onBackPressed();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		int currentMax = game.getHighestLevel();
		// If the highest level's waiter is not opened yet, selection falls back one level.
		if (!game.getGoogleServices().getWaiterForLevel(currentMax).getOpened()) {
			currentMax--;
		}
		// For example, a highest level of 23 gives startLevel 21, maxLevel 31 and selectedButton
		// 4, which is level 24; a highest level of 20 gives startLevel 21 and selectedButton 1.
		startLevel = currentMax / 10 * 10 + 1;
		maxLevel = startLevel + 10;
		selectedButton = currentMax % 10 + 1;
		label = new Label(game.getMsg().get("chooseLevel"), game.menuStyle);
		label.setWidth(stage.getWidth());
		label.setAlignment(Align.center);
		back1 = new Image(back);
		back2 = new Image(back);
		lifeBar = new LifeBar(game, this);
		moneyBar = new MoneyBar(game, this);
		// startLevel 21 loads episode 3.
		episode = game.loadEpisode(startLevel / 10 + 1);
		// The block may have changed, so its waiter is looked up again.
		waiter = null;
		createStage();
		Gdx.input.setInputProcessor(inputMultiplexer);
		game.getGoogleServices().showSmartBanner();
	}

	@Override
	public void onEnd() {
		game.getGoogleServices().hideSmartBanner();
		super.onEnd();
	}

	private void createStage() {
		stage.clear();
		stage.addActor(back1);
		// back2 is stacked one screen height above back1 so the two can take turns while
		// scrolling.
		back2.setY(1600f);
		stage.addActor(back2);
		int off = 0;
		if (portrait) {
			back1.setX(stage.getWidth() / 2f - back1.getWidth() / 2f);
			back2.setX(back1.getX());
			// In portrait, planet x coordinates from the episode are shifted left by 320 to fit
			// the narrower world.
			off = -320;
		}
		highest = null;
		int max = 0;
		for (int i = 0; i < episode.planets.size(); i++) {
			Planet p = episode.planets.get(i);
			String id = game.planets.get(p.type);
			try {
				if (id != null) {
					Texture texture = game.getManager().get(id, Texture.class);
					planets[i] = new Image(texture);
				} else {
					// A planet type with no texture id becomes the animated portal, shown with the
					// next-episode text.
					planets[i] = new AnimatedImage(game.portalAni);
					planets[i].setHeight(256);
				}
				planets[i].setPosition(p.x + off - planets[i].getWidth() / 2f, p.y - planets[i].getHeight() / 2f);
				final int j = i;
				planets[i].addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						clickLevel(startLevel + j);
					}
				});
				// The topmost planet is kept for getHighest, which bounds upward scrolling.
				if (highest == null || planets[i].getY() > highest.getY()) {
					highest = planets[i];
				}
				labelBack[i] = new Image(game.selector);
				labelBack[i].setColor(0f, 0f, 0f, 0.5f);
				labelBack[i].setWidth(200f);
				labelBack[i].setHeight(80f);
				labelBack[i].setPosition(p.x + off - labelBack[i].getWidth() / 2f, p.y - labelBack[i].getHeight() / 2f
					- 50f);
				// The label background reuses the planet's click listener, so tapping the label
				// opens the same level.
				labelBack[i].addListener(planets[i].getListeners().get(0));
				if (id != null) {
					labels[i] = new Label(Integer.toString((startLevel + i)), game.menuStyle);
					// A level number ending in 1 beyond the first entries starts the next episode;
					// its label is kept so updateNextEpisode can show the countdown on it.
					if ((startLevel + i) % 10 == 1 && i > 1) {
						unlockLevel = game.load((startLevel + i));
						nextEpi = labels[i];
					}
				} else {
					labels[i] = new Label(game.getMsg().get("nextepisode"), game.menuStyle);
				}
				labels[i].setPosition(p.x + off - labels[i].getWidth() / 2f, labelBack[i].getY() + 5f);
				stage.addActor(planets[i]);
				// Labels appear only up to the highest level's place in the block, plus the last
				// entry.
				if (i <= game.getHighestLevel() % 10 || i == 10) {
					stage.addActor(labelBack[i]);
					stage.addActor(labels[i]);
				}
				if (planets[i].getY() + planets[i].getHeight() / 2f > max) {
					max = (int) (planets[i].getY() + planets[i].getHeight() / 2f);
				}
			} catch (Exception e) {
				Gdx.app.log(ThreeTris.TAG, e.getMessage(), e);
			}
			// max grows by 100 after every entry, including one that failed, and the running value
			// is passed to the gesture on each pass.
			max += 100;
			gesture.setMinY(max);
		}
		label.setPosition(stage.getWidth() / 2f - label.getWidth() / 2f, stage.getHeight() - 200f);
		lifeBar.setPosition(stage.getWidth() - lifeBar.getWidth() - 50, stage.getHeight() - 100f);
		moneyBar.setPosition(50, stage.getHeight() - 100f);
		stage.addActor(label);
		stage.addActor(lifeBar);
		stage.addActor(moneyBar);
		backButton.setPosition(stage.getWidth() / 2f - backButton.getWidth() / 2f, 100f);
		stage.addActor(backButton);
		stage.addActor(cursor);
		// The layout was rebuilt from episode coordinates, so the old scroll offset no longer
		// applies.
		dy = 0;
		gesture.act(0f);
		if (selectedButton > 0) {
			// The cursor jumps to the selected label first, and updateCursor then animates from
			// there.
			cursor.setPosition(labelBack[(selectedButton - 1) % 10].getX(), labelBack[(selectedButton - 1) % 10].getY());
		}
		cursor.clearActions();
		updateCursor();
		if (dialog != null && dialog.visible) {
			// stage.clear removed the open dialog, so it is added back on top.
			dialog.readd(stage);
		}
	}

	/**
	 * Handles a tap on level j. Levels beyond highest+1 are ignored. The next-episode entry opens
	 * the unlock dialog while its label shows a countdown. Otherwise, having no energy opens the
	 * life dialog. Failing that, the level is selected and loaded, and a null level triggers
	 * moreToCome instead of the level dialog.
	 */
	private void clickLevel(int j) {
		if (j <= game.getHighestLevel() + 1 && j >= startLevel + 10
			&& !nextEpi.getText().toString().equals(game.getMsg().get("nextepisode"))) {
			unlockLevel(j);
		} else if (j <= game.getHighestLevel() + 1) {
			game.playClick();
			if (game.getEnergy() <= 0) {
				dialog = new LifeDialog(game, this);
				dialog.show();
			} else {
				selectedButton = j - startLevel + 1;
				updateCursor();
				Level level = game.load(j);
				if (level == null) {
					game.getGoogleServices().moreToCome();
				} else {
					dialog = new LevelDialog(game, this, "Level " + j, j);
					dialog.show();
				}
			}
		}
	}

	/**
	 * Moves the cursor onto the selection over one second. If the selected label is more than 300
	 * below or above the centre, everything is shifted so the label sits 200 below the centre.
	 * Example: with height 960 and label y 50, off = 480 - 200 - 50 = 230. The downward case moves
	 * the actors at once, and the upward case animates them.
	 */
	private void updateCursor() {
		if (selectedButton == 0) {
			cursor.clearActions();
			cursor.addAction(Actions.parallel(Actions.sizeTo(backButton.getWidth(), backButton.getHeight(), 1,
				Interpolation.sine), Actions.moveTo(backButton.getX(), backButton.getY(), 1, Interpolation.sine)));
		} else {
			if (labelBack[(selectedButton - 1) % 10].getY() < stage.getHeight() / 2f - 300) {
				float off = stage.getHeight() / 2f - 200f - labelBack[(selectedButton - 1) % 10].getY();
				for (int i = 0; i < planets.length; i++) {
					planets[i].addAction(Actions.moveTo(planets[i].getX(), planets[i].getY() + off));
					labels[i].addAction(Actions.moveTo(labels[i].getX(), labels[i].getY() + off));
					labelBack[i].addAction(Actions.moveTo(labelBack[i].getX(), labelBack[i].getY() + off));
				}
				back1.addAction(Actions.moveTo(0, off));
				back2.addAction(Actions.moveTo(0, off + 1600));
				backButton.addAction(Actions.moveTo(backButton.getX(), backButton.getY() + off));
				cursor.clearActions();
				// The target adds off because the labels have not moved yet when it is computed.
				cursor.addAction(Actions.parallel(Actions.sizeTo(200f, 80f, 1, Interpolation.sine), Actions.moveTo(
					labelBack[(selectedButton - 1) % 10].getX(),
					labelBack[(selectedButton - 1) % 10].getY() + off, 1, Interpolation.sine)));
			} else if (labelBack[(selectedButton - 1) % 10].getY() > stage.getHeight() / 2f + 300) {
				float off = stage.getHeight() / 2f - 200f - labelBack[(selectedButton - 1) % 10].getY();
				for (int i = 0; i < planets.length; i++) {
					planets[i].addAction(Actions.moveTo(planets[i].getX(), planets[i].getY() + off, 1,
						Interpolation.sine));
					labels[i].addAction(Actions.moveTo(labels[i].getX(), labels[i].getY() + off, 1, Interpolation.sine));
					labelBack[i].addAction(Actions.moveTo(labelBack[i].getX(), labelBack[i].getY() + off, 1,
						Interpolation.sine));
				}
				back1.addAction(Actions.moveTo(0, off, 1, Interpolation.sine));
				back2.addAction(Actions.moveTo(0, off + 1600, 1, Interpolation.sine));
				backButton.addAction(Actions.moveTo(backButton.getX(), backButton.getY() + off, 1, Interpolation.sine));
				cursor.clearActions();
				cursor.addAction(Actions.parallel(Actions.sizeTo(200f, 80f, 1, Interpolation.sine), Actions.moveTo(
					labelBack[(selectedButton - 1) % 10].getX(),
					labelBack[(selectedButton - 1) % 10].getY() + off, 1, Interpolation.sine)));
			} else {
				cursor.clearActions();
				cursor.addAction(Actions.parallel(Actions.sizeTo(200f, 80f, 1, Interpolation.sine), Actions.moveTo(
					labelBack[(selectedButton - 1) % 10].getX(), labelBack[(selectedButton - 1) % 10].getY(), 1,
					Interpolation.sine)));
			}
		}
	}

	@Override
	public void render(float delta) {
		updateNextEpisode();
		gesture.act(delta);
		// When back1 scrolls a full screen out, it is placed next to back2, so the starfield
		// repeats without end.
		if (back1.getY() < -1600) {
			back1.setY(back2.getY() + back2.getHeight());
		} else if (back1.getY() > 1600) {
			back1.setY(back2.getY() - back1.getHeight());
		}
		super.render(delta);
	}

	private void updateNextEpisode() {
		// Blocks that have no next-episode label skip the countdown.
		if (nextEpi == null) {
			return;
		}
		if (waiter == null) {
			// The waiter is fetched once and cached; onStart clears it. A missing waiter counts as
			// opened.
			waiter = game.getGoogleServices().getWaiterForLevel(startLevel + 10);
			if (waiter == null) {
				waiter = new Waiter();
				waiter.setOpened(true);
			}
		}
		if (waiter.getOpened()) {
			nextEpi.setText(game.getMsg().get("nextepisode"));
		} else if (waiter.getTimer() < game.getGoogleServices().getTimeMillis()) {
			// Once the timer is past, unlock is requested; the label shows "next episode" after
			// the waiter reports opened.
			game.getGoogleServices().unlock(waiter);
		} else {
			if (nextEpi != null) {
				// Otherwise the label shows the remaining milliseconds, formatted.
				nextEpi.setText(ValueFormatter.formatTimestamp(waiter.getTimer() - game.getGoogleServices()
					.getTimeMillis()));
			}
		}
	}

	private void unlockLevel(int j) {
		dialog = new UnlockDialog(game, this, j);
		dialog.show();
	}

	public void showBuyDialog() {
		if (game.getGoogleServices().canBuy()) {
			dialog = new BuyDialog(game, this, game.getMsg().get("buyCoins"));
			dialog.show();
		}
	}

	public void showOhNoDialog() {
		dialog = new OhNoDialog(game, this);
		dialog.show();
	}

	@Override
	public float getDy() {
		return dy;
	}

	@Override
	public void moveY(float dy) {
		this.dy += dy;
		for (Actor a : getStage().getActors()) {
			// The title label and RequiredBox actors stay fixed, as do actor types other than the
			// four listed; everything else, the cursor included, scrolls opposite to dy.
			if (!(a instanceof RequiredBox) && a != label) {
				if (a instanceof Image || a instanceof ImageButton) {
					a.moveBy(0, -dy);
				} else if (a instanceof CenteredImage) {
					a.moveBy(0, -dy);
				} else if (a instanceof Label) {
					a.moveBy(0, -dy);
				}
			}
		}
		// The cursor is sent back to the selected label so that a running animation does not leave
		// it behind.
		if (dy != 0 && selectedButton > 0) {
			cursor.clearActions();
			cursor.addAction(Actions.moveTo(labelBack[(selectedButton - 1) % 10].getX(),
				labelBack[(selectedButton - 1) % 10].getY(), 1, Interpolation.sine));
		}
	}

	@Override
	public void setDy(float dy) {
		for (Actor a : getStage().getActors()) {
			if (!(a instanceof RequiredBox) && a != label) {
				if (a instanceof Image || a instanceof ImageButton) {
					// Moving by old minus new makes the total offset equal the new absolute dy;
					// for example, going from 50 to 20 moves the actors up by 30.
					a.moveBy(0, this.dy - dy);
				} else if (a instanceof CenteredImage) {
					a.moveBy(0, this.dy - dy);
				} else if (a instanceof Label) {
					a.moveBy(0, this.dy - dy);
				}
			}
		}
		this.dy = dy;
		if (dy != 0 && selectedButton > 0) {
			cursor.clearActions();
			cursor.addAction(Actions.moveTo(labelBack[(selectedButton - 1) % 10].getX(),
				labelBack[(selectedButton - 1) % 10].getY(), 1, Interpolation.sine));
		}
	}

	@Override
	public float getLowerBorder() {
		// These four values bound the gesture's scrolling: a fixed lower border, the back button
		// at the bottom, and 300 above the top planet.
		return 300f;
	}

	@Override
	public float getLowest() {
		return backButton.getY();
	}

	@Override
	public float getHighest() {
		return highest.getY() + highest.getHeight() + 300f;
	}

	@Override
	public float getHeight() {
		return stage.getHeight();
	}

	@Override
	public void onButtonDown(int button) {
		// A visible dialog takes all input.
		if (dialog != null && dialog.visible) {
			dialog.onButtonDown(button);
		} else {
			// Confirm fires the first listener of the back button or of the selected planet, with
			// a null event.
			if (button == 0 || button == Input.Keys.DPAD_CENTER || button == Input.Keys.BUTTON_A) {
				// confirm: activate the selected entry
				if (selectedButton == 0) {
					((ClickListener) backButton.getListeners().get(0)).clicked(null, 0f, 0f);
				} else if (selectedButton > 0 && selectedButton <= planets.length) {
					((ClickListener) planets[selectedButton - 1].getListeners().get(0)).clicked(null, 0f, 0f);
				}
			} else if (button == Input.Keys.SOFT_LEFT || button == Input.Keys.BUTTON_B || button == Input.Keys.NUM_0
				|| button == Input.Keys.BUTTON_START || button == Input.Keys.SOFT_RIGHT || button == Input.Keys.NUM_1
				|| button == Input.Keys.NUMPAD_1 || button == Input.Keys.DEL || button == Input.Keys.MEDIA_PLAY_PAUSE) {
				game.onBackPressed();
			} else if (button == Input.Keys.DOWN) {
				// Down and left move toward the back button, stopping at 0.
				if (selectedButton > 0) {
					selectedButton--;
					updateCursor();
				}
			} else if (button == Input.Keys.UP) {
				// Up and right stop after the next playable level. With startLevel 21 and highest
				// 23, 3 becomes 4 (level 24), and 4 stays put because 25 > 24.
				if (selectedButton + startLevel <= game.getHighestLevel() + 1) {
					selectedButton++;
					updateCursor();
				}
			} else if (button == Input.Keys.LEFT) {
				if (selectedButton > 0) {
					selectedButton--;
					updateCursor();
				}
			} else if (button == Input.Keys.RIGHT) {
				if (selectedButton + startLevel <= game.getHighestLevel() + 1) {
					selectedButton++;
					updateCursor();
				}
			} else {
				super.onButtonDown(button);
			}
		}
	}

	@Override
	public void onButtonUp(int button) {
		if (dialog != null && dialog.visible) {
			dialog.onButtonUp(button);
		} else {
			super.onButtonUp(button);
		}
	}
}
