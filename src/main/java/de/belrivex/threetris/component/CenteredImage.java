/*
 * Image actor that keeps a fixed center point instead of a corner. Before each draw it works out
 * the corner from that center and the current scale, so scaling grows or shrinks it around the
 * center. Constructors can start a delayed, bouncing pop-in that plays a sound, and setOnClick
 * adds press feedback and a click callback.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.belrivex.threetris.ThreeTris;

public class CenteredImage extends Image {

    protected float centerX;
    protected float centerY;
    protected ThreeTris game;

    public CenteredImage(ThreeTris game, Texture tex, float cx, float cy, float delay, float scale) {
        super(tex);
        this.game = game;
        setCenter(cx, cy);
        popup(delay, scale);
    }

    public CenteredImage(ThreeTris game, Texture tex, float cx, float cy, float delay, float scale, boolean immidiate) {
        super(tex);
        this.game = game;
        setCenter(cx, cy);
        if (immidiate) setScale(scale, scale);
        else popup(delay, scale);
    }

    public CenteredImage(ThreeTris game, Texture tex, float cx, float cy) {
        super(tex);
        this.game = game;
        setCenter(cx, cy);
    }

    public void setCenter(float cx, float cy) {
        centerX = cx;
        centerY = cy;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Example: width 100 at scale 0.5 with centerX 200 gives x = 200 - 25 = 175; any position
        // set elsewhere is overwritten here.
        setX(centerX - getWidth() * getScaleX() / 2f);
        setY(centerY - getHeight() * getScaleY() / 2f);
        super.draw(batch, parentAlpha);
    }

    public void popup(float delay, final float scale) {
        // Scale zero hides the image until the delay ends; then the plop sound plays and it
        // bounces to the target scale over half a second.
        setScale(0,0);
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.playPlop();
            }
        }), Actions.scaleTo(scale, scale, 0.5f, Interpolation.bounceOut)));
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    @Override
    public void moveBy(float x, float y) {
        // The center moves too, because draw would otherwise reset the position to the old center.
        if (x != 0 || y != 0) {
            centerX += x;
            centerY += y;
            super.moveBy(x, y);
        }
    }

    public void setOnClick(final Runnable func){
        setTouchable(Touchable.enabled);
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing actions cancels a running pop-in or release bounce before the press
                // shrink starts.
                getActions().clear();
                addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.bounceOut));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                getActions().clear();
                addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut));
                // Release always bounces back to scale 1, not to any popup scale; the callback
                // runs only if the release point lies within the unscaled local bounds.
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight() && func != null) func.run();
            }
        });
    }

}
