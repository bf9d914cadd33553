package de.belrivex.threetris.domain;

/**
 * Wraps a piece's layouts; getWidth reports the first layout's width.
 */
public class Stone {

	protected StoneLayout layouts[];
	
	public Stone(StoneLayout... layouts) {
		this.layouts = layouts;
	}
	
	public int getWidth() {
		return layouts[0].width;
	}
}
