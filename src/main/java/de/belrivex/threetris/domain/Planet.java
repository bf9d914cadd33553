package de.belrivex.threetris.domain;

/**
 * Plain holder for a planet's integer coordinates and type.
 */
public class Planet {

	public int x;
	public int y;
	public int type;
}
