/*
 * Runs one level of the game on a scene2d stage. onStart resets the score, the per-type counts,
 * the stone budget and the timers from game.getLevel(), builds a GameField that is given this
 * screen, and creates a RequiredBox for each required count above zero. createStage then lays out
 * the HUD for portrait or landscape; resize calls it again after it changes the world size. render
 * counts down the lead-in, then the time or the stone budget, sends dpad moves to the field at a
 * repeat interval, and draws the level background under the stage. The public scoring and
 * isFinished methods end the level through win() or loose(), and addSeconds and addMoves set play
 * running again.
 */
package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.component.ContinueDialog;
import de.belrivex.threetris.component.Dpad;
import de.belrivex.threetris.component.EpisodeFinishedDialog;
import de.belrivex.threetris.component.GameField;
import de.belrivex.threetris.component.ImageButton;
import de.belrivex.threetris.component.LevelLostDialog;
import de.belrivex.threetris.component.MBDialog;
import de.belrivex.threetris.component.ParticleEffectActor;
import de.belrivex.threetris.component.RequiredBox;
import de.belrivex.threetris.component.ValueFormatter;
import de.belrivex.threetris.component.WinLevelDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PlayScreen extends StagedScreen {
    /**
     * Time in seconds used in three places: to swap a button's drawable back, as the dpad repeat
     * interval, and as the start delay of the banner animations.
     */
    private static final float BUTTON_DELAY = 0.5f;
    private final Label scoreLabel;
    private final Label remainLabel;
    public boolean running;
    /**
     * Keys 0 to 8: plopStone keeps the total of all plopped stones under key 0 and a count per
     * type under the other keys. onStart seeds every key with 0, so the unboxed comparisons in
     * isFinished never meet a null.
     */
    public Map<Integer, Integer> collected;
    private TextureRegion back;
    /**
     * Stone budget taken from the level's maxStones. isFinished lowers it by one on each call, and
     * remainLabel shows it when the level has no time limit.
     */
    private int stonesAvail;
    private MBDialog dialog;
    private int totalStones;
    /**
     * createStage adds the win or gameover banners again when these flags are set, so a resize
     * after the level has ended keeps them on screen.
     */
    private boolean winning;
    private boolean loosing;
    /**
     * Countdown for dpad repeats in render; a held direction moves the field again each time it
     * runs out.
     */
    private float buttonTimer;
    private final Dpad dpad;
    protected GameField field;
    /**
     * Set to the 2-second lead-in plus maxTime, but it only ticks while running. With maxTime 60
     * it starts at 62, and the player keeps those 2 extra seconds after the lead-in.
     */
    protected float runTimer;
    private float startTimer;
    protected Image scoreBack;
    private final Image remainBack;
    private final Image buttonA;
    private final Image buttonB;
    private final Image gameover;
    private final Image singleWin;
    private final Image doubleWin1;
    private final Image doubleWin2;
    /**
     * Decides which dialog loose() opens: ContinueDialog when true, LevelLostDialog with
     * game.fail() when false. onStart and isFinished set it to true.
     */
    public boolean canContinue = true;
    /**
     * Holds only the indices whose required count is above zero. createStage lays the boxes out in
     * this map's iteration order.
     */
    private HashMap<Integer, RequiredBox> requiredBoxes;
    /**
     * Set by resize from the window shape. render works out its own local value from the stage
     * size instead.
     */
    private boolean portrait;
    private int pointsPerStone;
    /**
     * Index passed to game.playScore; increasePointsPerStone keeps it in 0 to 7.
     */
    private int pointsSound;
    private final ImageButton continueButton;
    private final Image hourglass;
    private final Image remainStone;
    /**
     * When set, both the A and the B press run it instead of turning the field.
     */
    private Runnable aListener;

    /**
     * Builds each HUD actor once. createStage clears the stage and adds these same instances
     * again, so any position set here can be overwritten there.
     */
    public PlayScreen(ThreeTris game) {
        super(game);

        scoreLabel = new Label("", game.menuStyle);
        scoreLabel.setPosition(100, stage.getHeight() - 50);

        remainLabel = new Label("", game.menuStyle);
        remainLabel.setPosition(100, stage.getHeight() - 50);

        dpad = new Dpad(game);

        scoreBack = new Image(game.selector);
        scoreBack.setColor(.1f, .1f, .1f, .8f);
        scoreBack.setWidth(300);
        scoreBack.setHeight(100);

        remainBack = new Image(game.selector);
        remainBack.setColor(.1f, .1f, .1f, .8f);
        remainBack.setWidth(350);
        remainBack.setHeight(100);

        buttonA = new Image(game.tr("Switch_A"));
        buttonA.setScale(2);
        buttonA.setColor(1, 1, 1, .8f);

        buttonB = new Image(game.tr("Switch_B"));
        buttonB.setScale(2);
        buttonB.setColor(1, 1, 1, .8f);
        dpad.setColor(1, 1, 1, .8f);

        buttonA.setPosition(1400, 300);
        buttonA.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonAPressed();
            }
        });
        buttonB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonBPressed();
            }
        });
        dpad.setPosition(50, 50);

        gameover = new Image(game.tr("gameover"));

        singleWin = new Image(game.tr("win"));

        // Cuts the win texture into two 200-high slices: x 0 to 480, and 776 wide starting at x
        // 424. Portrait shows them as two separate banners.
        TextureRegion tr = new TextureRegion(game.tr("win").getTexture(), 0, 0, 480, 200);
        doubleWin1 = new Image(tr);
        TextureRegion tr2 = new TextureRegion(game.tr("win").getTexture(), 424, 0, 776, 200);
        doubleWin2 = new Image(tr2);

        // The continue button routes through game.onBackPressed rather than acting on this screen
        // directly.
        continueButton = new ImageButton(game, "Continue", new Runnable() {
            @Override
            public void run() {
                game.onBackPressed();
            }
        });

        hourglass = new Image(game.tr("hourglass"));
        remainStone = new Image(game.tr("stone"));
        remainStone.setSize(60, 60);
    }

    /**
     * Shows the Switch_Bh region and, after BUTTON_DELAY, puts Switch_B back. Unlike the A press,
     * it plays no sound.
     */
    private void buttonBPressed() {
        buttonB.setDrawable(new TextureRegionDrawable(game.tr("Switch_Bh")));
        buttonB.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.run(new Runnable() {
            @Override
            public void run() {
                buttonB.setDrawable(new TextureRegionDrawable(game.tr("Switch_B")));
            }
        })));
        if (aListener != null) {
            aListener.run();
        } else {
            turnLeft();
        }
    }

    private void turnLeft() {
        field.turnLeft();
    }

    /**
     * Plays the turn sound first, then does the same highlight swap as the B press. It hands the
     * press to aListener if one is set and otherwise turns the field right.
     */
    private void buttonAPressed() {
        game.playTurn();
        buttonA.setDrawable(new TextureRegionDrawable(game.tr("Switch_Ah")));
        buttonA.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.run(new Runnable() {
            @Override
            public void run() {
                buttonA.setDrawable(new TextureRegionDrawable(game.tr("Switch_A")));
            }
        })));
        if (aListener != null) {
            aListener.run();
        } else {
            turnRight();
        }
    }

    private void turnRight() {
        field.turnRight();
    }

    /**
     * Order matters here. The counts and the budget must exist before the field starts calling
     * back, the required boxes must exist before createStage lays them out, and input is routed to
     * the stage last.
     */
    @Override
    public void onStart() {
        super.onStart();

        winning = false;
        loosing = false;
        canContinue = true;

        game.setScore(0);

        collected = new HashMap<Integer, Integer>();

        // Seeds keys 0 to 8 so that isFinished can compare collected.get(1..8) without a null
        // check.
        for (int i = 0; i < 9; i++) {
            collected.put(i, 0);
        }
        totalStones = 0;
        stonesAvail = game.getLevel().maxStones;

        field = new GameField(game, this);
        field.init(game.getLevel());
        // Centres the field using 50-unit cells. On a 1600-wide world, a level 8 cells wide starts
        // at x = 800 − 200 = 600.
        field.setPosition(stage.getWidth() / 2 - 50f * game.getLevel().width / 2f, stage.getHeight() / 2 - 50f * game.getLevel().height / 2f);
        scoreLabel.setText(Integer.toString(game.getScore()));
        running = false;
        // A 2-second lead-in. render counts it down before it sets running and drops the first
        // stone.
        startTimer = 2;
        runTimer = startTimer + game.getLevel().maxTime;
        resetPointsPerStone();
        back = game.jtr(game.getLevel().back);
        requiredBoxes = new HashMap<Integer, RequiredBox>();
        // Each required count above zero gets a box keyed by its index; counts of zero get no box
        // and no check in isFinished.
        if (game.getLevel().required0 > 0) {
            RequiredBox rb = new RequiredBox(this, 0);
            requiredBoxes.put(0, rb);
        }
        if (game.getLevel().required1 > 0) {
            RequiredBox rb = new RequiredBox(this, 1);
            requiredBoxes.put(1, rb);

        }
        if (game.getLevel().required2 > 0) {
            RequiredBox rb = new RequiredBox(this, 2);
            requiredBoxes.put(2, rb);

        }
        if (game.getLevel().required3 > 0) {
            RequiredBox rb = new RequiredBox(this, 3);
            requiredBoxes.put(3, rb);

        }
        if (game.getLevel().required4 > 0) {
            RequiredBox rb = new RequiredBox(this, 4);
            requiredBoxes.put(4, rb);
        }
        if (game.getLevel().required5 > 0) {
            RequiredBox rb = new RequiredBox(this, 5);
            requiredBoxes.put(5, rb);
        }
        if (game.getLevel().required6 > 0) {
            RequiredBox rb = new RequiredBox(this, 6);
            requiredBoxes.put(6, rb);
        }
        if (game.getLevel().required7 > 0) {
            RequiredBox rb = new RequiredBox(this, 7);
            requiredBoxes.put(7, rb);
        }
        if (game.getLevel().required8 > 0) {
            RequiredBox rb = new RequiredBox(this, 8);
            requiredBoxes.put(8, rb);
        }
        createStage();
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Rebuilds the stage's contents from scratch. stage.clear() removes every actor, so the field,
     * HUD, banners and an open dialog must all be added again from the current flags.
     */
    private void createStage() {
        gameover.setX(stage.getWidth()/ 2 - gameover.getWidth() / 2);
        backgroundColor.b = 0f;
        backgroundColor.r = 0f;
        backgroundColor.g = 0f;
        stage.clear();
        // Centres the field again, because resize may have just changed the world size.
        field.setPosition(stage.getWidth() / 2 - 50f * game.getLevel().width / 2f, stage.getHeight() / 2 - 50f * game.getLevel().height / 2f);
        stage.addActor(field);

        if (portrait) {
            scoreLabel.setPosition(50, stage.getHeight() - 100);
            dpad.setPosition(50, 50);
            buttonA.setPosition(stage.getWidth() - 200, 300);
            scoreBack.setPosition(25, stage.getHeight() - 150);
            remainBack.setPosition(stage.getWidth() - 25 - remainBack.getWidth(), stage.getHeight() - 150);
            hourglass.setPosition(remainBack.getX() + 20, stage.getHeight() - 130);
            remainStone.setPosition(remainBack.getX() + 10, stage.getHeight() - 130);
            remainLabel.setPosition(remainBack.getX() + 70, stage.getHeight() - 100);
            stage.addActor(scoreBack);
            stage.addActor(remainBack);

            // Portrait lays the boxes out in two columns, at x 100 and x 500, with rows 150 apart.
            // On a 960×1600 world they land at (100, 1300), (500, 1300), then (100, 1150).
            int ypos = 2;
            int xpos = 0;
            for (RequiredBox rb : requiredBoxes.values()) {
                rb.setPosition(100 + xpos * 400, stage.getHeight() - 150 * ypos);
                xpos++;
                if (xpos >= 2) {
                    ypos++;
                    xpos = 0;
                }
                stage.addActor(rb);
            }

        } else {
            scoreLabel.setPosition(50, stage.getHeight() - 100);
            dpad.setPosition(50, 50);
            buttonA.setPosition(1400, 300);
            scoreBack.setPosition(25, stage.getHeight() - 150);
            remainBack.setPosition(stage.getWidth() - 25 - remainBack.getWidth(), stage.getHeight() - 150);
            stage.addActor(scoreBack);
            stage.addActor(remainBack);
            hourglass.setPosition(remainBack.getX() + 20, stage.getHeight() - 130);
            remainStone.setPosition(remainBack.getX() + 10, stage.getHeight() - 130);
            remainLabel.setPosition(remainBack.getX() + 70, stage.getHeight() - 100);
            int ypos = 2;
            int xpos = 0;
            for (RequiredBox rb : requiredBoxes.values()) {
                // Landscape puts alternate boxes against the left edge (x 50) and the right edge,
                // on the same 150-unit rows as portrait.
                if (xpos % 2 == 0) {
                    rb.setPosition(50, stage.getHeight() - 150 * ypos);
                } else {
                    rb.setPosition(stage.getWidth() - rb.getWidth() - 50, stage.getHeight() - 150 * ypos);
                }
                xpos++;
                if (xpos >= 2) {
                    ypos++;
                    xpos = 0;
                }
                stage.addActor(rb);
            }
        }
        stage.addActor(scoreLabel);
        stage.addActor(remainLabel);
        stage.addActor(dpad);
        stage.addActor(buttonA);
        // Timed levels show the hourglass icon next to remainLabel; levels without a time limit
        // show the stone icon and the budget.
        if (game.getLevel().maxTime > 0) {
            stage.addActor(hourglass);
        } else {
            stage.addActor(remainStone);
        }
        continueButton.setX(stage.getWidth() / 2 - continueButton.getWidth() / 2);
        singleWin.setX(stage.getWidth() / 2 - singleWin.getWidth() / 2);
        gameover.setX(stage.getWidth() / 2 - gameover.getWidth() / 2);
        gameover.setY(stage.getHeight() - gameover.getHeight() - 200);
        if (winning) {
            if (portrait) {
                stage.addActor(doubleWin1);
                stage.addActor(doubleWin2);
            } else {
                stage.addActor(singleWin);
            }
        }
        if (loosing) {
            stage.addActor(gameover);
        }
        // An open dialog would be lost by stage.clear(), so it is handed the stage again.
        if (dialog != null && dialog.visible) {
            dialog.readd(stage);
        }
    }

    @Override
    public void resize(int width, int height) {
        // The world size is set before super.resize so the viewport update uses it, and
        // createStage then lays everything out for the new shape.
        portrait = width < height;
        if (portrait) {
            stage.getViewport().setWorldSize(960, 1600);
        } else {
            stage.getViewport().setWorldSize(1600, 960);
        }
        super.resize(width, height);
        createStage();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Until running is set, only the lead-in counts down; the stage acts the field once a
        // frame, and its play waits for running too. When it crosses zero, the first stone is
        // dropped.
        if (!running) {
            if (startTimer > 0) {
                startTimer -= delta;
                if (startTimer <= 0) {
                    running = true;
                    field.createDroppingStone();
                }
            }
        }

        // In timed levels, runTimer is clamped at zero and loose() runs once, because loose()
        // clears running.
        if (running) {
            runTimer -= delta;
        }
        if (game.getLevel().maxTime > 0) {
            if (runTimer < 0) {
                runTimer = 0;
                if (running) {
                    loose();
                }
            }

            remainLabel.setText(ValueFormatter.formatTime(runTimer));
        } else {
            remainLabel.setText(Integer.toString(stonesAvail));
            if (stonesAvail < 1) {
                if (running) loose();
            }
        }

        // A fresh dpad press, seen through dpad.pressed, moves the field at once and restarts the
        // interval. A held direction moves again each time the interval runs out, so holding LEFT
        // moves once every 0.5 seconds.
        if (buttonTimer > 0) {
            buttonTimer -= delta;
            if (dpad.pressed) {
                if (dpad.getDirection() == Dpad.LEFT) {
                    field.moveLeft();
                } else if (dpad.getDirection() == Dpad.RIGHT) {
                    field.moveRight();
                }
                buttonTimer = BUTTON_DELAY;
            }
        } else {
            buttonTimer = BUTTON_DELAY;
            if (dpad.getDirection() == Dpad.LEFT) {
                field.moveLeft();
            } else if (dpad.getDirection() == Dpad.RIGHT) {
                field.moveRight();
            }
        }
        // Clears the press flag so one press causes only one immediate move.
        dpad.pressed = false;

        getStage().act(delta);

        Camera camera = stage.getViewport().getCamera();
        camera.update();
        Batch batch = stage.getBatch();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        boolean portrait = stage.getWidth() < stage.getHeight();
        if (portrait) {
            // When the texture is shorter than the stage, a strip is taken from the middle of the
            // region with the stage's aspect ratio and stretched over it. A 1024-high region on a
            // 960×1600 stage gives s = 0.64 and w = 614, sampled from regionWidth/2 − 307.
            if (back.getTexture().getHeight() < stage.getHeight()) {
                float s = back.getRegionHeight() / stage.getHeight();
                int w = (int) (stage.getWidth() * s);
                batch.draw(back.getTexture(), 0, 0, stage.getWidth(), stage.getHeight(), back.getRegionWidth() / 2 - w / 2, 0, w, back.getRegionHeight(), false, false);
            } else {
                // Otherwise, an unscaled area the size of the stage is cut from the horizontal
                // centre of the region.
                batch.draw(back.getTexture(), 0, 0, stage.getWidth(), stage.getHeight(), (int) (back.getRegionWidth() / 2 - stage.getWidth() / 2), 0, (int) stage.getWidth(), (int) stage.getHeight(), false, false);
            }
        } else {
            // Landscape takes a stage-sized area from the vertical centre of the region, starting
            // at source x 0.
            batch.draw(back.getTexture(), 0, 0, stage.getWidth(), stage.getHeight(), 0, (int) (back.getRegionHeight() / 2 - stage.getHeight() / 2), (int) stage.getWidth(), (int) stage.getHeight(), false, false);
        }
        batch.end();

        // The stage is drawn after the background batch has ended, so every actor appears on top
        // of it.
        getStage().draw();
    }

    /**
     * Stops play and drops the gameover banner from y 1600 to 200 below the top after
     * BUTTON_DELAY. The continue button rises 300 units from y −200 to y 100.
     */
    public void loose() {
        running = false;
        loosing = true;
        gameover.setPosition(stage.getWidth() / 2 - gameover.getWidth() / 2, 1600);
        gameover.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.moveTo(gameover.getX(), stage.getHeight() - gameover.getHeight() - 200, 1, Interpolation.swingOut)));
        stage.addActor(gameover);
        if (canContinue) {
            game.playLoose();
            dialog = new ContinueDialog(game, this, game.getMsg().get("continue"));
            dialog.show();
        }
        continueButton.setPosition(stage.getWidth() / 2 - continueButton.getWidth() / 2, -200);
        continueButton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(0, 300, 1, Interpolation.swingOut)));
        // With no continue allowed, the level counts as failed, the score is posted as a
        // highscore, and the lost dialog is shown.
        if (!canContinue) {
            game.fail();
            game.getGoogleServices().postHighscore(game.getScore());
            dialog = new LevelLostDialog(game, this);
            dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Loops over a copy, so a listener can add or remove listeners without breaking the loop.
        // The first listener that returns true consumes the press.
        for (BackListener bl : new LinkedList<BackListener>(backListeners)) {
            if (bl.onBackPressed()) {
                return true;
            }
        }
        // Leaving during play counts as a failed level; after a win or a loss it does not.
        // Returning false lets the caller go on with its own back handling.
        if (!winning && !loosing) {
            game.fail();
        }
        return false;
    }

    /**
     * Plays the win sound and clears the field in max(height, width) steps, one every 0.1 seconds,
     * while the field fades out over the same time. An 8×12 level takes 12 steps, or 1.2 seconds.
     */
    private void win() {
        game.playWin();
        running = false;
        winning = true;
        int highestCandidateStep = game.getLevel().height;
        if (game.getLevel().width > highestCandidateStep) {
            highestCandidateStep = game.getLevel().width;
        }
        // Drops the falling stone so it does not keep moving during the clearing animation.
        field.currentStone = null;
        // clear the field step by step, one row and one column per step
        for (int i = 0; i < highestCandidateStep; i++) {
            final int finalStep = i;
            stage.addAction(Actions.sequence(Actions.delay(i * 0.1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Step i clears row i up to column i and column i up to row i - 1, so the
                    // cleared area grows as a square from the field origin.
                    if (finalStep < game.getLevel().height) {
                        for (int j = 0; j <= finalStep; j++) {
                            if (j < game.getLevel().width) {
                                // The grid is indexed as field[row][column]; each cleared cell
                                // gets a white splatter at its centre, 25 units in from its
                                // corner.
                                if (field.field[finalStep][j] > 0) {
                                    float x = field.getX() + j * 50 + 25;
                                    float y = field.getY() + finalStep * 50 + 25;
                                    addSplatterEffect(x, y, Color.WHITE);
                                    field.field[finalStep][j] = 0;
                                }
                            }
                        }
                    }
                    if (finalStep < game.getLevel().width) {
                        // The bound is i < finalStep, so the diagonal cell, already cleared by the
                        // row pass, is not visited twice.
                        for (int i = 0; i < finalStep; i++) {
                            if (i < game.getLevel().height) {
                                if (field.field[i][finalStep] > 0) {
                                    float x = field.getX() + finalStep * 50 + 25;
                                    float y = field.getY() + i * 50 + 25;
                                    addSplatterEffect(x, y, Color.WHITE);
                                    field.field[i][finalStep] = 0;
                                }
                            }
                        }
                    }
                }
            })));
        }
        field.addAction(Actions.fadeOut(highestCandidateStep * 0.1f));

        doubleWin1.setPosition(stage.getWidth() / 2 - doubleWin1.getWidth() / 2, 1600);
        doubleWin1.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.moveBy(0, -600, 1, Interpolation.swingOut)));
        doubleWin2.setPosition(stage.getWidth() / 2 - doubleWin2.getWidth() / 2, -400);
        doubleWin2.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.moveBy(0, 1100, 1, Interpolation.swingOut)));

        singleWin.setPosition(stage.getWidth() / 2 - singleWin.getWidth() / 2, 1000);
        singleWin.addAction(Actions.sequence(Actions.delay(BUTTON_DELAY), Actions.moveBy(0, -500, 1, Interpolation.swingOut)));
        if (portrait) {
            stage.addActor(doubleWin1);
            stage.addActor(doubleWin2);
        } else {
            stage.addActor(singleWin);
        }
        continueButton.setPosition(stage.getWidth() / 2 - continueButton.getWidth() / 2, -200);
        // The continue button starts rising only once the clearing steps are done.
        continueButton.addAction(Actions.sequence(Actions.delay(highestCandidateStep * 0.1f), Actions.moveBy(0, 300, 1, Interpolation.swingOut)));

        // The dialog waits at least 1 second, even on small fields.
        if (highestCandidateStep < 10) {
            highestCandidateStep = 10;
        }
        stage.addAction(Actions.sequence(Actions.delay(highestCandidateStep * 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {

                boolean episodeCompleted = game.checkHighestLevel(game.getLevel(), game.getScore());
                dialog = new WinLevelDialog(game, PlayScreen.this, game.getMsg().format("level", game.getLevel().getNumber()), game.getLevel().id);
                // On the last level of an episode, the episode dialog is queued to open when the
                // win dialog closes. Its number is the level id / 10, so id 23 shows episode 2.
                if (episodeCompleted) {
                    dialog.setOnClose(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new EpisodeFinishedDialog(game, PlayScreen.this, game.getMsg().format("episode", Integer.toString(game.getLevel().id / 10)));
                            dialog.show();
                        }
                    });
                }
                dialog.show();
            }
        })));
    }

    /**
     * Adds pointsPerStone to the score, draws a splatter in the type's colour at the centre of the
     * cell, and counts the stone under its type and in the total. Three plops at 10 points each
     * add 30.
     */
    public void plopStone(int type, int x, int y) {
        float nx = field.getX() + x * 50 + 25;
        float ny = field.getY() + y * 50 + 25;
        game.setScore(game.getScore() + pointsPerStone);
        scoreLabel.setText(Integer.toString(game.getScore()));
        addSplatterEffect(nx, ny, game.colors.get(type));

        Integer count = collected.get(type);
        count = (count == null) ? 0 : count;
        count += 1;

        collected.put(type, count);

        totalStones = totalStones + 1;
        // Overwrites key 0 with the running total, which isFinished checks against required0
        // through totalStones.
        collected.put(0, totalStones);
    }

    public void addSplatterEffect(float nx, float ny, Color color) {
        final ParticleEffectActor pea = new ParticleEffectActor(game, "splatter");
        pea.setPosition(nx, ny);
        pea.setColor(color);
        pea.start();
        stage.addActor(pea);
    }

    public void addStarEffect(float nx, float ny) {
        final ParticleEffectActor pea = new ParticleEffectActor(game, "star");
        pea.setPosition(nx, ny);
        pea.start();
        stage.addActor(pea);
    }

    public void resetPointsPerStone() {
        pointsPerStone = 5;
        pointsSound = 0;
    }

    /**
     * The points go 5, 10, 15 and so on. The sound index cycles 0 to 7, so the eighth step after a
     * reset wraps from 7 back to 0.
     */
    public void increasePointsPerStone() {
        pointsPerStone += 5;
        pointsSound += 1;
        if (pointsSound > 7) pointsSound = 0;
    }

    public void playPointsSound() {
        game.playScore(pointsSound);
    }

    /**
     * Scores five times pointsPerStone. Only the signs of dx and dy are used: each becomes the
     * distance to that edge of the field. At x 2 on a field 8 wide, a positive dx sends the
     * splatter 300 units right over 1 second, and then the effect is allowed to complete.
     */
    public void linePlop(int x, int y, int dx, int dy) {
        final float nx = field.getX() + x * 50 + 25;
        final float ny = field.getY() + y * 50 + 25;
        game.setScore(game.getScore() + pointsPerStone * 5);
        scoreLabel.setText(Integer.toString(game.getScore()));
        final ParticleEffectActor pea = new ParticleEffectActor(game, "splatter");
        pea.setPosition(nx, ny);
        if (dx < 0) {
            dx = -x * 50;
        } else if (dx > 0) {
            dx = (game.getLevel().width - x) * 50;
        }
        if (dy < 0) {
            dy = -y * 50;
        } else if (dy > 0) {
            dy = (game.getLevel().height - y) * 50;
        }
        pea.addAction(Actions.sequence(Actions.moveBy(dx, dy, 1), Actions.run(new Runnable() {
            @Override
            public void run() {
                pea.allowCompletion();
            }
        })));
        pea.start();
        stage.addActor(pea);
    }

    /**
     * Each call first uses one stone from the budget, then tests every required count above zero.
     * Required0 is tested against the overall total and the others against their own types. A win
     * starts win(). Otherwise, a stone-limited level whose budget has gone below zero while
     * running is lost with continuing allowed. Returns whether the level was won.
     */
    public boolean isFinished() {
        stonesAvail -= 1;
        boolean won = true;
        if (game.getLevel().required0 > 0 && totalStones < game.getLevel().required0) {
            won = false;
        }
        if (game.getLevel().required1 > 0 && collected.get(1) < game.getLevel().required1) {
            won = false;
        }
        if (game.getLevel().required2 > 0 && collected.get(2) < game.getLevel().required2) {
            won = false;
        }
        if (game.getLevel().required3 > 0 && collected.get(3) < game.getLevel().required3) {
            won = false;
        }
        if (game.getLevel().required4 > 0 && collected.get(4) < game.getLevel().required4) {
            won = false;
        }
        if (game.getLevel().required5 > 0 && collected.get(5) < game.getLevel().required5) {
            won = false;
        }
        if (game.getLevel().required6 > 0 && collected.get(6) < game.getLevel().required6) {
            won = false;
        }
        if (game.getLevel().required7 > 0 && collected.get(7) < game.getLevel().required7) {
            won = false;
        }
        if (game.getLevel().required8 > 0 && collected.get(8) < game.getLevel().required8) {
            won = false;
        }
        if (won) {
            win();
        } else {
            if (stonesAvail < 0 && game.getLevel().maxStones > 0) {
                if (running) {
                    canContinue = true;
                    loose();
                    won = false;
                }
            }
        }
        return won;
    }

    @Override
    public ThreeTris getGame() {
        return game;
    }

    public void addSeconds(int n) {
        // A timer that has run out restarts at 1, so addSeconds(10) after a timeout leaves 11
        // seconds. Play then resumes and the gameover banner is taken off the stage.
        if (runTimer <= 0) {
            runTimer = 1;
        }
        runTimer += n;
        gameover.remove();
        running = true;
        loosing = false;
    }

    /**
     * Resumes play like addSeconds; stonesAvail grows by n.
     */
    public void addMoves(int n) {
        // The budget may already be negative after a loss in isFinished; at −1, addMoves(5) leaves
        // 4. runTimer is left alone.
        stonesAvail += n;
        gameover.remove();
        running = true;
        loosing = false;
    }

    @Override
    public void onButtonDown(int key) {

        // While a dialog is visible, it receives every key and the game gets none.
        if (dialog != null && dialog.visible) {
            dialog.onButtonDown(key);
            return;
        }

        // UNKNOWN, DPAD_CENTER and BUTTON_A act as the A button, and the long list that follows
        // acts as B. Arrow keys set the dpad direction, which render turns into moves; any other
        // key goes to the superclass.
        if (key == Input.Keys.UNKNOWN || key == Input.Keys.DPAD_CENTER || key == Input.Keys.BUTTON_A) {
            buttonAPressed();
        } else if (key == Input.Keys.SOFT_LEFT || key == Input.Keys.BUTTON_B || key == Input.Keys.NUM_0 || key == Input.Keys.BUTTON_START || key == Input.Keys.SOFT_RIGHT || key == Input.Keys.NUM_1 || key == Input.Keys.NUMPAD_1 || key == Input.Keys.DEL || key == Input.Keys.MEDIA_PLAY_PAUSE) {
            buttonBPressed();
        } else if (key == Input.Keys.DOWN) {
            dpad.setDirection(Dpad.DOWN);
        } else if (key == Input.Keys.UP) {
            dpad.setDirection(Dpad.UP);
        } else if (key == Input.Keys.LEFT) {
            dpad.setDirection(Dpad.LEFT);
        } else if (key == Input.Keys.RIGHT) {
            dpad.setDirection(Dpad.RIGHT);
        } else {
            super.onButtonDown(key);
        }
    }

    @Override
    public void onButtonUp(int key) {
        if (dialog != null && dialog.visible) {
            dialog.onButtonUp(key);
            return;
        }

        // Clears the direction only when the released key matches it, so letting go of LEFT while
        // RIGHT is set keeps RIGHT.
        if (key == Input.Keys.DOWN) {
            if (dpad.getDirection() == Dpad.DOWN) dpad.setDirection(0);
        } else if (key == Input.Keys.UP) {
            if (dpad.getDirection() == Dpad.UP) dpad.setDirection(0);
        } else if (key == Input.Keys.LEFT) {
            if (dpad.getDirection() == Dpad.LEFT) dpad.setDirection(0);
        } else if (key == Input.Keys.RIGHT) {
            if (dpad.getDirection() == Dpad.RIGHT) dpad.setDirection(0);
        } else {
            super.onButtonUp(key);
        }
    }

}
