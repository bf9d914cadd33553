/*
 * Base modal dialog: a panel-backed Container around an inner Group. It slides in from just above
 * the stage over a 75%-opaque black fader and slides out below the bottom edge when closed. show
 * adds the fader and the dialog to the stage, registers the dialog as a back listener and sends
 * input to the stage alone. hide reverses this, runs the optional onClose callback and restores
 * the screen's multiplexer. A click that reaches the dialog's own listener calls onBackPressed,
 * which subclasses override.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.BackListener;
import de.belrivex.threetris.screens.StagedScreen;

public class StageDialog extends Container<Group> implements BackListener {

	private Runnable onClose;
	protected final ThreeTris game;
	
	protected final StagedScreen context;
	
	private final Image fader;
	
	protected Label caption;
	
	public StageDialog(final ThreeTris game, final StagedScreen context, final String text) {
		super(new Group());
		this.game = game;
		this.context = context;
		setBackground(new TextureRegionDrawable(new TextureRegion(game.panel)));
				
		fader = new Image(game.black);
		fader.setWidth(context.getStage().getWidth());
		fader.setHeight(context.getStage().getHeight());
		// The fader covers the whole stage and accepts touches, so touches outside the dialog land
		// on it instead of the screen's actors underneath.
		fader.setTouchable(Touchable.enabled);
		Color c = fader.getColor();
		c.a = 0.75F;
		fader.setColor(c);
		
		// A caption is built only for non-null, non-empty text; sizeChanged and draw check for
		// null before using it.
		if(text != null && !"".equals(text)) {
			final Label.LabelStyle style = new Label.LabelStyle(game.font, Color.BLACK);
			caption = new Label(text, style);
			caption.setAlignment(Align.center);
		}
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void sizeChanged() {
		super.sizeChanged();
		if(caption != null) 
			caption.setWidth(getWidth());
	}
	
	public void show() {
		// Starts 5 px above the top edge, so the slide-in begins offscreen.
		setY(context.getStage().getHeight()+5);
		context.getStage().addActor(fader);
		context.getStage().addActor(this);
		// getStage() is only set after addActor above, so this must follow it; the target y
		// centres the dialog, e.g. stage height 1280 and dialog height 800 give 240.
		addAction(Actions.moveTo(getX(), getStage().getHeight()/2-getHeight()/2, 0.5F, Interpolation.swingOut));
		context.registerBackListener(this);
		
		// While the dialog is open, only the stage receives input, and the screen's multiplexer is
		// bypassed until hide restores it.
		Gdx.input.setInputProcessor(context.getStage());
	}
	
	public void hide() {
		context.unregisterBackListener(this);
		
		// The fader is removed only after its 0.5 s fade-out has finished, so it stays visible
		// while fading.
		fader.addAction(Actions.sequence(Actions.fadeOut(0.5F), Actions.run(new Runnable() {
			@Override
			public void run() {
				fader.remove();
			}
		})));
		
		// Slides to 50 px below the bottom edge, then removes itself from the stage.
		addAction(Actions.sequence(
				Actions.moveTo(getX(), -getHeight()-50, 0.3F, Interpolation.swingIn),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
					}
				})));
		
		// onClose runs immediately, before the slide-out animation ends.
		if(onClose != null)
			onClose.run();
		
		Gdx.input.setInputProcessor(context.getMultiplexer());
	}
	
	
	@Override
	public boolean onBackPressed() {
		hide();
		return true;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The caption is not a child of the dialog, so it is placed every frame 100 px below the
		// top edge and 10 px left, then drawn by hand.
		super.draw(batch, parentAlpha);
		if(caption != null) {		
			caption.setY(getY()+getHeight()-100);
			caption.setX(getX()-10);
			caption.setWidth(getWidth());
			caption.draw(batch, parentAlpha);
		}
	}
	
	public void setOnClose(Runnable onClose) {
		this.onClose = onClose;
	}
	
	public Runnable getOnClose() {
		return onClose;
	}
	
	/**
	 * Redirecting to the inner Group keeps that Group as the Container's single actor, so subclass
	 * children are placed relative to it.
	 */
	@Override
	public void addActor(Actor aActor) {
		getActor().addActor(aActor);
	}

	/**
	 * Keeps the aspect ratio: an original 600x400 drawn 300 wide gives a height of 200.
	 */
	public float calcHeightFromWidth(float aWidth, float aOWidth, float aOHeight) {
		return aWidth * (aOHeight / aOWidth);
	}
}
