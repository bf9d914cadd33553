/*
 * Modal dialog that slides a panel in from above the stage, dims everything behind it with a black
 * fader, and lets the user move a highlight cursor over a list of button actors or confirm the
 * highlighted one. Subclasses put content in the inner Group and buttons in the buttons list
 * before show is called. show and hide run the enter and exit animations and register or
 * unregister the dialog as the screen's back listener. The first draw selects button 0; after
 * that, onButtonDown moves the selection with wrap-around and fires the selected button's first
 * listener on confirm keys.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.BackListener;
import de.belrivex.threetris.screens.StagedScreen;

import java.util.ArrayList;
import java.util.List;

public class MBDialog extends Container<Group> implements BackListener {

    /**
     * Set true by show and false by hide; this field is separate from the actor's own visibility.
     */
    public boolean visible=false;

    /**
     * Index into buttons of the highlighted entry; -1 means nothing is selected yet, which makes
     * the next selectButton snap the cursor into place instead of animating it.
     */
    protected int selectedButton=-1;

    /**
     * Each entry must have a ClickListener as its first listener, because confirming a selection
     * casts that listener and calls it.
     */
    protected List<Actor> buttons=new ArrayList<Actor>();

    private Runnable onClose;

    protected final ThreeTris game;

    protected final StagedScreen context;

    private final Image fader;

    protected Label caption;

    private final Image cursor;

    public MBDialog(ThreeTris game, StagedScreen context, String title) {
        super(new Group());
        this.game = game;
        this.context = context;

        setBackground(game.diaback);

        // Full-stage black image kept at alpha 0 until show fades it in; because it is touchable,
        // it takes touches aimed at actors behind the dialog.
        fader=new Image(game.black);
        fader.setWidth(context.getStage().getWidth());
        fader.setHeight(context.getStage().getHeight());
        fader.setTouchable(Touchable.enabled);
        Color color = fader.getColor();
        color.a=0;
        fader.setColor(color);

        if(title!=null&&!"".equals(title)) {
            caption = new Label(title, game.menuStyle);
            caption.setAlignment(Align.center);
        }

        // Highlight frame that moves over the selected button; clicking it confirms the selection
        // through onButtonDown(0).
        cursor=new Image(game.selector);
        cursor.setWidth(500);
        cursor.setHeight(80);
        cursor.setColor(game.cursorColor);

        cursor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onButtonDown(0);
            }
        });
    }

    /**
     * Called when the size of the actor changes
     */
    @Override
    public void sizeChanged() {
        super.sizeChanged();
        // captionHolder is only set by subclasses, so the base dialog skips this repositioning.
        if(captionHolder!=null) {
            captionHolder.setY(getHeight() - getPadTop() - getY());
            captionHolder.setWidth(getWidth() + getPadLeft() + getPadRight() - getX());
            caption.setWidth(getWidth());
        }
    }

    public void show(){
        // Starts just above the top edge so the moveTo below slides the panel down into view.
        setY(context.getStage().getHeight()+5);
        context.getStage().addActor(fader);
        fader.addAction(Actions.alpha(0.6f,0.5f));
        // Must come before the moveTo, because getStage() returns null until the dialog is on a
        // stage.
        context.getStage().addActor(this);
        // Example: a stage height of 1920 and a dialog height of 800 give a target y of 560,
        // reached in half a second with an overshoot.
        addAction(Actions.moveTo(getX(), getStage().getHeight() / 2 - getHeight() / 2, 0.5f, Interpolation.swingOut));
        context.registerBackListener(this);
        // With a single button the cursor is never added, since there is nothing to move between.
        if(buttons.size()>1){
            getActor().addActor(cursor);
        }
        visible=true;
    }
    public void hide(){
        context.unregisterBackListener(this);
        // The fader and the panel are removed from the stage only after their exit animations
        // finish.
        fader.addAction(Actions.sequence(Actions.fadeOut(0.5f),Actions.run(new Runnable() {
            @Override
            public void run() {
                fader.remove();
            }
        })));
        // Slides 50 units past the bottom edge in 0.3 seconds.
        addAction(Actions.sequence(Actions.moveTo(getX(), -getHeight()-50, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        })));
        visible=false;
        // onClose runs immediately, while the exit animations are still playing.
        if(onClose!=null){
            onClose.run();
        }
    }

    @Override
    public boolean onBackPressed() {
        hide();
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Selection waits for the first draw, so the cursor uses the button positions that
        // subclasses set after the base constructor.
        if(selectedButton<0&&buttons.size()>0) {
            selectButton(0);
        }

        super.draw(batch, parentAlpha);
        if(caption!=null) {
            // The caption is not a child of the group; it is placed 80 units below the panel's top
            // and drawn after the panel.
            caption.setY(getY()+getHeight()-80);
            caption.setX(getX());
            caption.setWidth(getWidth());
            caption.draw(batch, parentAlpha);
        }
    }

    private void selectButton(int i) {
        // The first selection places the cursor instantly; later selections glide it over one
        // second.
        if(selectedButton<0){
            Actor actor = buttons.get(i);
            cursor.setPosition(actor.getX(), actor.getY());
            cursor.setSize(actor.getWidth(), actor.getHeight());
        } else {
            Actor actor = buttons.get(i);
            cursor.addAction(
                    Actions.parallel(
                            Actions.moveTo(actor.getX(), actor.getY(), 1, Interpolation.sine),
                            Actions.sizeTo(actor.getWidth(), actor.getHeight(), 1, Interpolation.sine)
                    ));
        }
        selectedButton=i;
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }
    public Runnable getOnClose(){
        return onClose;
    }

    protected Image captionHolder;

    /**
     * Puts the fader and dialog back on the context's stage, sizes the fader to the given stage,
     * and centers the panel without animation.
     */
    public void readd(Stage stage){
        fader.setWidth(stage.getWidth());
        fader.setHeight(stage.getHeight());
        context.getStage().addActor(fader);
        context.getStage().addActor(this);

        setY(getStage().getHeight() / 2 - getHeight() / 2);
        setX(stage.getWidth() / 2 - getWidth() / 2);
    }

    public void onButtonDown(int keycode) {
        // keycode 0 is also sent by a click on the cursor
        if(keycode==Input.Keys.UNKNOWN
                ||keycode==Input.Keys.DPAD_CENTER
                ||keycode==Input.Keys.BUTTON_A) {
            // Confirm keys do nothing until a button is selected.
            if(selectedButton>=0){
                ((ClickListener) buttons.get(selectedButton).getListeners().get(0)).clicked(null, 0, 0);
            }
        } else if(keycode==Input.Keys.SOFT_LEFT
                ||keycode==Input.Keys.BUTTON_B
                ||keycode==Input.Keys.NUM_0
                ||keycode==Input.Keys.BUTTON_START
                ||keycode==Input.Keys.SOFT_RIGHT
                ||keycode==Input.Keys.NUM_1
                ||keycode==Input.Keys.NUMPAD_1
                ||keycode==Input.Keys.DEL
                ||keycode==Input.Keys.MEDIA_PLAY_PAUSE) {
            // These keys are passed to the game's back handling.
            game.onBackPressed();
        }else if(keycode == Input.Keys.DOWN){
            // DOWN and RIGHT step forward and wrap: with three buttons, index 2 goes to 0.
            if (buttons.size() >= 1) {
                if (selectedButton < buttons.size() - 1) {
                    selectButton(selectedButton + 1);
                } else {
                    selectButton(0);
                }
            }
        }else if(keycode==Input.Keys.UP){
            // UP and LEFT step back and wrap; from -1 or 0 the last button is chosen.
            if (buttons.size() >= 1) {
                if (selectedButton > 0) {
                    selectButton(selectedButton - 1);
                } else {
                    selectButton(buttons.size() - 1);
                }
            }
        } else if(keycode==Input.Keys.LEFT){
            if (buttons.size() >= 1) {
                if (selectedButton > 0) {
                    selectButton(selectedButton - 1);
                } else {
                    selectButton(buttons.size() - 1);
                }
            }
        } else if(keycode==Input.Keys.RIGHT){
            if (buttons.size() >= 1) {
                if (selectedButton < buttons.size() - 1) {
                    selectButton(selectedButton + 1);
                } else {
                    selectButton(0);
                }
            }
        }
    }

    public void onButtonUp(int keycode) {
    }
    public float calcHeightFromWidth(float height, float oldw, float w) {
        // Keeps the aspect ratio: a height of 100 at width 200 becomes 150 at width 300.
        return height * (w/oldw);
    }
}
