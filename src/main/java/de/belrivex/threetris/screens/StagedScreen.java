/*
 * Base for screens built around a scene2d Stage. The stage's virtual size comes from the window's
 * orientation at construction. Each frame clears to backgroundColor, then steps and draws the
 * stage. Resizing updates the viewport with the camera centred. Back presses go to the registered
 * listeners in order until one consumes the press. The remaining hooks here have empty bodies.
 */
package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import de.belrivex.threetris.ThreeTris;

import java.util.LinkedList;
import java.util.List;

public abstract class StagedScreen extends ScreenAdapter {
    protected Stage stage;
    protected final ThreeTris game;
    protected List<BackListener> backListeners = new LinkedList<BackListener>();
    /**
     * Opaque black unless a subclass changes it; render clears to this colour each frame.
     */
    protected Color backgroundColor = new Color(0, 0, 0, 1);

    public Stage getStage() {
        return this.stage;
    }

    public StagedScreen(ThreeTris game) {
        // Only a strictly wider window gets 1600 x 960; a square or taller one gets 960 x 1600. A
        // StretchViewport fills the screen without keeping the aspect ratio.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            stage = new Stage(new StretchViewport(1600f, 960f));
        } else {
            stage = new Stage(new StretchViewport(960f, 1600f));
        }
        this.game = game;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getStage().act(delta);
        getStage().draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        if (getStage() != null) {
            // Passing true centres the camera on the virtual area.
            getStage().getViewport().update(width, height, true);
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public boolean onBackPressed() {
        // Walks a copy of the list, so a listener can unregister itself during the loop without a
        // ConcurrentModificationException.
        for (BackListener b : new LinkedList<BackListener>(backListeners)) {
            if (b.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void onButtonUp(int keyCode) {

    }

    public void onButtonDown(int keyCode) {

    }

    public void registerBackListener(BackListener listener) {
        backListeners.add(listener);
    }

    public void unregisterBackListener(BackListener listener) {
        backListeners.remove(listener);
    }

    /**
     * Returns the stage itself as the input processor.
     */
    public InputProcessor getMultiplexer() {
        return stage;
    }

    public ThreeTris getGame() {
        return game;
    }

    public void onStart() {

    }

    public void onEnd() {

    }
}
