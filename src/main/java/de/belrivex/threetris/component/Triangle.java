package de.belrivex.threetris.component;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

/**
 * A triangle given by its three corners, for hit tests in local coordinates.
 */
public class Triangle {

	private final Vector2 a, b, c;

	public Triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		a = new Vector2(x1, y1);
		b = new Vector2(x2, y2);
		c = new Vector2(x3, y3);
	}

	public boolean pointIn(Vector2 p) {
		return Intersector.isPointInTriangle(p, a, b, c);
	}
}
