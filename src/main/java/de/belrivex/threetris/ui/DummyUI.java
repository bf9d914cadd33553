/*
 * A TouchInterface whose initialize ignores the Activity it receives.
 */
package de.belrivex.threetris.ui;

import android.app.Activity;

public class DummyUI implements TouchInterface {
    @Override
    public void initialize(Activity activity) {

    }
}
