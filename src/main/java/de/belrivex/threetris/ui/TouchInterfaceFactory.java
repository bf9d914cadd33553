/*
 * Returns a new DummyUI on every call, so initialize does nothing.
 */
package de.belrivex.threetris.ui;

public class TouchInterfaceFactory {

    public static TouchInterface createInterface() {
        return new DummyUI();
    }
}
