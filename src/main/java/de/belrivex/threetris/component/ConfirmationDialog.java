/*
 * Message dialog with a headline, a wrapped body text and either a title label or a centered
 * picture, closed by a single OK button. The headline, title and text arguments are message keys
 * looked up in the game's message table. OK hides the dialog and then runs the optional onClick
 * callback, while back only hides it.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.StagedScreen;

public class ConfirmationDialog extends MBDialog {

    protected Runnable onClick;

    public ConfirmationDialog(final ThreeTris tris, StagedScreen context, String headline, String title, String text) {
        // Text-only variant: no picture is shown.
        this(tris, context, headline, title, text, null);
    }
    public ConfirmationDialog(final ThreeTris tris, StagedScreen context, String headline, Texture texture, String text) {
        // Picture variant: title is null, so no title label is built.
        this(tris, context, headline, null, text, texture);
    }
    public ConfirmationDialog(final ThreeTris tris, StagedScreen context, String headline, String title, String text, Texture texture) {
        super(tris, context, tris.getMsg().get(headline));
        Image diaback = new Image(tris.diaback);
        diaback.setX(-300);
        diaback.setY(-280);
        diaback.setWidth(600);
        diaback.setHeight(400);
        getActor().addActor(diaback);

        Label.LabelStyle style = new Label.LabelStyle(tris.font, Color.YELLOW);
        Label main = new Label(tris.getMsg().get(text), style);
        main.setWrap(true);
        main.setWidth(500);
        main.setAlignment(Align.center);
        main.setX(-250);
        main.setY(-114);
        getActor().addActor(main);

        if (texture != null) {
            // Placed near the top of the dialog at its natural scale, with no pop-in, since this
            // constructor skips popup.
            CenteredImage img = new CenteredImage(tris, texture, -4, 226);
            getActor().addActor(img);
        }

        if (title != null) {
            Label ans = new Label(tris.getMsg().get(title), tris.menuStyle);
            ans.setWrap(true);
            ans.setWidth(220);
            ans.setAlignment(Align.center);
            ans.setX(-160+48);
            ans.setY(-112+305);
            getActor().addActor(ans);
        }

        ImageButton cmd = new ImageButton(tris, tris.getMsg().get("ok"), new Runnable() {
            @Override
            public void run() {
                abortClick();
            }
        });
        cmd.setPosition(getWidth() / 2 - cmd.getWidth() / 2, -380);
        buttons.add(cmd);
        getActor().addActor(cmd);

        setWidth(680);
        setHeight(800);
        setX(context.getStage().getWidth() / 2 - getWidth() / 2);
    }

    private void abortClick() {
        hide();
        // Runs after hide, so the callback fires with the dialog already closing.
        if (onClick != null) onClick.run();
    }

    @Override
    public boolean onBackPressed() {
        // Back skips onClick, so callers cannot treat it as a confirmation.
        hide();
        return true;
    }

    public Runnable getOnClick() {
        return onClick;
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }
}
