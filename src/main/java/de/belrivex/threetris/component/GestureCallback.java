/*
 * Declares vertical bounds, height and an offset dy that implementers expose and move.
 */
package de.belrivex.threetris.component;

public interface GestureCallback {
	public float getHighest();
	public float getLowest();
	public float getLowerBorder();
	public float getHeight();
	public void setDy(float dy);
	public float getDy();
	public void moveY(float delta);
}
