package de.belrivex.threetris.domain;

/**
 * Parses rows of single digits into a matrix; every row must be at least as long as the first.
 */
public class StoneLayout {

	public int height;
	public int width;
	public int[][] matrix;

	public StoneLayout(String... lines) {
		matrix = new int[lines.length][lines[0].length()];
		height = matrix.length;
		width = matrix[0].length;
		for (int y = 0; y < lines.length; y++) {
			for (int x = 0; x < lines[0].length(); x++) {
				// Rows are flipped, so the last string becomes row 0: "10","01" gives
				// matrix[0]={0,1}.
				matrix[lines.length - y - 1][x] = Integer.parseInt(lines[y].substring(x, x+1));
			}
		}
	}
}
