/*
 * Offers to unlock level lev for coins. It shows a background image, the buyunlock text, a
 * countdown label and unlock/back buttons. The unlock time is read once at construction from the
 * waiter for the level. act then rewrites the label every frame as h:mm:ss until that time passes,
 * and afterwards shows the unlocked text. The context must be a SelectScreen, because buying with
 * too few coins casts to it.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.screens.SelectScreen;
import de.belrivex.threetris.screens.StagedScreen;

public class UnlockDialog extends MBDialog {

	private final int lev;
	private long unlockTime;
	private Label timel;
	
	public UnlockDialog(ThreeTris nGame, StagedScreen nContext, final int aLev) {
		super(nGame, nContext, nGame.getMsg().get("unlock"));
		
		lev = aLev;
		
		Image im = new Image(nGame.diaback);
		im.setX(-150);
		im.setY(-140);
		im.setWidth(280);
		im.setHeight(200);
		getActor().addActor(im);
		
		// A fixed epoch-millisecond deadline compared against System.currentTimeMillis in act.
		unlockTime = nGame.getGoogleServices().getWaiterForLevel(lev).getTimer();
		
		Label l1 = new Label(nGame.getMsg().get("buyunlock"), nGame.menuStyle);
		l1.setFontScale(0.75F);
		l1.setWrap(true);
		l1.setWidth(500);
		l1.setAlignment(Align.center);
		l1.setX(-100);
		l1.setY(-10);		
		getActor().addActor(l1);
		
		timel = new Label("", nGame.menuStyle);
		timel.setWrap(true);
		timel.setWidth(440);
		timel.setX(-220);
		timel.setY(200);
		timel.setAlignment(Align.center);
		getActor().addActor(timel);
		
		final ImageButton b1 = new ImageButton(nGame,nGame.getMsg().get("unlock"), new Runnable() {			
			@Override
			public void run() {
				buyClick();
			}
		});
		
		b1.setPosition(-getWidth()/4 - b1.getWidth()/2, -380);
		getActor().addActor(b1);
		buttons.add(b1);
		
		final ImageButton b2 = new ImageButton(nGame,nGame.getMsg().get("back"), new Runnable() {			
			@Override
			public void run() {
				abortClick();
			}
		});
		
		b2.setPosition(getWidth()/4 - b2.getWidth()/2, -380);
		getActor().addActor(b2);
		buttons.add(b2);
		
		setWidth(680);
		setHeight(800);
		
		setX(nContext.getStage().getWidth()/2-getWidth()/2);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Remaining seconds split into h:mm:ss. For example, 3725 s gives secs 5 and mins 62; that
		// yields hours 1 and mins 2, shown as "1:02:05". Hours are not padded or capped.
		long ct = System.currentTimeMillis();
		if(ct < unlockTime) {
			long time = (unlockTime - System.currentTimeMillis())/1000;
			long secs = time%60;
			long mins = time/60;
			long hours =  mins/60; 
			mins = mins%60;
			timel.setText("" + Long.toString(hours) + ":" + zeroLead(mins) + ":" + zeroLead(secs));
		}
		else {
			timel.setText(game.getMsg().get("unlocked"));
		}
	}
	
	/**
	 * Pads a single-digit value to two digits (7 gives "07"); 10 and above are returned as they
	 * are.
	 */
	private String zeroLead(long value) {
		if(value >= 10 )
			return Long.toString(value);
		else return "0" + Long.toString(value);			
	}

	private void abortClick() {		
		hide();
	}	

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}	
	
	/**
	 * Pays the 9 coins that buyunlock states and opens the lock; with too few coins the SelectScreen
	 * shows its oh-no dialog.
	 */
	private void buyClick() {
		// The dialog closes before the coin check, so it disappears whether or not the purchase
		// succeeds.
		hide();
		if (game.getCoins() >= 9) {
			game.spendCoins(9);
			game.getGoogleServices().spendCoins(9);
			game.getGoogleServices().unlock(game.getGoogleServices().getWaiterForLevel(lev));
		} else {
			((SelectScreen) context).showOhNoDialog();
		}
	}
}
