/*
 * Shows the game-over dialog when no moves are left: a stone picture, a message and a single back
 * button. Pressing that button or the back key hides the dialog and fades out to the select
 * screen.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.StagedScreen;

public class LevelLostDialog extends MBDialog {
    public LevelLostDialog(ThreeTris tris,
                           StagedScreen ctx) {
        super(tris, ctx, tris.getMsg().get("gameover"));

        TextureRegion k = tris.tr("stone");
        CenteredImage c = new CenteredImage(tris, k.getTexture(), -4, 226);
        getActor().addActor(c);

        Label l = new Label(tris.getMsg().get("noMoreMoves"), tris.menuStyle);
        l.setWrap(true);
        l.setWidth(600);
        l.setAlignment(Align.center);
        l.setX(-300);
        l.setY(-100);

        getActor().addActor(l);

        ImageButton b = new ImageButton(tris, tris.getMsg().get("back"), new Runnable() {
            @Override
            public void run() {
                backClick();
            }
        });
        buttons.add(b);
        // Centers the button on the dialog's width at that moment, 380 px below the group's
        // origin.
        b.setPosition(getWidth() / 2 - b.getWidth() / 2, -380);

        getActor().addActor(b);

        setWidth(680);
        setHeight(800);

        this.setX(ctx.getStage().getWidth() / 2 - getWidth() / 2);
    }

    private void backClick() {
        hide();
        game.fadeThenEnd(context, "select");
    }

    private void abortClick() {
        hide();
        game.fadeThenEnd(context, "select");
    }

    /**
     * Leaves exactly as the back button does, then returns true to report the back key as handled.
     */
    @Override
    public boolean onBackPressed() {
        abortClick();
        return true;
    }
}
