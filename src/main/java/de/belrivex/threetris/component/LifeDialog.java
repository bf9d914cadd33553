/*
 * Offers extra lives for purchase, with a heart, a prompt, a live countdown to the next free life,
 * and buy and back buttons. Each frame act recomputes the countdown from the game's next-life time
 * with the same 15-minute arithmetic as the life bar, and shows the full text once five lives are
 * reached. A failed purchase hides this dialog and asks the select screen to show its oh-no dialog
 * instead.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.SelectScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class LifeDialog extends MBDialog {
    /**
     * Countdown label, written only by act, so it stays empty until the first frame.
     */
    private final Label timel;


    public LifeDialog(ThreeTris tris, StagedScreen ctx) {
        super(tris, ctx, tris.getMsg().get("lifes"));

        Image im = new Image(tris.diaback);
        im.setX(-300);
        im.setY(-280);
        im.setWidth(600);
        im.setHeight(400);
        getActor().addActor(im);


        CenteredImage c = new CenteredImage(tris, tris.heart, -4, 226);
        getActor().addActor(c);

        Label l = new Label(tris.getMsg().get("buylifes"), tris.menuStyle);
        l.setFontScale(0.75F);
        l.setWrap(true);
        l.setWidth(500);
        l.setAlignment(Align.center);
        l.setX(-250);
        l.setY(-114);

        getActor().addActor(l);

        timel = new Label("", tris.menuStyle);
        timel.setWrap(true);
        timel.setWidth(440);
        timel.setX(-220);
        timel.setY(200);
        timel.setAlignment(Align.center);

        getActor().addActor(timel);

        setWidth(680);

        ImageButton b = new ImageButton(tris, tris.getMsg().get("buy"), new Runnable() {
            @Override
            public void run() {
                buyClick();
            }
        });
        // With the dialog 680 px wide, the two buttons are centered 220 px left and right of the
        // origin: -170 - 50 for buy and 170 + 50 for back.
        b.setPosition(-getWidth() / 4 - b.getWidth() / 2 - 50, -380);
        getActor().addActor(b);
        buttons.add(b);

        ImageButton bback = new ImageButton(tris, tris.getMsg().get("back"), new Runnable() {
            @Override
            public void run() {
                abortClick();
            }
        });
        bback.setPosition(getWidth() / 4 - bback.getWidth() / 2 + 50, -380);
        getActor().addActor(bback);
        buttons.add(bback);
        setWidth(680);
        setHeight(800);
        this.setX(ctx.getStage().getWidth() / 2 - getWidth() / 2);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if (game.getEnergy() < 5) {
            long nextEnergyProgress = 15 * 60 - (game.getNextEnergy() - System.currentTimeMillis()) / 1000;
            // Reached once the due time is at least a second past; the modulo shows the time left
            // in the following period, so 60 s past due gives progress 960, ll 840, shown as
            // 14:00.
            if (nextEnergyProgress > 15 * 60) {
                nextEnergyProgress = 15 * 60 - (game.getNextEnergy() - System.currentTimeMillis()) / 1000;
                if (game.getEnergy() < 5) {
                    Long ll = 15 * 60 - (nextEnergyProgress % (15 * 60));
                    timel.setText(Long.toString(ll / 60) + ":" + (ll % 60 < 10 ? "0" : "") + Long.toString(ll % 60));
                } else {
                    timel.setText(game.getMsg().get("full"));
                }
            } else {
                Long ll = 15 * 60 - (nextEnergyProgress % (15 * 60));
                timel.setText(Long.toString(ll / 60) + ":" + (ll % 60 < 10 ? "0" : "") + Long.toString(ll % 60));
            }
        } else {
            timel.setText(game.getMsg().get("full"));
        }
    }

    private void abortClick() {
        hide();
    }

    /**
     * buyLives reports success; the dialog closes either way, and on failure the cast requires
     * context to be a SelectScreen.
     */
    private void buyClick() {
        if (game.buyLives()) {
            hide();
        } else {
            hide();
            ((SelectScreen) context).showOhNoDialog();
        }
    }

    /**
     * The back key closes the dialog without buying and reports the key as handled.
     */
    @Override
    public boolean onBackPressed() {
        abortClick();
        return true;
    }
}
