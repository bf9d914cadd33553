/*
 * Builds the main menu on a scene2d stage: four text entries stacked in the centre, optional image
 * buttons for shop, rating, invites and Facebook, a title, a rotated logo, and a highlight image
 * that marks the current keyboard or remote choice. onStart seeds the falling background stones,
 * builds the logo and key label, and then calls createStage, which lays everything out. resize
 * calls createStage again after switching the world size, so it relies on onStart having run
 * first. render draws and recycles the stones under the stage. Clicks go to each actor's own
 * listener, while key presses go through onButtonDown, which moves selectedButton and calls the
 * same press methods.
 */
package de.belrivex.threetris.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.component.BuyDialog;
import de.belrivex.threetris.component.MBDialog;
import de.belrivex.threetris.domain.DroppingStone;
import de.belrivex.threetris.domain.Stone;

import java.util.Random;

/**
 * Hauptmenue
 */
public class MenuScreen extends StagedScreen {
	private final Label levelGame;
	private final Label ranking;
	private final Label options;
	private final Label exit;
	private final Image rateit;
	private final ImageButton invite;
	private final Image shop;
	private final Image cursor;
	private final Image title;
	private final TextureRegion belrivex;
	private Image belrivexLogo;
	/**
	 * Current choice: 0 to 3 are levelGame, ranking, options and exit from top to bottom, 4 is the
	 * shop image and 5 the rating image; for 4 and 5 the cursor is parked off screen and that
	 * image gets its highlighted texture instead.
	 */
	private int selectedButton;
	private boolean portrait;
	/**
	 * Background stones drawn by render; each one falls and is replaced once it leaves the bottom.
	 */
	protected Array<DroppingStone> viselem = new Array<>();
	private MBDialog dialog;
	private final Image facebook;
	private float fader;
	/**
	 * Set by levelPress; render then lowers fader by delta each frame, down to 0.
	 */
	private boolean fading;
	protected Random rand = new Random();
	private Label keyLabel;

