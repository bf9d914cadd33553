/*
 * A falling piece that holds a stone's layouts, the index of the current one, a position and a
 * string of colour digits. draw renders each cell of the current layout as a 50-unit square, and
 * the turn and preview methods step that index around the layout array with wrap-around.
 */
package de.belrivex.threetris.domain;

import com.badlogic.gdx.graphics.g2d.Batch;

import de.belrivex.threetris.ThreeTris;

public class DroppingStone {

	public int layout = 0;
	public float x;
	public float y;
	public Stone stone;
	public String colors;
	private final ThreeTris game;
	
	public DroppingStone(final ThreeTris game, String colors, Stone stone, float x, float y) {
		this.x = x;
		this.y = y;
		this.stone = stone;
		this.colors = colors;
		this.game = game;
	}

	
	/**
	 * Cells are 50 units square and start at (xOff+x, yOff+y), with matrix row 0 drawn lowest.
	 * Cell values 1 to 4 take the texture at the index given by the matching character of colors,
	 * so colors needs at least as many digits as the highest value used; any other value draws
	 * nothing.
	 */
	public void draw(Batch batch, float xOff, float yOff, float yClip) {
		for(int y = 0; y < stone.layouts[layout].height; y++) {
			for(int x = 0; x < stone.layouts[layout].width; x++) {
				// A row that reaches yClip is cut to end one unit below it, and a row lying wholly
				// at or above it is skipped. For example, with this.y=0 and yClip=30, row 0 is
				// drawn 29 high and row 1 gets a negative height.
				int height = 50;
				if(this.y + y*50+50 >= yClip) {
					height = (int) (yClip - (this.y + y*50)) - 1;
				}
				if(height <= 0) {
					continue;
				}
				if(stone.layouts[layout].matrix[y][x] == 1) {
					batch.draw(game.visstone.get(Integer.parseInt(colors.substring(0, 1))).getTexture(), xOff+this.x + x*50, yOff+this.y + y*50, 0, 0, 50, height);
				} else if(stone.layouts[layout].matrix[y][x] == 2) {
					batch.draw(game.visstone.get(Integer.parseInt(colors.substring(1, 2))).getTexture(), xOff+this.x + x*50, yOff+this.y + y*50, 0, 0, 50, height);
				} else if(stone.layouts[layout].matrix[y][x] == 3) {
					batch.draw(game.visstone.get(Integer.parseInt(colors.substring(2, 3))).getTexture(), xOff+this.x + x*50, yOff+this.y + y*50, 0, 0, 50, height);
				} else if(stone.layouts[layout].matrix[y][x] == 4) {
					batch.draw(game.visstone.get(Integer.parseInt(colors.substring(3, 4))).getTexture(), xOff+this.x + x*50, yOff+this.y + y*50, 0, 0, 50, height);
				}
			}
		}
	}

	public void turnRight() {
		layout += 1;
		if(layout >= stone.layouts.length) {
			layout = 0;
		}
	}

	public void turnLeft() {
		layout -= 1;
		if(layout < 0) {
			layout = stone.layouts.length-1;
		}
	}

	public StoneLayout getLayout() {
		return stone.layouts[layout];
	}


	/**
	 * Returns the layout that turnRight would select, without changing layout.
	 */
	public StoneLayout getNextLayout() {
		int newLayout = layout+1;
		if(newLayout >= stone.layouts.length) {
			newLayout = 0;
		}
		return stone.layouts[newLayout];
	}

	public StoneLayout getPrevLayout() {
		int newLayout = layout-1;
		if(newLayout < 0) {
			newLayout = stone.layouts.length-1;
		}
		return stone.layouts[newLayout];
	}
}
