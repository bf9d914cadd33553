/*
 * Shows the splash screen: a stage-sized white background, then an animated logo built from image
 * pieces, then a loading bar, before moving on to the menu. The constructor queues one action
 * sequence on the stage. After 0.25 s its first run step creates every texture, calls
 * game.initEarly(), builds the logo and sets initWhenReady. The last run step comes 5.5 s after
 * the sequence starts and sets the flag again. From render, once the flag is set, the game's
 * manager is polled each frame until update() returns true. Then initialize() runs once and hands
 * off to "menu" through game.fadeThenEnd.
 */
package de.belrivex.threetris.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.belrivex.threetris.ThreeTris;

public class SplashScreen extends StagedScreen {
    /**
     * Every logo and progress-bar texture stays null until the first run step of the constructor's
     * sequence creates it.
     */
    public Texture triplay_greenm;
    private Texture triplay_green2;
    private Texture triplay_e1;
    private Texture triplay_e2;
    private Texture triplay_e3;
    private Texture triplay_green;
    private Texture triplay_violet;
    private Texture triplay_blue;
    private Texture triplay;
    private Texture proghole;
    private Texture progfill;
    /**
     * Seconds summed from render deltas; the progress bar is drawn only once this passes 1.
     */
    private float elapsed;
    /**
     * Set by the action sequence; while false, render never polls the manager.
     */
    private boolean initWhenReady = false;
    /**
     * Keeps initialize() to a single call even though the manager is polled every frame.
     */
    private boolean initialized = false;

    private final Texture spl;

    public SplashScreen(ThreeTris game) {
        super(game);

        spl = new Texture(Gdx.files.internal("data/white.png"));
        Image bg = new Image(spl);
        bg.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        // Timing: fadeIn takes 0.25 s, then loading and logo setup run, then 5 s of delay, then
        // fadeOut for 0.25 s, so the last run step fires at 0.25 + 5 + 0.25 = 5.5 s.
        stage.addAction(sequence(
                fadeIn(0.25f), run(new Runnable() {
                    @Override
                    public void run() {
                        triplay = new Texture("data/triplay.png");
                        triplay_blue = new Texture("data/triplay_blue.png");
                        triplay_green = new Texture("data/triplay_green.png");

                        triplay_greenm = new Texture("data/triplay_greenm.png");
                        triplay_green2 = new Texture("data/triplay_green2.png");
                        triplay_violet = new Texture("data/triplay_violet.png");
                        triplay_e1 = new Texture("data/triplay_e1.png");
                        triplay_e2 = new Texture("data/triplay_e2.png");
                        triplay_e3 = new Texture("data/triplay_e3.png");
                        proghole = new Texture("data/progressbar_hole.png");
                        progfill = new Texture("data/progressbar_orange.png");

                        // Called after all textures exist and before the logo is built, inside the
                        // same single run step.
                        game.initEarly();

                        initLogo();
                        initWhenReady = true;
                    }
                }), delay(5), fadeOut(0.25f), run(new Runnable() {
                    @Override
                    public void run() {
                        initWhenReady = true;
                    }
                })));
        stage.addActor(bg);

        Gdx.input.setInputProcessor(stage);

    }

