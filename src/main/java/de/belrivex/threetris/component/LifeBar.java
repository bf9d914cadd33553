/*
 * Draws a dark bar showing the current number of lives and, while there are fewer than five, a
 * countdown to the next one; otherwise it shows the text for full. Each frame act reads energy and
 * the next-life time from the game and rewrites both labels. A tap released inside the bar opens
 * the lives dialog, or a confirmation dialog when lives are full, and stores it as the select
 * screen's current dialog.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.SelectScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class LifeBar extends Group {
    private StagedScreen context;
    private ThreeTris game;
    protected Label l;
    protected Label timel;

    public LifeBar(ThreeTris game, StagedScreen context) {
        this.context = context;
        this.game = game;
        this.setWidth(300);
        this.setHeight(80);
        Image i = new Image(game.selector);
        i.setColor(0.1F, 0.1F, 0.1F, 0.8F);
        i.setWidth(300);
        i.setHeight(80);
        i.setX(0);
        i.setY(0);
        addActor(i);
        Image heart = new Image(game.heart);
        heart.setScale(0.75F);
        heart.setX(-10);
        addActor(heart);
        l = new Label("0", game.menuStyle);
        l.setAlignment(Align.left);
        l.setX(20);
        l.setY(10);
        l.setWidth(90);
        addActor(l);
        timel = new Label("0", game.menuStyle);
        timel.setAlignment(Align.right);
        timel.setX(90);
        timel.setY(5);
        timel.setWidth(190);
        addActor(timel);

        this.setTouchable(Touchable.enabled);
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming the touch down makes scene2d deliver the matching touch up to this
                // listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Coordinates are local, so the tap only counts when released within the 300 by 80
                // bar; dragging off before lifting cancels it.
                if (x >= 0 && x <= getWidth()) {
                    if (y >= 0 && y <= getHeight()) {
                        clicked();
                    }
                }
            }
        });
    }

    /**
     * Five lives counts as full; the casts require context to be a SelectScreen whenever this
     * runs.
     */
    private void clicked() {
        if (game.getEnergy() < 5) {
            LifeDialog d = new LifeDialog(game, context);
            ((SelectScreen) context).dialog = d;
            d.show();
        } else {
            ConfirmationDialog d = new ConfirmationDialog(game, context, "fullLife", "life5", "fullLifeInfo",
                    game.heart);
            ((SelectScreen) context).dialog = d;
            d.show();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        l.setText(Integer.toString(game.getEnergy()));
        if (game.getEnergy() < 5) {
            // one life per 15 minutes; show the remaining time as m:ss
            long nextEnergyProgress = 15 * 60 - (game.getNextEnergy() - System.currentTimeMillis()) / 1000;
            // getNextEnergy() is when the next life is due, so the seconds elapsed since the last
            // life are 900 minus the seconds still to wait. The remaining time is 900 minus elapsed
            // mod 900. For example, 1000 s elapsed gives 800, shown as "13:20".
            if (nextEnergyProgress > 15 * 60) {
                // Taken once the due time is at least a second in the past; the modulo wraps the
                // countdown into the following 15-minute period, so a due time 305 s ago gives
                // progress 1205, remainder 305, ll 595, shown as 9:55.
                l.setText(Integer.toString(game.getEnergy()));
                nextEnergyProgress = 15 * 60 - (game.getNextEnergy() - System.currentTimeMillis()) / 1000;
                if (game.getEnergy() < 5) {
                    Long ll = 15 * 60 - (nextEnergyProgress % (15 * 60));
                    timel.setText(Long.toString(ll / 60) + ":" + (ll % 60 < 10 ? "0" : "") + Long.toString(ll % 60));
                } else {
                    timel.setText(game.getMsg().get("full"));
                }
            } else {
                // While the next life is still ahead, progress is at most 900; 355 s left gives
                // progress 545 and ll 355, shown as 5:55, and single-digit seconds get a leading
                // zero, so 425 shows as 7:05.
                Long ll = 15 * 60 - (nextEnergyProgress % (15 * 60));
                timel.setText(Long.toString(ll / 60) + ":" + (ll % 60 < 10 ? "0" : "") + Long.toString(ll % 60));
            }
        } else {
            timel.setText(game.getMsg().get("full"));
        }
    }
}
