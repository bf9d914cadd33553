package de.belrivex.threetris.screens;

/**
 * Single-method callback for a back press that returns a boolean.
 */
public interface BackListener {

    public boolean onBackPressed();
}
