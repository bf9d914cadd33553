/*
 * Runs the board of a falling-stone colour-matching game as a scene2d Group. init builds the cell
 * grid and border tiles from a Level, draw renders them, and act runs one of three phases each
 * frame. A landed stone is checked for runs of three or more equal colours; matched cells are
 * removed by plopStone, calcDroppers slides cells down into the gaps, and when DROPTIMER runs out
 * checkAll rescans the changed area. This repeats until no run remains and a new stone spawns.
 * Explosions defer their clearing to afterAni, and the shared minX, maxX and minY bound the region
 * that rechecks and drops cover.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import de.belrivex.threetris.ThreeTris;
import de.belrivex.threetris.domain.DroppingStone;
import de.belrivex.threetris.domain.Level;
import de.belrivex.threetris.domain.Stone;
import de.belrivex.threetris.domain.StoneLayout;
import de.belrivex.threetris.screens.PlayScreen;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameField extends Group {
	/**
	 * Seconds the drop animation lasts after cells were removed; while it counts down, input is
	 * refused and the falling stone is hidden.
	 */
	private static final float DROPTIMER = 1.25f;
	private final ThreeTris game;
	private final PlayScreen screen;

	/** Spielfeld mit 0 für leer oder einem Steintyp für Steintyp plus Kartenwert */
	protected int[][] dust = new int[8][8];
	/**
	 * Cell codes indexed [row][column], with row 0 drawn at the bottom: 0 is empty, code % 10 is
	 * the colour looked up in game.visstone, and code / 10 == 1 marks an exploding stone, e.g. 13
	 * is an exploding stone of colour 3.
	 */
	public int[][] field = new int[8][8];
	/**
	 * Falling stone, positioned in pixels relative to the field origin; act sets it to null while
	 * a drop animation runs after a match.
	 */
	public DroppingStone currentStone;
	/**
	 * Pixels per second the falling stone sinks, copied from the level in init.
	 */
	private float dropSpeed;
	
	private Level level;
	private float dropTimer;
	/**
	 * Pixel distance each cell was moved down by calcDroppers; draw raises the cell by this times
	 * dropTimer, so it slides into place as dropTimer reaches zero, e.g. a two-row drop stores 100
	 * and is drawn 50 px high at dropTimer 0.5.
	 */
	private float[][] droppers;

	protected Random rand = new Random();
	/**
	 * Border tile per cell, chosen in init; null where the level has no cell, so nothing is drawn
	 * there.
	 */
	protected TextureRegion[][] back;
	/** Zeit, in der animiert wird. */
	protected float aniTimer = 0;
	/**
	 * Run once when aniTimer falls to zero; plopStone sets it when an explosion finds bolt
	 * targets.
	 */
	protected Runnable afterAni;
	/** Liste mit den Start- und Endpunkten der Blitze */
	private List<Vector2[]> bolts;
	/** Minimum und Maximum der Spalten, die sich ändern könnten */
	private int minX, maxX, minY;

	public GameField(ThreeTris game, PlayScreen screen) {
		this.game = game;
		this.screen = screen;
	}

	/** Erstelle einen neuen fallenden Stein. */
	public void createDroppingStone() {
		if(screen.isFinished())
			return;
		// Stone types are fetched with keys 1 to size, never 0.
		Stone stone = game.stones.get(rand.nextInt(game.stones.size()) + 1);
		
		StringBuffer buffer = new StringBuffer();
		// Each of the four colour slots gets a random character from the level's colours; a layout
		// cell value k later selects slot k-1.
		for(int i = 0; i < 4; i++) {
			buffer.append(level.colors.charAt(rand.nextInt(level.colors.length())));
		}
			
		// Centres the stone with integer division: width 8 and stone width 3 give 200 - 1*50 = 150
		// px, column 3; it starts at level.height*50, just above the top row.
		currentStone = new DroppingStone(game, buffer.toString(), stone, 
				(level.width*50/2)-(stone.getWidth()/2)*50, level.height*50);
		screen.resetPointsPerStone();
	}

	/** Initialisiere für ein neues Level */
	public void init(Level level) {
		this.level = level;
		dropSpeed = level.dropSpeed;
		
		// The grids are [height][width]; in the loop below x is the row and y the column, matching
		// level.field.
		field = new int[level.height][level.width];
		dust = new int[level.height][level.width];
		droppers = new float[level.height][level.width];
		back = new TextureRegion[level.height][];

		for (int x = 0; x < level.height; x++) {
			back[x] = new TextureRegion[level.width];

			for (int y = 0; y < level.width; y++) {
				if (level.field[x][y] > 0) {
					// A side counts as open when it lies on the level edge or the neighbour there
					// is 0, meaning not part of the level.
					boolean left = (y == 0 || level.field[x][y - 1] == 0), 
							top = (x == 0 || level.field[x - 1][y] == 0), 
							bottom = (x == level.height - 1 || level.field[x + 1][y] == 0), 
							right = (y == level.width - 1 || level.field[x][y + 1] == 0);

					// Three open sides are tested before two and one, so each combination picks
					// the most specific tile; a cell with no open side gets field_bm.
					if (left && bottom && right)
						back[x][y] = game.field_v1;
					else if (left && right && top)
						back[x][y] = game.field_v3;
					else if (left && bottom && top)
						back[x][y] = game.field_h1;
					else if (right && bottom && top)
						back[x][y] = game.field_h3;
					else if (bottom && top)
						back[x][y] = game.field_h2;
					else if (left && right)
						back[x][y] = game.field_v2;
					else if (left && bottom)
						back[x][y] = game.field_btl;
					else if (right && bottom)
						back[x][y] = game.field_btr;
					else if (right && top)
						back[x][y] = game.field_bbr;
					else if (left && top)
						back[x][y] = game.field_bbl;
					else if (left)
						back[x][y] = game.field_bl;
					else if (right)
						back[x][y] = game.field_br;
					else if (bottom)
						back[x][y] = game.field_bt;
					else if (top)
						back[x][y] = game.field_bb;
					else
						back[x][y] = game.field_bm;

					// Vorbelegte Steine aus dem Level übernehmen
					if (level.field[x][y] > 1 && level.field[x][y] < 19) {
						// Only codes 2 to 18 are copied as placed stones; code 1 leaves a playable
						// empty cell.
						this.field[x][y] = level.field[x][y];
					}
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Hintergrund zeichnen
		for (int x = 0; x < game.getLevel().height; x++) {
			for (int y = 0; y < game.getLevel().width; y++) {
				// 51 px tiles on a 50 px grid overlap by one pixel.
				if (back[x][y] != null)
					batch.draw(back[x][y], getX() + y * 50, getY() + x * 50,
							51, 51);
			}
		}

		// Steine zeichnen
		for (int x = 0; x < game.getLevel().height; x++) {
			for (int y = 0; y < game.getLevel().width; y++) {
				if (field[x][y] != 0) {
					// A code without a texture is cleared to empty here instead of being drawn.
					TextureRegion t = game.visstone.get(field[x][y] % 10);
					if (t != null) {
						batch.draw(t, y * 50 + getX() + 1, x * 50 + getY()
								+ 1 + droppers[x][y] * dropTimer, 50, 50);
						if (field[x][y] / 10 == 1)
							batch.draw(game.explo, y * 50 + getX() + 1, x * 50
									+ getY() + 1 + droppers[x][y] * dropTimer,
									50, 50);
					} else
						field[x][y] = 0;
				}
			}
		}

		super.draw(batch, parentAlpha);

		// Fallenden Stein zeichnen
		if (currentStone != null && aniTimer <= 0 && dropTimer <= 0)
			currentStone.draw(batch, getX() + 1, getY(),
					level.height * 50);

		// Bolts are drawn only while an explosion animates; the cast requires the batch to be a
		// SpriteBatch.
		if (aniTimer > 0 && bolts != null)
			for (Vector2[] bolt : bolts)
				GFX.drawChainLightning((SpriteBatch) batch, bolt);
	}

	/** Anzahl der Steine mit Staub. */
	public int getDust() {
		int d = 0;
		for (int x = 0; x < dust.length; x++) {
			for (int y = 0; y < dust[x].length; y++) {
				if (dust[x][y] > 0)
					d++;
			}
		}
		return d;
	}

	/**
	 * Zeichne Karte.
	 * 
	 * @param x
	 *            Zeile
	 * @param y
	 *            Spalte
	 */
	public void showCard(int x, int y) {
		// Each call removes one dust layer and plays a particle effect at the cell centre; the
		// effect actor removes itself from the stage after two seconds.
		if (dust[x][y] > 0) {

			dust[x][y]--;
			final ParticleEffectActor pea = new ParticleEffectActor(game,
					"eff3");
			pea.setX(getX() + y * 50 + 25);
			pea.setY(getY() + x * 50 + 25);

			pea.start();
			pea.addAction(Actions.sequence(Actions.delay(2),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							getStage().getActors().removeValue(pea, true);
						}
					})));
			getStage().addActor(pea);
		}
	}

	public boolean canMove() {
		// Moves and turns are refused while cells are still sliding down or when no stone exists.
		return dropTimer <= 0 && currentStone != null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The stage acts the field every frame: its actions always run, its play only while the
		// level runs.
		if (!screen.running)
			return;

		// Exactly one phase runs per frame: explosion countdown first, then the drop countdown,
		// and only when both are over does the stone fall.
		if (aniTimer > 0) {
			aniTimer -= delta;
			if (aniTimer <= 0)
				afterAni.run();
		} else if (dropTimer > 0) {
			dropTimer -= delta;

			// Once the drop ends, slide offsets are reset and checkAll rescans, which either
			// starts another drop or spawns the next stone.
			if (dropTimer <= 0) {
				for (int x = 0; x < field.length - 1; x++) {
					for (int y = 0; y < field[0].length; y++) {
						droppers[x][y] = 0;
					}
				}

				dropTimer = 0;
				checkAll();
			}
		} else {
			// Animation
			if (currentStone != null) {
				currentStone.y -= delta * dropSpeed;
				if (currentStone.y < 0)
					currentStone.y = 0;

				// Pixel position truncated to the grid, e.g. y = 120 px gives row 2.
				int x = (int) (currentStone.x / 50);
				int y = (int) (currentStone.y / 50);

				// Aufpfropfen: liegt der Stein auf dem Boden oder auf anderen Steinen auf?
				boolean landed = currentStone.y <= 0;
				// Rows above the top are ignored; a cell blocks when it is occupied or outside the
				// level shape, and a blocked stone is placed one row higher, e.g. blocked in row 2
				// it lands in row 3.
				if (!landed) {
					for (int xs = 0; xs < currentStone.getLayout().height; xs++)
						for (int ys = 0; ys < currentStone.getLayout().width; ys++)
							if (currentStone.getLayout().matrix[xs][ys] != 0) {
								if (y + xs < field.length)
									landed |= field[y + xs][x + ys] != 0 || level.field[y + xs][x + ys] == 0;
							}

					// Über dem Hindernis einfügen
					if (landed)
						y++;
				} else {
					y = 0;
				}

				if (landed) {
					boolean end = false;
					// Any layout row reaching level.height, filled or not, sets end; otherwise
					// layout value k writes the digit in colour slot k-1 as the cell code.
					for (int xs = 0; xs < currentStone.getLayout().height; xs++)
						for (int ys = 0; ys < currentStone.getLayout().width; ys++) {
							if (y + xs >= level.height)
								end = true;
							else if (currentStone.getLayout().matrix[xs][ys] != 0)
								field[y + xs][x + ys] = Integer.parseInt(currentStone.colors.substring(currentStone.getLayout().matrix[xs][ys]-1, currentStone.getLayout().matrix[xs][ys]));
						}

					game.playHit();
					if (end) {
						screen.canContinue = false;
						game.playLooseFilled();
						screen.loose();
						return;
					}

					// checkCleaned either schedules a drop by setting dropTimer or has already
					// spawned the next stone.
					checkCleaned(x, y);

					// When a drop was scheduled, the stone's columns are added to the range and
					// the stone is cleared, so the next one appears only after checkAll finds no
					// further run.
					if (dropTimer > 0 && aniTimer<=0) {
						if (minX>x)
							minX = x;
						if (maxX<minX+currentStone.getLayout().width)
							maxX= minX+currentStone.getLayout().width-1;
						if (dropTimer>0)
							currentStone = null;
					}
				}
			}else {
				createDroppingStone();
			}
		}
	}
	
	/**
	 * Überprüft, ob der Stein nach dem Aufpfropfen gelöscht werden kann.
	 * 
	 * @param x
	 *            Spalte, in der der Stein aufgepfropft wird.
	 * @param y
	 *            Zeile, in der der Stein aufgepfropft wird.
	 */
	private void checkCleaned(int x,int y) {
		// The region restarts at the landing spot; each successful check widens it.
		minX=x;
		maxX=x;
		minY=y;
		boolean success= false;
		
		for(int xs=0;xs<currentStone.getLayout().height;xs++) {
			int color=0;
			for (int ys=0;ys<currentStone.getLayout().width;ys++) {
				// Within a stone row a check runs only where the colour changes, since one
				// checkHorizontal call covers the whole run.
				if (currentStone.getLayout().matrix[xs][ys] != 0
						&& field[y+xs][x+ys]%10 != color)
					success|=checkHorizontal(x+ys,y+xs);
				
				if (currentStone.getLayout().matrix[xs][ys] != 0)
					color=field[y+xs][x+ys]%10;
			}
		}
		
		for(int ys=0;ys<currentStone.getLayout().width;ys++){
			int color=0;
			for (int xs=0;xs<currentStone.getLayout().height;xs++) {
				// Same per stone column, skipping cells that were already removed by the
				// horizontal pass.
				if (currentStone.getLayout().matrix[xs][ys] != 0 && field[y+xs][x+ys] != 0
					&& field[y+xs][x+ys]%10 != color)
					success|=checkVertical(x+ys,y+xs);
				
				if (currentStone.getLayout().matrix[xs][ys] != 0)
					color=field[y+xs][x+ys]%10;
			}
		}

		if (success) {
			// animation
			screen.playPointsSound();
			if (aniTimer <= 0) {
				// Widens the range to at least the stone's width before calculating drops.
				if (maxX < currentStone.getLayout().width+minX)
					maxX = minX+currentStone.getLayout().width;
				
				calcDroppers();
				dropTimer = DROPTIMER;
			}
		} else
			createDroppingStone();
	}

	/**
	 * Überprüft senkrecht, ob die Steine entfernt werden können.
	 * 
	 * @param y
	 *            Spalte des Steins
	 * @param x
	 *            Zeile des Steins
	 */
	private boolean checkVertical(int y,int x) {
		// Counts the run of equal colour through the cell: first down to its lowest cell, then
		// upward from there.
		int color=field[x][y]%10,count=1;
		int start=x;
		
		while (start>0 && field[start-1][y]%10==color) {
			start--;
			count++;
		}
		while (start+count<field.length && field[start+count][y]%10==color) {
			count++;
		}
			
		boolean success=false;
		// Three or more remove the run; four widens removal to the whole column; five turns the
		// given cell into an exploding stone of that colour. A run of six or more is removed like
		// three.
		if (count>2) {
			if (count==4) {
				// Vier in einer Reihe räumen die ganze Spalte
				screen.linePlop(y, start, 0, -1);
				screen.linePlop(y, start+count-1, 0, 1);
				start=0;
				count=level.field.length;
			}else if(count==5) {
				// Fünf in einer Reihe hinterlassen einen explodierenden Stein
				field[x][y]=color+10;
				game.playAddStone();
				success=true;
			}
			// Empty cells are skipped, and with a five-run the new exploding stone is kept.
			for (int i=start;i<start+count;i++)
				if (field[i][y]!=0 && (!success || i != x))
					plopStone(i,y);
			
			// Widens the recheck region to include this run.
			if (start<minY)
				minY=start;
			if (minX>y)
				minX=y;
			if (maxX<y)
				maxX=y;
				
			success = true;
		}
		
		return success;
	}
	
	/** Entfernt einen Stein; ein explodierender Stein zieht Blitze zu allen Steinen seiner Farbe */
	private void plopStone(int x,int y) {
		// Removing an exploding stone fires bolts to every other cell of its colour; colour 0
		// returns without clearing.
		if (field[x][y]/10==1) {
			int color=field[x][y]%10;
			if (color==0)
				return;
			
			// Bolt ends are cell centres in stage coordinates; afterAni turns each end back into
			// row and column by reversing this formula.
			final Vector2 pointA=new Vector2(y*50+25+getX(), x*50+25+getY());
			final List<Vector2[]> bolts=new LinkedList<Vector2[]>();
			for (int i=0;i<field.length;i++)
				for (int j=0;j<field[0].length;j++) {
					if (field[i][j]%10==color && (j!=y || x!=i)) 
						bolts.add(new Vector2[]{pointA, new Vector2(j*50+25+getX(), i*50+25+getY())});
				}
			
			if (!bolts.isEmpty()){
				// A second explosion in the same check adds its bolts to those of the first.
				if (aniTimer > 0)
					bolts.addAll(GameField.this.bolts);
				// Each exploding stone with targets adds one second of animation, and at least one
				// second is kept.
				aniTimer++;
				game.playBuzz();
				if (aniTimer<1)
					aniTimer=1;
				
				GameField.this.bolts=bolts;
				// Replaces any earlier afterAni; it removes every bolt target, which can set off
				// further exploding stones, then recalculates drops over the whole board.
				afterAni = new Runnable() {
					@Override
					public void run() {
						for (Vector2[] bolt : bolts)
							plopStone((int)(bolt[1].y-getY()-25)/50,(int)(bolt[1].x-getX()-25)/50);
						minX=0;
						maxX=field[0].length;
						minY=0;
						calcDroppers();
						dropTimer = DROPTIMER;
					}
				};
			}
		}
		
		// Each removed cell is reported with its colour, column and row before it is emptied.
		screen.plopStone(field[x][y]%10,y,x);
		field[x][y]=0;
	}
	
	/**
	 * Überprüft waagrecht, ob die Steine entfernt werden können.
	 * 
	 * @param y
	 *            Spalte des Steins
	 * @param x
	 *            Zeile des Steins
	 */
	private boolean checkHorizontal(int y,int x) {
		int color=field[x][y]%10;
		int count=1;
		int start=y;
		
		// Same run count as checkVertical, along the row.
		while (start>0 && field[x][start-1]%10==color) {
			start--;
			count++;
		}
		while (start+count<field[0].length && field[x][start+count]%10==color) {
			count++;
		}
			
		if (count>2) {
			boolean success=false;
			if (count==4) {
				// Vier in einer Reihe räumen die ganze Zeile
				screen.linePlop(start, x, -1, 0);
				screen.linePlop(start+count-1, x, 1, 0);
				start=0;
				count=level.field[0].length;
			}else if(count==5) {
				// Fünf in einer Reihe hinterlassen einen explodierenden Stein
				field[x][y]=color+10;
				game.playAddStone();
				success=true;
			}
			// With a four-run the whole row is scanned, so cells outside the run are removed too.
			for (int i=start;i<start+count;i++)
				if (field[x][i]!=0 && (!success || i != y))
					plopStone(x,i);
			
			// Widens the range with this run's columns.
			if (start<minX)
				minX=start;
			if (maxX<start+count-1)
				maxX=start+count-1;
			if (x<minY)
				minY = x;
			return true;
		}
		
		return false;			
	}
	
	/** Überprüfe alle Felder */
	public void checkAll() {
		// Widening can push maxX one past the last column, which would index out of range below.
		if (maxX >= field[0].length)
			maxX = field[0].length-1;
		
		// Local copies keep the scan range fixed while the checks below widen the fields.
		int		minX = this.minX,
				maxX = this.maxX,
				minY = this.minY;
		
		boolean success=false;
		
		for(int x=minY;x<field.length;x++){
			int last=0;
			for(int y=minX;y<=maxX;y++){				
				// Skips cells continuing the previous colour, so each run is checked once; an
				// empty cell resets the colour.
				if (field[x][y]!=0 && field[x][y]%10==last%10)
					continue;
				else if (field[x][y]!=0){
					success|=checkHorizontal(y,x);
					last=field[x][y];
				} else
					last=0;
			}
		}
		
		// Same scan per column from minY upward.
		for(int y=minX;y<=maxX;y++){
			int last=0;
			for(int x=minY;x<field.length;x++){
				if (field[x][y]!=0 && field[x][y]%10==last%10)
					continue;
				else if (field[x][y]!=0){
					success|=checkVertical(y,x);
					last=field[x][y];
				} else
					last=0;
			}
		}

		if (success) {
			// animation
			screen.playPointsSound();
			if (aniTimer <= 0) {
				// A drop starts only when no explosion is animating; otherwise afterAni starts it
				// later.
				calcDroppers();
				dropTimer = DROPTIMER;
			}
		} else
			createDroppingStone();
	}
	
	/** Berechnet die fallenden Steine und füllt die Lücken */
	public void calcDroppers() {
		screen.increasePointsPerStone();
		
		// Clamps maxX to the last column before indexing level.field.
		if (maxX >= level.field[0].length)
			maxX = level.field[0].length-1;
		
		int minY = this.minY;
		
		// Per column, walks down from minY through empty playable cells to find the lowest gap,
		// then compacts upward from it.
		for (int y = minX; y <= maxX; y++) {
			int x = this.minY;
			while (	x > -1 && 
					level.field[x][y]>0 && 
					field[x][y] == 0)
				x--;
			
			x++;
			if (x < minY)
				minY = x;

			// Each empty playable cell pulls down the nearest occupied cell above it and records
			// the distance, e.g. a gap in row 1 filled from row 3 stores 100.
			for (; x < field.length - 1; x++) {
				if (level.field[x][y]>0 && field[x][y] == 0) {
					int x2 = x + 1;

					while (x2 < field.length && field[x2][y] == 0)
						x2++;

					if (x2 < field.length) {
						field[x][y] = field[x2][y];
						field[x2][y] = 0;

						droppers[x][y] = (x2 - x) * 50;
					}
				}
			}
		}
		
		// minY drops to the lowest gap found, so the following checkAll starts there.
		this.minY = minY;
	}

	/** Drehe Stein nach rechts  */
	public void turnRight() {
		if (!canMove())
			return;

		int x = (int) (currentStone.x / 50);
		int y = (int) (currentStone.y / 50);
		
		// The next layout must fit at the current position; rows above the board are not checked,
		// while cells beyond the right edge block the turn.
		StoneLayout layout = currentStone.getNextLayout();
		boolean empty=true;
		
		for (int yc=0;yc<layout.height;yc++)
			for (int xc=0;xc<layout.width;xc++)
				if (layout.matrix[yc][xc] != 0 && (x + xc >= field[0].length 
				|| y + yc < field.length && (level.field[y + yc][x + xc] == 0 
				|| field[y + yc][x + xc] != 0)))
					empty = false;
		
		if (empty)
			currentStone.turnRight();
	}

	/** Bewege nach links */
	public void moveLeft() {
		if (!canMove())
			return;
		
		// A stone at column 0 cannot move left.
		if (currentStone.x > 0) {
			int x = (int) (currentStone.x / 50) - 1;
			int y = (int) (currentStone.y / 50);
			
			boolean empty=true;
			
			// Rows above the board are clamped to the top row, so a stone still entering is
			// checked against that row.
			for (int yc=0;yc<currentStone.getLayout().height;yc++)
				for (int xc=0;xc<currentStone.getLayout().width;xc++)
					if (currentStone.getLayout().matrix[yc][xc] != 0 && (level.field[Math.min(y + yc, field.length - 1)][x + xc] == 0 || field[Math.min(y + yc, field.length - 1)][x + xc] != 0))
						empty = false;
			
			if (empty) {
				game.playKnock();
				currentStone.x -= 50;
			}
		}
	}

	/** Bewege nach rechts */
	public void moveRight() {
		if (!canMove())
			return;

		int x = (int) (currentStone.x / 50) + 1;
		int y = (int) (currentStone.y / 50);

		
		boolean empty=true;
		
		// The right-edge test comes first, so an out-of-range column is never indexed.
		for (int yc=0;yc<currentStone.getLayout().height;yc++)
			for (int xc=0;xc<currentStone.getLayout().width;xc++)
				if (currentStone.getLayout().matrix[yc][xc] != 0 && (currentStone.getLayout().matrix[yc][xc] != 0 && x+xc>=field[0].length || level.field[Math.min(y + yc, field.length - 1)][x + xc] == 0 || field[Math.min(y + yc, field.length - 1)][x + xc] != 0))
					empty = false;
		
		if (empty) {
			game.playKnock();
			currentStone.x += 50;
		}
	}

	/** Drehe Stein nach links  */
	public void turnLeft() {
		if (!canMove())
			return;

		int x = (int) (currentStone.x / 50);
		int y = (int) (currentStone.y / 50);

		// Same fit test as turnRight, using the previous layout.
		StoneLayout layout = currentStone.getPrevLayout();
		boolean empty=true;
		
		for (int yc=0;yc<layout.height;yc++)
			for (int xc=0;xc<layout.width;xc++)
				if(layout.matrix[yc][xc] != 0 && (x + xc >= field[0].length
				|| y + yc < field.length && (level.field[y + yc][x + xc] == 0 || field[y + yc][x + xc] != 0)))
					empty = false;
		
		if (empty)
			currentStone.turnLeft();
	}
}
