/*
 * Shows the briefing for one level before it is played. It loads that level's data, then places a
 * backdrop, the goal text, one requirement box for each requirement above zero, up to three earned
 * stars and a play button. Requirement boxes fill a two-column grid in the order of their index,
 * and a lone box is moved to the middle. Pressing play hides the dialog and asks the game to start
 * the stored level number.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.screens.StagedScreen;

public class LevelDialog extends MBDialog {
    /**
     * Level number handed back to the game when play is pressed; lvl is the data loaded for it.
     */
    private final Integer level;
    private final Level lvl;

    public LevelDialog(ThreeTris tris, StagedScreen ctx,
                       String title, Integer level) {
        super(tris, ctx, title);
        this.level = level;
        this.lvl = tris.load(level);
        Image im = new Image(tris.diaback);
        im.setX(-300);
        im.setY(-290);
        im.setWidth(600);
        im.setHeight(400);
        getActor().addActor(im);

        Image im2 = new Image(tris.starsback);
        im2.setX(-240);
        im2.setY(125);
        im2.setWidth(480);
        im2.setHeight(200);
        getActor().addActor(im2);

        final Label l = new Label("", tris.menuStyle);
        l.setWidth(500);
        l.setX(-250);
        l.setWrap(true);
        l.setY(20);
        l.setAlignment(Align.center);

        RequiredBox r = null;
        int ypos = 0;
        // A stone limit takes precedence over a time limit; if neither is above zero the goal text
        // stays empty.
        if (lvl.maxStones > 0) {
            l.setText(tris.getMsg().format("goal1", lvl.maxStones));

        } else if (lvl.maxTime > 0) {
            l.setText(tris.getMsg().format("goal2", ValueFormatter.formatTime((float) lvl.maxTime)));
        }

        // ypos counts the boxes placed so far and picks the next cell: column ypos % 2 at x -250
        // or 50, row ypos / 2 stepping down 120 px from y -150, so the third box lands at (-250,
        // -270) and the fourth at (50, -270); r keeps the last box placed.
        if (lvl.required0 > 0) {
            RequiredBox box = new RequiredBox(ctx, 0);
            box.setReq(lvl.required0);
            box.setPosition(-250, -150);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required1 > 0) {
            RequiredBox box = new RequiredBox(ctx, 1);
            box.setReq(lvl.required1);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required2 > 0) {
            RequiredBox box = new RequiredBox(ctx, 2);
            box.setReq(lvl.required2);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required3 > 0) {
            RequiredBox box = new RequiredBox(ctx, 3);
            box.setReq(lvl.required3);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required4 > 0) {
            RequiredBox box = new RequiredBox(ctx, 4);
            box.setReq(lvl.required4);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required5 > 0) {
            RequiredBox box = new RequiredBox(ctx, 5);
            box.setReq(lvl.required5);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required6 > 0) {
            RequiredBox box = new RequiredBox(ctx, 6);
            box.setReq(lvl.required6);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required7 > 0) {
            RequiredBox box = new RequiredBox(ctx, 7);
            box.setReq(lvl.required7);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        if (lvl.required8 > 0) {
            RequiredBox box = new RequiredBox(ctx, 8);
            box.setReq(lvl.required8);
            box.setPosition((ypos % 2) * 300 - 250, -150 - (ypos / 2) * 120);
            r = box;
            getActor().addActor(box);
            ypos++;
        }
        // a single required box is centered
        if (ypos == 1) {
            // Only reached when exactly one box was placed, so r is set; ypos / 2 is 0 here, so y
            // stays at -150 while x moves from -250 to -100.
            r.setPosition(-100, -150 - (ypos / 2) * 150);
        }
        getActor().addActor(l);

        ImageButton b = new ImageButton(tris, tris.getMsg().get("play"), new Runnable() {
            @Override
            public void run() {
                playClick();
            }
        });
        // Centers the play button on the dialog's width at this point, 380 px below the group's
        // origin.
        b.setPosition(getWidth() / 2 - b.getWidth() / 2, -380);
        buttons.add(b);
        setWidth(680);
        setHeight(800);
        // Centers the dialog horizontally on the stage; a 1080 px wide stage gives x = 200.
        this.setX(ctx.getStage().getWidth() / 2 - getWidth() / 2);
        getActor().addActor(b);


        // Stars add up: one star shows the left one, two add the larger middle one at scale 1.5,
        // three add the right one.
        if (lvl.getStars() > 0) {
            Image star = new Image(tris.star);
            star.setX(-217);
            star.setY(140);
            star.setScale(1F);
            getActor().addActor(star);
            if (lvl.getStars() > 1) {
                Image star2 = new Image(tris.star);
                star2.setX(-86);
                star2.setY(162);
                star2.setScale(1.5F);
                getActor().addActor(star2);
            }
            if (lvl.getStars() > 2) {
                Image star3 = new Image(tris.star);
                star3.setX(105);
                star3.setY(140);
                star3.setScale(1F);
                getActor().addActor(star3);
            }
        }
    }

    /**
     * Hides the dialog first, then hands the level number to the game to start it.
     */
    private void playClick() {
        hide();
        game.startLevel(level);
    }
}
