/*
 * Declares an empty class with no fields or methods.
 */
package de.belrivex.threetris.screens;

public class ShopScreen {
}
