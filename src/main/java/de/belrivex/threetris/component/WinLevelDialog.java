/*
 * Level-complete dialog for a PlayScreen context. It shows a background, a star backdrop, the
 * score text and a next button. For each star threshold of the loaded Level that the score
 * exceeds, it animates a star in and records the star count on the Level. Stars shrink from scale
 * 10 while fading in, starting after 0, 0.25 and 0.5 s, and each one plays the stars sound. Next
 * or back hides the dialog and, unless an onClose callback is set, fades to the select screen.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.screens.PlayScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class WinLevelDialog extends MBDialog {

	private final Integer level;
	private final PlayScreen gameScreen;
	private final Level lvl;
	
	public WinLevelDialog(final ThreeTris game, final StagedScreen context, final String title, final Integer level) {
		super(game, context, title);
		this.level = level;
		this.gameScreen = (PlayScreen)context;
		// The level is loaded by number so its stars1, stars2 and stars3 thresholds can be
		// compared with the current score below.
		this.lvl = game.load(level);
		
		Image im = new Image(game.diaback);
		im.setX(-300);
		im.setY(-290);
		im.setWidth(600);
		im.setHeight(400);
		getActor().addActor(im);
		
		im = new Image(game.starsback);
		im.setX(-240);
		im.setY(125);
		im.setWidth(480);
		im.setHeight(200);
		getActor().addActor(im);
		
		Label l = new Label("", game.menuStyle);
		l.setWidth(500);
		l.setX(-250);
		l.setWrap(true);
		l.setY(20);
		l.setAlignment(Align.center);
		l.setText(game.getMsg().format("score", game.getScore()));
		
		getActor().addActor(l);
		
		final ImageButton b = new ImageButton(game,game.getMsg().get("next"), new Runnable() {
			@Override
			public void run() {
				abortClick();
			}
		});
		b.setPosition(getWidth()/2 - b.getWidth()/2, -380);
		buttons.add(b);

		setWidth(680);
		setHeight(800);
		setX(context.getStage().getWidth()/2-getWidth()/2);
				
		getActor().addActor(b);
		
		// The score must be strictly greater than the threshold, so a score equal to stars1 earns
		// no star. The three checks are independent, and setStars is called with 1, 2, 3 in that
		// order for each one passed.
		if(game.getScore()> lvl.stars1) {
			Image star = new Image(game.star);
			star.setX(-217);
			star.setY(140);
			getActor().addActor(star);
			// Starting at ten times its size and fully transparent, the star appears to drop into
			// place while fading in.
			star.setScale(10);
			Color c = star.getColor();
			c.a = 0;
			star.setColor(c);
			game.playStars();
			star.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 1),
					Actions.fadeIn(1)
					));			
			getActor().addActor(star);
			
			lvl.setStars(1);
		}
		
		if(game.getScore()> lvl.stars2) {
			Image star = new Image(game.star);
			star.setX(-86);
			star.setY(162);
			getActor().addActor(star);
			star.setScale(10);
			Color c = star.getColor();
			c.a = 0;
			star.setColor(c);
			star.addAction(
					Actions.sequence(Actions.delay(0.25F),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									game.playStars();								}
							}),
							Actions.parallel(
									Actions.scaleTo(1.5F, 1.5F, 1),
									Actions.fadeIn(1))
									));			
			getActor().addActor(star);
			
			lvl.setStars(2);
		}
		
		if(game.getScore()> lvl.stars3) {
			Image star = new Image(game.star);
			star.setX(105);
			star.setY(140);
			getActor().addActor(star);
			star.setScale(10);
			Color c = star.getColor();
			c.a = 0;
			star.setColor(c);
			star.addAction(
					Actions.sequence(Actions.delay(0.5F),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									game.playStars();
								}
							}),
							Actions.parallel(
									Actions.scaleTo(1, 1, 1),
									Actions.fadeIn(1)
									)));			
			getActor().addActor(star);
			
			lvl.setStars(3);			
		}

	}
	
	private void abortClick() {
		hide();
		// With an onClose callback set, hide has already run it and no screen change happens here;
		// otherwise the game fades to the select screen.
		if(getOnClose() == null)
			game.fadeThenEnd(context, "select");
	}	
	
	private void pressFb() {
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}
}
