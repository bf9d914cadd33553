/*
 * Dialog shown when the player has too few coins: a caption, two wrapped, centered lines of text
 * and one buy button. The buy button closes this dialog and opens the buy dialog of the owning
 * SelectScreen; the back key just closes it.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.SelectScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class OhNoDialog extends MBDialog {
    public OhNoDialog(ThreeTris game, StagedScreen context) {
        super(game, context, game.getMsg().get("ohno"));

        Label cause = new Label(game.getMsg().get("tooFewCoinsInfo"),game.menuStyle);
        cause.setWrap(true);
        cause.setWidth(600);
        cause.setAlignment(Align.center);
        // The texts are centered on the group origin, which is why x is -300 for a width of 600.
        cause.setX(-300);
        cause.setY(-100);
        getActor().addActor(cause);

        Label info = new Label(game.getMsg().get("tooFewCoins"),game.menuStyle);
        info.setFontScale(0.75f);
        info.setWrap(true);
        info.setAlignment(Align.center);
        info.setWidth(600);
        info.setX(-300);
        info.setY(150);
        getActor().addActor(info);

        ImageButton buyButton = new ImageButton(game, game.getMsg().get("buyNow"), new Runnable() {
            @Override
            public void run() {
                buyClick();
            }
        });
        // getWidth() is read before setWidth(680) below, so it is the width the container has at
        // this point.
        buyButton.setPosition(
                getWidth()/2 - buyButton.getWidth()/2,
                -400+ 20
        );
        // Listed in buttons so the base dialog selects it on first draw and confirm keys trigger
        // it.
        buttons.add(buyButton);
        getActor().addActor(buyButton);

        setWidth(680);
        setHeight(800);
        setX(context.getStage().getWidth()/2- getWidth() /2);
    }
    private void buyClick(){
        hide();
        ((SelectScreen) context).showBuyDialog();
    }
    private void abortClick(){
        hide();
    }

    @Override
    public boolean onBackPressed() {
        abortClick();
        return true;
    }
}
