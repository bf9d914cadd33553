/*
 * Holds a planet list in one public field.
 */
package de.belrivex.threetris.domain;

import java.util.List;

public class Episode {

	public List<Planet> planets;
}
