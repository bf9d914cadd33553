/*
 * Coin counter widget: a 300x80 dark translucent box holding a coin animation and a right-aligned
 * label. The label is refreshed from the game's coin total on every act. A completed tap inside
 * the box opens the buy dialog of the owning screen, so the context has to be a SelectScreen.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Gdx;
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

public class MoneyBar extends Group {
    private final StagedScreen context;
    private final ThreeTris game;
    protected Label label;

    public MoneyBar(ThreeTris game, StagedScreen context) {
        this.context = context;
        this.game=game;

        setWidth(300);
        setHeight(80);

        Image scoreBack = new Image(game.selector);
        scoreBack.setColor(.1f, .1f, .1f, .8f);
        scoreBack.setWidth(300);
        scoreBack.setHeight(80);
        scoreBack.setX(0);
        scoreBack.setY(0);
        addActor(scoreBack);

        AnimatedImage animatedImage=new AnimatedImage(game.coinAnimation);
        animatedImage.setX(12);
        animatedImage.setY(16);

        animatedImage.setScale(2);

        addActor(animatedImage);

        label =new Label("0",game.menuStyle);
        label.setAlignment(Align.right);
        label.setX(80);
        label.setY(5);
        label.setWidth(190);

        addActor(label);


        setTouchable(Touchable.enabled);

        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true is what makes the group receive the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are local to the bar, so only releases that end over it count; releases
                // dragged off it are logged and ignored.
                if(x>=0&&x<=getWidth()&&y>=0&&y<=getHeight()){
                    clicked();
                }else{
                    Gdx.app.log(ThreeTris.TAG, "x=" + x + ",y=" + y);
                }
            }
        });
    }

    /**
     * Throws ClassCastException if the context is any other screen type.
     */
    private void clicked() {
        ((SelectScreen) context).showBuyDialog();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Reading the coin total every frame keeps the label current without any change
        // notification.
        label.setText(
                Integer.toString(game.getCoins()));
    }
}
