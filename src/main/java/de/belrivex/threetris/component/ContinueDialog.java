/*
 * Offer shown on a PlayScreen when a game is about to be lost: the player can spend coins to
 * continue or give up. Its message and buttons depend on whether the level is timed and whether
 * the player holds at least 5 coins. Continuing adds 20 seconds or 5 moves. Giving up marks the
 * screen as unable to continue and ends the game there.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class ContinueDialog extends MBDialog {

    public ContinueDialog(final ThreeTris tris, StagedScreen context, String text) {
        super(tris, context, tris.getMsg().get("ohno"));
        Image diaback = new Image(tris.diaback);
        diaback.setX(-300);
        diaback.setY(-280);
        diaback.setWidth(600);
        diaback.setHeight(400);
        getActor().addActor(diaback);

        Label.LabelStyle style = new Label.LabelStyle(tris.font, Color.YELLOW);
        Label main;
        // A level with maxTime > 0 is timed, so the time-based offer text is chosen.
        if (tris.getLevel().maxTime > 0) main = new Label(tris.getMsg().get("payconttime"), style);
        else main = new Label(tris.getMsg().get("paycont"), style);
        // With fewer than 5 coins the offer text is replaced, and the continue button below is not
        // added to the dialog.
        if (tris.getCoins() < 5) main.setText(tris.getMsg().get("paynocoins"));
        main.setFontScale(0.75f);
        main.setWrap(true);
        main.setWidth(500);
        main.setAlignment(Align.center);
        main.setX(-250);
        main.setY(-90);
        getActor().addActor(main);

        Label ans = new Label(tris.getMsg().get("almostDone"), tris.menuStyle);
        ans.setWrap(true);
        ans.setWidth(500);
        ans.setX(-250);
        ans.setY(-110+300);
        getActor().addActor(ans);

        ImageButton cont = new ImageButton(tris, tris.getMsg().get("continue"), new Runnable() {
            @Override
            public void run() {
                buyClick();
            }
        });
        cont.setPosition(-getWidth()/4-cont.getWidth()/2, -270);
        if (tris.getCoins() >= 5) {
            buttons.add(cont);
            getActor().addActor(cont);
        }
        ImageButton cmd = new ImageButton(tris, tris.getMsg().get("giveup"), new Runnable() {
            @Override
            public void run() {
                abortClick();
            }
        });
        cmd.setPosition(getWidth()/4-cmd.getWidth()/2, -380);
        buttons.add(cmd);

        setWidth(680);
        setHeight(800);
        setX(context.getStage().getWidth() / 2 - getWidth() / 2);
        getActor().addActor(cmd);
    }

    private void abortClick() {
        hide();
        ((PlayScreen)context).canContinue = false;
        ((PlayScreen)context).loose();
    }

    private void buyClick() {
        // If buyContinue reports failure, the click falls through to giving up.
        if (game.buyContinue()) {
            hide();
            PlayScreen parent = ((PlayScreen) this.context);
            if (game.getLevel().maxTime > 0) parent.addSeconds(20);
            else parent.addMoves(5);
        } else {
            abortClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back counts as giving up.
        abortClick();
        return true;
    }
}
