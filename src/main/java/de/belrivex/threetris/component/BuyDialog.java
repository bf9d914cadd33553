/*
 * Modal purchase dialog with one clickable row per product from the Google services, showing its
 * name and price, plus a cancel button. A translucent cursor marks the selected row. UP and DOWN
 * move selectedButton through 0..n with wrap-around, and the confirm key buys the product for that
 * row or, at 0, hands back handling to the game. Clicking a product row starts its purchase and
 * closes the dialog.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.StagedScreen;

import java.util.ArrayList;
import java.util.List;

public class BuyDialog extends MBDialog {

    protected List<Label> labelList = new ArrayList<>();
    protected List<Image> imageList = new ArrayList<>();
    private final Image cursor;
    private int selectedButton;

    public BuyDialog(final ThreeTris tris, final StagedScreen context, String title) {
        super(tris, context, title);
        cursor = new Image(tris.selector);
        cursor.setWidth(630);
        cursor.setHeight(80);
        cursor.setColor(1, 1, 1, 0.5f);
        // A click on the cursor itself is handled like the confirm key.
        cursor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onButtonDown(0);
            }
        });

        Label.LabelStyle style = new Label.LabelStyle(tris.font, Color.YELLOW);
        labelList.clear();
        for(String product : tris.getGoogleServices().getProducts()){
            // Product name.
            String productName = tris.getGoogleServices().getProductName(product);
            // Product price.
            String productPrice = tris.getGoogleServices().getProductPrice(product);
            // Show it only if a title was found.
            if(productName != null) {
                Label label = new Label(productName +" ("+ productPrice + ")", tris.blackStyle);
                label.setFontScale(0.75f);
                // The product id travels as the user object; the label text is only for display.
                label.setUserObject(product);
                labelList.add(label);
            }
        }

        {
            int i = 0;
            for (final Label label : labelList) {
                i++;
                Image image = new Image(tris.button);
                image.setWidth(640);
                image.setHeight(80);
                // Rows stack upward 150 units apart starting from i = 1. With two products the
                // buttons sit at y = -150 and 0, the same heights updateCursor computes for
                // selectedButton 1 and 2.
                int y = i * 150;
                image.setPosition(-320, y - 300);
                getActor().addActor(image);
                image.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        tris.playClick();
                        tris.getGoogleServices().preBuyItem(label.getUserObject().toString());
                        hide();
                    }
                });
                label.setWidth(600);
                label.setAlignment(Align.center);
                label.setPosition(-300, y - 295);
                // The image's only listener is the one added above, so a click on the text acts
                // like a click on the button.
                label.addListener(image.getListeners().get(0));
                getActor().addActor(label);
            }
        }

        setWidth(680);
        setHeight(800);
        setX(context.getStage().getWidth() / 2 - getWidth() / 2);
        ImageButton button = new ImageButton(tris, tris.getMsg().get("cancel"), new Runnable() {
            @Override
            public void run() {
                abortClick();
            }
        });
        button.setPosition(-button.getWidth()/2, -380);
        getActor().addActor(button);
        getActor().addActor(cursor);

        // Starts on the topmost product row. Index k > 0 stands for labelList entry k - 1, and 0
        // for the spot below the product rows.
        selectedButton = labelList.size();

        // This move has no duration, so the cursor appears in place at once. updateCursor then
        // adds a one-second animated move to the same target.
        cursor.addAction(Actions.moveTo(0-cursor.getWidth()/2, selectedButton * 150 - 300));
        updateCursor();
    }

    private void updateCursor() {
        cursor.addAction(Actions.moveTo(0-cursor.getWidth()/2, selectedButton * 150 - 300, 1, Interpolation.sine));
    }

    @Override
    public void onButtonDown(int keycode) {
        // 0 is sent by a click on the cursor
        if (keycode == 0 || keycode == Input.Keys.DPAD_CENTER || keycode == Input.Keys.NUM_0) {
            if (selectedButton == 0){
                game.onBackPressed();
            } else if (selectedButton > 0) {
                buy();
            }
        } else if (keycode == Input.Keys.DOWN) {
            // DOWN lowers the cursor on screen because higher indices sit higher; going below 0
            // wraps to the top row.
            selectedButton--;
            if (selectedButton < 0) selectedButton = labelList.size();
            updateCursor();
        } else if (keycode == Input.Keys.UP) {
            selectedButton++;
            if (selectedButton > labelList.size()) selectedButton = 0;
            updateCursor();
        } else if (keycode == Input.Keys.ENDCALL) {
            game.onBackPressed();
        }
    }

    private void buy() {
        // Converts the 1-based row index to the list index; unlike a row click, this leaves the
        // dialog open.
        game.getGoogleServices().preBuyItem(labelList.get(selectedButton - 1).getUserObject().toString());
        game.playClick();
    }

    private void abortClick() {
        hide();
    }

    @Override
    public boolean onBackPressed() {
        abortClick();
        return true;
    }
}
