package de.belrivex.threetris.screens;

import com.badlogic.gdx.ApplicationListener;

/**
 * Extends the libGDX application listener with hooks for SKU consumption, key presses, a debug
 * flag and shop refresh.
 */
public interface GameInterface extends ApplicationListener {

	public void consume(String sku);

    public void pressKey(char c);
    
    public boolean isDebug();

    public void updateShop();
}
