/*
 * Input listener base that carries a reusable public Vector2 and must report its Triangle.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class TrInputListener extends InputListener {
	
	public Vector2 v = new Vector2();
	public abstract Triangle getTriangle();

}
