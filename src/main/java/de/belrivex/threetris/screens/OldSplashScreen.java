/*
 * Shows the title image and a logo that grows from a dot and wobbles, then initializes the game
 * and starts the loading screen with a runner that fades to the menu. The logo action runs two
 * things in parallel: a forever step that recentres the logo while repos is true, and the
 * grow-and-wobble sequence. The sequence turns repos off before changing the origin, so the later
 * shift is not undone.
 */
package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.belrivex.threetris.ThreeTris;

public class OldSplashScreen extends StagedScreen {
	private final Texture img;
	private final Image main;
	private final Image threet;
	private boolean repos = true;
	
	public OldSplashScreen(final ThreeTris threeTris) {
		super(threeTris);
		img = new Texture(Gdx.files.internal("data/belrivex.png"));
		img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		threet = new Image(new Texture(Gdx.files.internal("data/title.png")));
		main = new Image(img);
		// The logo starts at scale 0 and stays hidden until the sequence sets its scale.
		main.scaleBy(-1);
		// With the origin at the corner, half the scaled size is subtracted to centre the logo
		// horizontally at a third of the stage height.
		main.setPosition(stage.getWidth()/2-main.getWidth()*main.getScaleX()/2, stage.getHeight()/3-main.getHeight()*main.getScaleY()/2);
		stage.addAction(Actions.fadeIn(1));
		ParallelAction action = Actions.parallel(Actions.forever(Actions.run(new Runnable(){
			@Override
			public void run() {
				if(repos)
					main.setPosition(stage.getWidth()/2-main.getWidth()*main.getScaleX()/2, stage.getHeight()/3-main.getHeight()*main.getScaleY()/2);
			}}))
		,Actions.sequence(Actions.scaleTo(0.01f, 0.01f),Actions.scaleTo(1.5f, 1.5f, 0.5f),Actions.delay(0.5f),Actions.run(new Runnable(){
			@Override
			public void run() {
				repos=false;
				// Moving the origin to the centre would shift the 1.5-scaled logo by a quarter of
				// its size toward the lower left; moving it back by a quarter keeps it in place,
				// so a 200-wide logo at x 100 is still drawn from 100 to 400.
				main.setOrigin(main.getWidth()/2, main.getHeight()/2);
				main.moveBy(main.getWidth()/4, main.getHeight()/4);
			}
			})
		,Actions.rotateTo(20f,0.05f), Actions.rotateTo(-20f,0.1f),Actions.rotateTo(20f, 0.1f),Actions.rotateTo(-20f,0.1f),Actions.rotateTo(0f,0.05f),Actions.run(new Runnable(){
			@Override
			public void run() {
				// Runs once the five rotations, 0.4 seconds in all, have ended.
				OldSplashScreen.this.initialize();
			}}))
		);
		stage.addActor(threet);
		main.addAction(action);
		stage.addActor(main);
		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void resize(int width,int height){
		boolean portrait = width < height;
		if(portrait)
			stage.getViewport().setWorldSize(960, 1600);
		else 
			stage.getViewport().setWorldSize(1600,960);
		super.resize(width, height);
		main.setPosition(stage.getWidth()/2-main.getWidth()*main.getScaleX()/2, stage.getHeight()/3-main.getHeight()*main.getScaleY()/2);
		// Unlike the logo, the title is recentred only on resize, two thirds of the way up the
		// stage.
		threet.setPosition(stage.getWidth()/2-threet.getWidth()/2, stage.getHeight()*2/3-threet.getHeight()/2);
	}
	
	private void initialize(){
		game.initialize();
		// The runner is set before the loading screen is started.
		game.getLoadingScreen().runner = new Runnable(){
			@Override
			public void run() {
				game.fadeThenEnd(game.getLoadingScreen(),"menu");
			}
		};
		game.startScreen("loading");
		
	}
}