    /**
     * Needs the logo textures to be created first, because each Image here is built straight from
     * them.
     */
    public void initLogo() {
        float shiftY;
        // Portrait (width < height) moves the whole logo by x -200 and y +500, so the green piece
        // sits at (258, 780) instead of (458, 280).
        if (stage.getWidth() < stage.getHeight()) {
            shiftY = 500f;
        } else {
            shiftY = 0f;
        }
        float shiftX;
        if (stage.getWidth() < stage.getHeight()) {
            shiftX = -200f;
        } else {
            shiftX = 0f;
        }
        Image image_tri_green = new Image(triplay_green);
        image_tri_green.setPosition(shiftX + 458f, 280f + shiftY);

        Image triml = new Image(triplay_greenm);
        // Both halves start at the green piece's top edge. triml starts with height 0 and grows to
        // 150 x 290 while trimr rises 290 over the same 0.5 s.
        triml.setPosition(shiftX + 458f, image_tri_green.getHeight() + 280f + shiftY);
        triml.setHeight(0f);
        Image trimr = new Image(triplay_green2);
        trimr.setPosition(shiftX + 458f, image_tri_green.getHeight() + 280f + shiftY);
        triml.addAction(sizeTo(150f, 290f, 0.5f, Interpolation.sineIn));
        trimr.addAction(moveBy(0f, 290f, 0.5f, Interpolation.sineIn));

        Image tri_violet = new Image(triplay_violet);
        // Rotation pivots at (75, 75). The piece starts invisible at -90 degrees, then after 0.45
        // s fades in over 0.3 s while turning 60 degrees to rest at -30.
        tri_violet.setOrigin(75f, 75f);
        tri_violet.setPosition(image_tri_green.getX(), 569f + shiftY);
        tri_violet.rotateBy(-90f);
        tri_violet.setColor(1f, 1f, 1f, 0f);
        tri_violet.addAction(delay(.45f, parallel(fadeIn(.3f), rotateBy(60f, 1.25f, Interpolation.elasticOut))));

        Image tri_blue = new Image(triplay_blue);
        // Pivot is 75 in from the right edge. The piece starts at -30 degrees and settles at +30,
        // starting 0.2 s after the violet piece.
        tri_blue.setOrigin(tri_blue.getWidth() - 75f, 75f);
        tri_blue.setPosition(image_tri_green.getX() - 37f, 426f + shiftY);
        tri_blue.rotateBy(-30f);
        tri_blue.setColor(1f, 1f, 1f, 0f);
        tri_blue.addAction(delay(.65f, parallel(fadeIn(.3f), rotateBy(60f, 1.25f, Interpolation.elasticOut))));

        Image tri_orange = new Image(triplay);
        // Only portrait has shiftY > 0. There the piece drops 400, from y 905 to 505 at x 150. In
        // landscape it slides 400 right, from x 533 to 933.
        if (shiftY > 0) {
            tri_orange.setPosition(150f, 405f + shiftY);
            tri_orange.setColor(1f, 1f, 1f, 0f);
            tri_orange.addAction(delay(.5f, parallel(fadeIn(.25f), moveBy(0f, -400f, 1.5f, Interpolation.elasticOut))));
        } else {
            tri_orange.setPosition(image_tri_green.getX() + 75f, 405f);
            tri_orange.setColor(1f, 1f, 1f, 0f);
            tri_orange.addAction(delay(.5f, parallel(fadeIn(.25f), moveBy(400f, 0f, 1.5f, Interpolation.elasticOut))));
        }

        Image e1 = new Image(triplay_e1);
        // The three pieces fade in at 0.5, 0.75 and 1.0 s, each over 0.5 s, so all are visible by
        // 1.5 s.
        e1.setPosition(image_tri_green.getX(), 513f + shiftY);
        e1.setColor(1f, 1f, 1f, 0f);
        e1.addAction(delay(.5f, fadeIn(.5f)));

        Image e2 = new Image(triplay_e2);
        e2.setPosition(image_tri_green.getX() + 174f, 425f + shiftY);
        e2.setColor(1f, 1f, 1f, 0f);
        e2.addAction(delay(.75f, fadeIn(.5f)));

        Image e3 = new Image(triplay_e3);
        e3.setPosition(image_tri_green.getX(), 280f + shiftY);
        e3.setColor(1f, 1f, 1f, 0f);
        e3.addAction(delay(1f, fadeIn(.5f)));

        // Order of addActor is draw order: the orange, blue and violet pieces go under the green
        // piece, and e1 to e3 are drawn on top.
        stage.addActor(tri_orange);
        stage.addActor(tri_blue);
        stage.addActor(tri_violet);

        stage.addActor(image_tri_green);
        stage.addActor(triml);
        stage.addActor(trimr);

        stage.addActor(e1);
        stage.addActor(e2);
        stage.addActor(e3);
    }

    private void initialize() {
        // The flag is set before the game calls so the next render frame cannot start a second
        // hand-off.
        initialized = true;
        game.initialize();
        game.fadeThenEnd(this, "menu");
    }

    @Override
    public void render(float delta) {
        // The parent clears the screen and draws the stage first, so the bar below appears on top
        // of the logo.
        super.render(delta);
        this.elapsed += delta;
        if (game.getManager() != null) {
            if (elapsed > 1f) {
                // proghole and progfill are created together in the same run step, so checking one
                // is enough.
                if (proghole != null) {
                    // The stage has already ended its own batch in draw(), so the bar needs its
                    // own begin/end pair.
                    stage.getBatch().begin();
                    stage.getBatch().draw(proghole, stage.getWidth() / 2 - 553f, 10f);
                    // The fill is drawn 2 px right of the hole, and its source width grows with
                    // progress. For example, progress 0.5 gives (int)(0.5 × 1104) = 552 px, and
                    // 1.0 gives 1104 px, all 14 px tall.
                    stage.getBatch().draw(progfill, stage.getWidth() / 2 - 553f + 2f, 11f, 0, 0, (int) (game.getManager().getProgress() * 1104f), 14);
                    stage.getBatch().end();
                }
            }
        }
        if (initWhenReady && !initialized) {
            // update() is called each frame once initWhenReady is set; initialize runs once, on
            // the first frame where it returns true.
            if (game.getManager() != null && game.getManager().update()) {

                initialize();
            }
        }
    }

    @Override
    public void onEnd() {
        super.onEnd();

    }

}
