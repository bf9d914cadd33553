package de.belrivex.threetris.component;

/**
 * A sound or music file among the internal assets, named by its path. Equal names are the same
 * music, so it can key the sound cache.
 */
public class InternalMusic {

	private final String filename;

	public InternalMusic(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof InternalMusic && filename.equals(((InternalMusic) o).filename);
	}

	@Override
	public int hashCode() {
		return filename.hashCode();
	}
}
