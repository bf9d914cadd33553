/*
 * Shows an end-of-episode dialog: a background panel, a trophy image, and a wrapped, centred label
 * with the formatted score of the current episode, plus a continue button. The button and the back
 * key take the same exit path: they hide the dialog and fade from the owning screen to "select".
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class EpisodeFinishedDialog extends MBDialog {
    private final Level lvl;
    private final PlayScreen gameScreen;
    private Image fb;

    public EpisodeFinishedDialog(ThreeTris game, StagedScreen context, String key) {
        super(game, context, key);
        // The context must be a PlayScreen; any other StagedScreen throws a ClassCastException
        // here.
        this.gameScreen = (PlayScreen) context;
        lvl = null;
        Image bg = new Image(game.diaback);
        bg.setX(-300);
        bg.setY(-140);
        bg.setWidth(560);
        bg.setHeight(300);
        getActor().addActor(bg);

        CenteredImage img = new CenteredImage(game, game.tr("trophy").getTexture(), 0, 250);
        getActor().addActor(img);

        Label lView = new Label("", game.menuStyle);
        lView.setFontScale(.75f);
        lView.setWidth(440);
        lView.setX(-250);
        lView.setWrap(true);
        lView.setY(0);
        lView.setAlignment(Align.center);
        // The episode index is the highest level divided by 10 with integer division, so highest
        // level 23 gives episode 2.
        lView.setText(game.getMsg().format("episodeFinished", game.getEpisodeScore(game.getHighestLevel() / 10)));
        getActor().addActor(lView);

        final ImageButton btnOK = new ImageButton(game, game.getMsg().get("continue"), new Runnable() {
            @Override
            public void run() {
                abortClick();
            }
        });
        btnOK.setPosition(getWidth() / 2 - btnOK.getWidth() / 2, -330);
        getActor().addActor(btnOK);
        // Registers the button in the inherited buttons list as well as on the actor tree.
        buttons.add(btnOK);

        setWidth(680);
        setHeight(800);
        setX(context.getStage().getWidth() / 2 - getWidth() / 2);
        getActor().addActor(btnOK);

    }

    private void pressFb() {
    }

    @Override
    public boolean onBackPressed() {
        abortClick();
        return true;
    }

    private void abortClick() {
        hide();
        game.fadeThenEnd(context, "select");
    }
}