	/**
	 * Hauptmenue
	 * @param game Das Spiel
	 */
	public MenuScreen(final ThreeTris game) {
		super(game);
		levelGame = new Label(game.getMsg().get("levelgame"),game.menuStyle);
		levelGame.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				levelPress();
			}
			
		});
		ranking = new Label(game.getMsg().get("ranking"),game.menuStyle);
		ranking.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				rankingPress();
			}
			
		});
		options = new Label(game.getMsg().get("options"),game.menuStyle);
		options.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,float y){
				optionsPress();
			}
		});
		exit = new Label("Exit",game.menuStyle);
		exit.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,float y){
				pressExit();
			}
		});
		rateit = new Image(new TextureRegionDrawable(game.tr("btn_rate")));
		rateit.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,float y){
				ratePress();
			}
		});
		facebook = new Image(new TextureRegionDrawable(game.tr("btn_facebook")));
		facebook.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fbPress();
				
			}});
		invite = new ImageButton(new TextureRegionDrawable(game.tr("btn_social")));
		invite.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.playClick();
				game.getGoogleServices().sendInvites();
			}});
		invite.setPosition(50,50);
		shop = new Image(new TextureRegionDrawable(game.tr("btn_shop")));
		shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressShop();
			}});
		shop.setPosition(50, 300);
		cursor = new Image(game.selector);
		cursor.setWidth(500);
		cursor.setHeight(80);
		cursor.setColor(game.cursorColor);
		cursor.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				onButtonDown(0);
			}
			
		});
		belrivex = game.tr("belrivex");
		title = new Image(game.tr("title"));
	}

	private void fbPress() {
		game.playClick();
		game.getGoogleServices().fbConnect();
	}
	
	private void ratePress() {
		game.playClick();
		game.getGoogleServices().showRating();
	}
	
	private void pressShop() {
		game.playClick();
		showBuyDialog();
	}

	@Override
	public void resize(int width, int height) {
		// Portrait uses a 960x1600 world and landscape 1600x960, so the stage widths used in
		// createStage change with orientation; the layout is rebuilt only after super.resize has
		// updated the viewport.
		portrait = width < height;
		if(portrait)
			stage.getViewport().setWorldSize(960, 1600);
		else 
			stage.getViewport().setWorldSize(1600,960);
		super.resize(width, height);
		createStage();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		selectedButton=0;
		shop.setDrawable(new TextureRegionDrawable(game.tr("btn_shop")));
		rateit.setDrawable(new TextureRegionDrawable(game.tr("btn_rate")));
		game.getGoogleServices().hideSmartBanner();
		viselem.clear();
		// The limit is rolled again on every loop check; since it is never below 20 nor above 59,
		// between 20 and 59 stones are made.
		for(int i=0;i<(int)(Math.random()*40)+20;i++){
			DroppingStone stone = createDroppingStone();
			viselem.add(stone);
		}
		// The logo and the key label are rebuilt here because createStage positions or adds them.
		belrivexLogo=new Image(belrivex);
		belrivexLogo.setOrigin(belrivexLogo.getWidth()/2f, belrivexLogo.getHeight()/2f);
		belrivexLogo.setScale(0.4f);
		belrivexLogo.setRotation(45f);
		keyLabel = new Label("",game.blackStyle);
		keyLabel.setPosition(50, 750);
		createStage();
		Gdx.input.setInputProcessor(stage);
		fading=false;
		fader=1f;
	}

	private void createStage() {
		// Starts the cursor at y 500, and updateCursor then animates it to the slot for
		// selectedButton.
		cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 500);
		updateCursor();
		// Clearing drops every actor, so each one, including an open dialog, must be added again
		// below; the order of the addActor calls is also the drawing order, with the cursor behind
		// the labels.
		stage.clear();
		belrivexLogo.setPosition(stage.getWidth()-belrivexLogo.getWidth()+75, -25);
		stage.addActor(belrivexLogo);
		rateit.setPosition(stage.getWidth()-50-rateit.getWidth(), 250);
		facebook.setPosition(stage.getWidth()-50-rateit.getWidth(), 50);
		// Rating needs a Google Play install, invites need Play services and no TV, and Facebook
		// is left out on TV; onButtonDown checks whether rateit and shop are on the stage before
		// moving to them.
		if(game.getGoogleServices().isInstalledFromGoogle()){
			stage.addActor(rateit);
		}
		if(game.getGoogleServices().checkPlayServices() && !game.getGoogleServices().isOnTv())
			stage.addActor(invite);
		if(!game.getGoogleServices().isOnTv()){
			stage.addActor(facebook);
		}
		stage.addActor(cursor);
		levelGame.setPosition(stage.getWidth()/2f-levelGame.getWidth()/2, 400);
		stage.addActor(levelGame);
		ranking.setPosition(stage.getWidth()/2f-ranking.getWidth()/2, 280);
		stage.addActor(ranking);
		options.setPosition(stage.getWidth()/2f-options.getWidth()/2, 160);
		stage.addActor(options);
		exit.setPosition(stage.getWidth()/2f-exit.getWidth()/2, 40);
		stage.addActor(exit);
		// The shop shows when purchases are possible or in debug builds; in debug with canBuy
		// false, a press only plays the click, because showBuyDialog checks canBuy again.
		if(!game.getGoogleServices().canBuy() && !ThreeTris.doDebug){
		}else{
			stage.addActor(shop);
		}
		title.setPosition(stage.getWidth()/2f-title.getWidth()/2, stage.getHeight()-title.getHeight()-(portrait?300:100));
		stage.addActor(title);
		stage.addActor(keyLabel);
		// A visible dialog was removed by stage.clear and is put back on top of the rebuilt menu.
		if(dialog!=null)
			if(dialog.visible)
				dialog.readd(stage);
	}

	private DroppingStone createDroppingStone() {
		// Draws a key from 1 up to the number of stones, not from 0.
		Stone stone = game.stones.get(rand.nextInt(game.stones.size())+1);
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<4;i++){
			buf.append("12345678".charAt(rand.nextInt(8)));
		}
		// Four random digits from 1 to 8 go with the stone; x is a multiple of 50 from -50 to 1700
		// and y from 0 to 1650, so stones start spread over the whole world in either orientation.
		return new DroppingStone(game, buf.toString(), stone, rand.nextInt(36)*50-50, rand.nextInt(34)*50);
	}

	/**
	 * Aswahlmarkierung positionieren
	 */
	private void updateCursor(){
		// Slot y is 395 minus 120 per step, five units under each label: 395, 275, 155 and 35 for
		// entries 0 to 3; values 4 and 5 leave the cursor where it is.
		if(selectedButton<4)
			cursor.addAction(Actions.moveTo(stage.getWidth()/2f-cursor.getWidth()/2, 395-selectedButton*120, 1F, Interpolation.sine));
	}
	
	private void optionsPress(){
		game.playClick();
		game.getGoogleServices().openOptions();
	}
	
	private void rankingPress(){
		game.playClick();
		game.getGoogleServices().showGoogleScores();
	}
	
	private void levelPress(){
		game.playClick();
		game.initPlay();
		// The switch to the next screen is requested before the fade flag is set, so render begins
		// lowering fader from 1.
		game.fadeThenEnd(this,"select");
		fader=1f;
		fading=true;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		getStage().act(delta);
		stage.getBatch().begin();
		stage.getBatch().setColor(1, 1, 1, 1);
		if(fading){
			fader-=delta;
		}
		if(fader<0f)
			fader=0f;
		// Walks backwards so removeIndex does not skip the next stone; the replacement is appended
		// past the walk and first moves on the next frame.
		for(int i=viselem.size-1;i>=0;i--){
			// Stones fall 50 world units per second; at y -200 one is dropped and a new random one
			// is placed at y 1600, above the top of either world size, so the count stays the
			// same.
			viselem.get(i).y-=50*delta;
			if(viselem.get(i).y<=-200){
				viselem.removeIndex(i);
				DroppingStone dstone = createDroppingStone();
				dstone.y=1600f;
				viselem.add(dstone);
			}else
				viselem.get(i).draw(stage.getBatch(), 0, 0, 1700);
		}
		stage.getBatch().end();
		// The stage is drawn after the stones, so the menu sits on top of them.
		getStage().draw();
	}

	@Override
	public void onButtonDown(int keycode){
		switch(keycode){
			// 0 is sent by a click on the cursor
			case 0:
			case Input.Keys.CENTER:
				switch(selectedButton){
				case 0:
					levelPress();
					break;
				case 1:
					rankingPress();
					break;
				case 2:
					optionsPress();
					break;
				case 3:
					pressExit();
					break;
				case 4:
					pressShop();
					break;
				case 5:
					ratePress();
					break;
				}
				break;
			case Input.Keys.ENDCALL:
				game.onBackPressed();
				break;
			// Pressing 0 starts the level game directly, whatever is selected.
			case Input.Keys.NUM_0:
				levelPress();
				break;
			case Input.Keys.LEFT:
				// From the rating image, left returns to the first entry; from any other choice it
				// moves to the shop when the shop is shown, so left on the shop keeps the shop.
				if(selectedButton==5){
					selectedButton=0;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					rateit.setDrawable(new TextureRegionDrawable(game.tr("btn_rate")));
				}else if(stage.getActors().contains(shop,true)){
					selectedButton=4;
					cursor.clearActions();
					cursor.setPosition(0,-300);
					shop.setDrawable(new TextureRegionDrawable(game.tr("btn_shoph")));
				}
				break;
			case Input.Keys.RIGHT:
				// Right from a list entry moves to the rating image when it is shown, and right
				// from the shop returns to the first entry; for example, with exit (3) selected
				// and rating shown, right gives 5, and down then gives 0.
				if(selectedButton<4 && stage.getActors().contains(rateit,true)){
					selectedButton=5;
					cursor.clearActions();
					cursor.setPosition(0,-300);
					rateit.setDrawable(new TextureRegionDrawable(game.tr("btn_rateh")));
				}else if(selectedButton==4){
					selectedButton=0;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					shop.setDrawable(new TextureRegionDrawable(game.tr("btn_shop")));
				}
				break;
			case Input.Keys.DOWN:
				if(selectedButton==4){
					selectedButton=0;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					shop.setDrawable(new TextureRegionDrawable(game.tr("btn_shop")));
				}else if(selectedButton==5){
					selectedButton=0;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					rateit.setDrawable(new TextureRegionDrawable(game.tr("btn_rate")));
				}else{
					// Down wraps 3 back to 0; from the shop or the rating image it returns to the
					// first entry.
					selectedButton++;
					if(selectedButton>3)
						selectedButton=0;
					updateCursor();
				}
				break;
			case Input.Keys.UP:
				if(selectedButton==4){
					// Up from the shop selects exit: the cursor is placed at the top slot and then
					// animated down to y 35.
					selectedButton=3;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					shop.setDrawable(new TextureRegionDrawable(game.tr("btn_shop")));
				}else if(selectedButton==5){
					selectedButton=0;
					cursor.setPosition(stage.getWidth()/2f-cursor.getWidth()/2, 395);
					updateCursor();
					rateit.setDrawable(new TextureRegionDrawable(game.tr("btn_rate")));
				}else{
					selectedButton--;
					if(selectedButton<0)
						selectedButton=3;
					updateCursor();
				}
				break;
			default:
				super.onButtonDown(keycode);
		}
	}

	private void pressExit() {
		game.playClick();
		game.getGoogleServices().terminate();
	}

	public void setKeyText(String string) {
		keyLabel.setText(string);
	}

	public void showBuyDialog() {
		// Only opens when purchases are possible; the dialog is kept so that createStage can
		// re-add it after a resize.
		if(game.getGoogleServices().canBuy()){
			BuyDialog buyDialog = new BuyDialog(game,this,game.getMsg().get("buyCoins"));
			dialog = buyDialog;
			buyDialog.show();
		}
	}
}
