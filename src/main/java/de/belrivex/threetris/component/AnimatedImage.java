/*
 * Image actor that, when built from an Animation, sets its drawable region on each act call to the
 * looping key frame for the summed state time, and marks itself finished once that time passes the
 * animation's length. Built from a plain Texture it stays still, because act returns before doing
 * anything.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

    protected Animation<TextureRegion> animation = null;
    protected float stateTime = 0;
    protected boolean finished = false;
    protected Runnable onFinish;
    private boolean stopped = false;

    public AnimatedImage(Texture texture) {
        super(texture);
        animation = null;
    }

    public AnimatedImage(Animation<TextureRegion> animation) {
        super(animation.getKeyFrame(0));
        this.animation = animation;
    }

    public Runnable getOnFinish() {
        return onFinish;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    @Override
    public void act(float delta) {
        // Static images skip both the frame update and the base act, so actions added to them do
        // not run.
        if (animation == null) return;
        if (!stopped) {
            stateTime += delta;
            // Get current frame of animation for the current stateTime
            ((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(stateTime, true));
        }
        super.act(delta);
        // Frames keep looping on screen, but once stateTime exceeds the duration, onFinish runs
        // again on every later act call; stopAnimation resets stateTime to 0.
        if (animation.isAnimationFinished(stateTime)) {
            finished = true;
            if (onFinish != null) onFinish.run();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void stopAnimation() {
        stopped = true;
        stateTime = 0;
        ((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(0, true));
    }
}
