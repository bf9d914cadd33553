/*
 * Declares one operation: setting up with an Android Activity.
 */
package de.belrivex.threetris.ui;

import android.app.Activity;

public interface TouchInterface {

    void initialize(Activity activity);
}
