package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws chain lightning: several jagged bolts between two points, each a chain of segments of the
 * lightning texture, coloured between the two set colours.
 */
public class GFX {

	private static final int SEGMENTS = 8;
	private static Texture texture;
	private static final Color from = new Color();
	private static final Color to = new Color();
	private static final Color tmp = new Color();
	private static float thickness = 4;
	private static int numberOfBolts = 1;

	public static void setTexture(Texture t) {
		texture = t;
	}

	public static void dispose() {
		if (texture != null) {
			texture.dispose();
		}
	}

	public static void setToDefaultColour() {
		setColour(Color.WHITE, Color.WHITE);
	}

	public static void setColour(Color c1, Color c2) {
		from.set(c1);
		to.set(c2);
	}

	public static void setThickness(float t) {
		thickness = t;
	}

	public static void setNumberOfBolts(int n) {
		numberOfBolts = n;
	}

	/**
	 * bolt holds the start and the end point. Each bolt's inner points stray sideways by up to a
	 * tenth of the distance, so every frame shows new bolts.
	 */
	public static void drawChainLightning(SpriteBatch batch, Vector2[] bolt) {
		Vector2 start = bolt[0], end = bolt[1];
		float length = start.dst(end);
		float nx = -(end.y - start.y) / Math.max(length, 1f), ny = (end.x - start.x) / Math.max(length, 1f);
		Color old = batch.getColor().cpy();
		for (int b = 0; b < numberOfBolts; b++) {
			batch.setColor(tmp.set(from).lerp(to, numberOfBolts > 1 ? b / (numberOfBolts - 1f) : 0f));
			float px = start.x, py = start.y;
			for (int s = 1; s <= SEGMENTS; s++) {
				float t = (float) s / SEGMENTS;
				float offset = s == SEGMENTS ? 0 : MathUtils.random(-length / 10f, length / 10f);
				float x = start.x + (end.x - start.x) * t + nx * offset;
				float y = start.y + (end.y - start.y) * t + ny * offset;
				float dx = x - px, dy = y - py;
				batch.draw(texture, px, py - thickness / 2f, 0, thickness / 2f, (float) Math.sqrt(dx * dx + dy * dy),
						thickness, 1, 1, MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees, 0, 0,
						texture.getWidth(), texture.getHeight(), false, false);
				px = x;
				py = y;
			}
		}
		batch.setColor(old);
	}
}
