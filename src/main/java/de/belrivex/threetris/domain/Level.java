/*
 * Level data: board size, a stone limit, nine required counts, drop speed, background name, star
 * thresholds and the level's text grid. init turns lines into the integer field, and the other
 * values are set directly or through getter and setter pairs.
 */
package de.belrivex.threetris.domain;

import java.util.List;

public class Level {

	public int id;
	public int width;
	public int height;
	public int maxStones;
	public int required0;
	public int required1;
	public int required2;
	public int required3;
	public int required4;
	public int required5;
	public int required6;
	public int required7;
	public int required8;
	public float dropSpeed = 50f;
	public String back = "back1";
	public String colors;
	public int field[][];
	public List<String> lines;
	public int stars = 0;
	private String json = "";
	public int stars1 = 50;
	public int stars2 = 250;
	public int stars3 = 500;
	protected final String numbers = "0123456789";
	private int points;
	private long unlock;
	public int maxTime;

	/**
	 * Call after lines is set and non-empty; every line must be at least as long as the first, or
	 * substring throws.
	 */
	public void init() {
		width = lines.get(0).length();
		height = lines.size();
		field = new int[height][width];
		for(int i = 0;i < height;i++) {
			// Lines are read bottom-up, so the last text line becomes row 0. For example, lines
			// "12" and "A0" give field[0] = {11, 0} and field[1] = {1, 2}.
			String line = lines.get(height-i-1);
			for(int j = 0; j < width;j++) {
				String part = line.substring(j,j+1);
				// Digits map to 0 to 9, letters A to H map to 11 to 18, and any other character
				// leaves the cell at 0.
				if(numbers.contains(part)) {
					field[i][j] = Integer.parseInt(part);
				} else if("A".equals(part)) {
					field[i][j] = 11;
				} else if("B".equals(part)) {
					field[i][j] = 12;
				} else if("C".equals(part)) {
					field[i][j] = 13;
				} else if("D".equals(part)) {
					field[i][j] = 14;
				} else if("E".equals(part)) {
					field[i][j] = 15;
				} else if("F".equals(part)) {
					field[i][j] = 16;
				} else if("G".equals(part)) {
					field[i][j] = 17;
				} else if("H".equals(part)) {
					field[i][j] = 18;
				}
			}
		}
	}

	/**
	 * The number is parsed as a decimal int, so text that is not a number throws
	 * NumberFormatException.
	 */
	public void setNumber(String number) {
		this.id = Integer.parseInt(number);
	}
	public String getNumber() {
		return Integer.toString(id);
	}
	public void setJson(String json) {
		this.json  = json;
	}
	public String getJson() {
		return json;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	
	public int getStars() {
		return stars;
	}
	public void setUnlock(long unlock) {
		this.unlock = unlock;
	}
	
	public long getUnlock() {
		return unlock;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	
	public int getPoints() {
		return points;
	}
}
