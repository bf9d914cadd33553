package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.belrivex.threetris.ThreeTris;

/**
 * Loading screen that shows a background, a loading image and one of three random hint images on a
 * stage. onStart builds the images, gives input to the stage and runs runner once after five
 * seconds. resize sets a 960x1600 world in portrait or 1600x960 in landscape, then lays the images
 * out again.
 */
public class LoadingScreen extends StagedScreen {

	private boolean portrait;
	
	private final TextureRegion back;
	private Image backimg;
	private final TextureRegion loading;
	private Image loadimg;

	protected Image hint;
	private Texture hinttex;
	private static final int MAXHINT = 3;
	
	public Runnable runner;


	
	public LoadingScreen(ThreeTris game) {
		super(game);
		back = game.jtr("loadback");
		loading = game.tr("loading");
	}
	
	/**
	 * The world size is set before super.resize so the viewport update uses the new size, and
	 * createStage then re-centres the images for it. This needs the images that onStart creates.
	 */
	@Override
	public void resize(int width, int height) {
		portrait = width < height;
		if(portrait) {
			stage.getViewport().setWorldSize(960, 1600);
		} else {
			stage.getViewport().setWorldSize(1600, 960);
		}
		super.resize(width, height);
		createStage();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		backimg = new Image(back);
		loadimg = new Image(loading);
		// A repeated onStart releases the previous hint texture before it loads a new one. hint
		// and hinttex are always assigned together.
		if(hint != null) {
			hinttex.dispose();
		}
		// MathUtils.random(2) returns 0 to 2, so nexthint is 1 to 3, which picks data/hint1.png to
		// data/hint3.png.
		int nexthint = MathUtils.random(MAXHINT-1)+1;
		
		hinttex = new Texture(Gdx.files.internal("data/hint"+nexthint+".png"));
		hint = new Image(hinttex);
		
		createStage();
		Gdx.input.setInputProcessor(stage);
		stage.addAction(Actions.sequence(Actions.delay(5), Actions.run(new Runnable() {

			@Override
			public void run() {
				// runner is cleared after it runs, so a later onStart does not run it again unless
				// a new one is set.
				if(runner != null) {
					runner.run();
				}
				runner = null;
			}
		})));
	}

	/**
	 * Clears all actors first so that repeated calls do not stack duplicates. The background and
	 * hint are centred on the stage, and the loading image is centred horizontally 100 units above
	 * the bottom.
	 */
	private void createStage() {
	    stage.getRoot().clearChildren();
		backimg.setPosition(stage.getWidth() / 2 - backimg.getWidth() / 2, stage.getHeight() / 2	- backimg.getHeight() / 2);
		loadimg.setPosition(stage.getWidth() / 2 - loadimg.getWidth() / 2, 100);
		hint.setPosition(stage.getWidth() / 2 - hint.getWidth() / 2, stage.getHeight() / 2 - hint.getHeight() / 2);
	    stage.addActor(backimg);
	    stage.addActor(loadimg);
	    stage.addActor(hint);
	}

    @Override
    public void render(float delta) {
    	super.render(delta);
    }
}
