/*
 * Vertical scroll handler for a level list: pans move the content directly through the
 * GestureCallback, and flings start a one-second eased glide that act advances each frame. Any
 * touch-down, tap, pan or zoom cancels a running glide. After each act the content is pushed back
 * inside its bounds using the callback's highest, lowest, height and lower-border values. Every
 * handler returns false, so the events are not marked as handled.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SelectLevelGesture implements GestureDetector.GestureListener{

    /**
     * Seconds left in the current glide, counting down from 1 to 0.
     */
    protected float flingTimer=0;
    Interpolation flinger;
    /**
     * Cap on the fling velocity used as glide distance.
     */
    int maxFling=500;
    protected float scrollVeloY =0f;

    private int minY;
    private Vector2 orgPos;
    
    private final GestureCallback callback;

    public SelectLevelGesture(GestureCallback callback) {

        this.callback = callback;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

            scrollVeloY =0;
            flingTimer=0;

        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
            scrollVeloY =0;
            flingTimer=0;
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Only flings faster than 50 on either axis start a glide; slower ones stop any glide in
        // progress.
        if((Math.abs(velocityX)>50||Math.abs(velocityY)>50)) {

            orgPos = new Vector2(0, callback.getDy());
            flinger=Interpolation.sineOut;
            // The glide distance is the clamped vertical velocity, so -800 becomes -500; a fast
            // horizontal fling starts the timer with zero distance, so the content holds still.
            if(Math.abs(velocityY)>50){
                if (velocityY < -maxFling) {
                    scrollVeloY = -maxFling;
                } else if (velocityY > maxFling) {
                    scrollVeloY = maxFling;
                } else {
                    scrollVeloY = velocityY;
                }
            }else{
                scrollVeloY = 0;
            }
            flingTimer = 1;
        }else{
            scrollVeloY =0;
            flingTimer=0;
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {

        flingTimer=0;
        callback.moveY(deltaY);

        return false;
    }

    public void setMinY(int y){
        minY =y;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {

        flingTimer=0;

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    public void act(float delta) {

        flingTimer -= delta;
        if (flingTimer <= 0) {
            flingTimer = 0;
        } else {
            // Example: with 0.75 s left, progress is 0.25 and sineOut gives about 0.38, so at
            // velocity 500 the offset is about 191 past orgPos.
            float progress = (1 - (flingTimer / 1));
            callback.setDy(orgPos.y + (flinger.apply(progress)
                    * scrollVeloY));
        }
        // Runs every frame, whether or not a glide is active.
        if(callback.getHighest()<callback.getHeight()){
            callback.moveY(callback.getHighest() - callback.getHeight());
        }
        if (callback.getLowest() > callback.getLowerBorder()) {
            callback.moveY(callback.getLowest()-callback.getLowerBorder());
        }
    }
}
