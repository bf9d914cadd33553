/*
 * Builds a clickable button from a stretched background image with a text label on top. A click on
 * either one plays the game's click sound and then runs the given callback. The image, and with it
 * the group, is as wide as the label plus padding.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;

import de.belrivex.threetris.ThreeTris;

public class ImageButton extends Group {
    private final Image image;

    public ImageButton(final ThreeTris game, String text, final Runnable onclick) {
        image = new Image(game.button);
        image.setWidth(100);
        image.setHeight(80);
        image.setPosition(0, 0);
        addActor(image);
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playClick();
                onclick.run();
            }
        });
        Label l = new Label(text, game.blackStyle);
        // Adds 50 px of padding on each side of the text, since the label sits at x = 50; a 120 px
        // label gives a 220 px wide image and group.
        image.setWidth(l.getWidth() + 100);
        l.setPosition(50, 5);
        l.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playClick();
                onclick.run();
            }
        });
        addActor(l);
        setWidth(image.getWidth());
        setHeight(80);
    }


    /**
     * Callers that read this group's listeners through this method get the background image's list
     * instead of the group's own.
     */
    @Override
    public DelayedRemovalArray<EventListener> getListeners() {
        return image.getListeners();
    }
}
