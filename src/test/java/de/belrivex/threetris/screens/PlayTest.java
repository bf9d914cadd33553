/*
 * Plays level 1 through the GameTest harness. Each test reaches the select screen, starts the
 * level with two CENTER presses, then writes digits straight into the GameField grid and places a
 * hand-built 2x2 stone. The tests cover clearing, cascades, scoring, explosions, winning, losing
 * and continuing. Time moves only through frames(), so positions follow from the fixed frame
 * length of the device shadow. field.field is indexed [row][column], with row 0 at the bottom and
 * 0 meaning empty. The stone's first two digits form its upper row and the last two its lower row.
 */
package de.belrivex.threetris.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;

import de.belrivex.threetris.GameTest;
import de.belrivex.threetris.component.GameField;
import de.belrivex.threetris.domain.DroppingStone;
import de.belrivex.threetris.domain.Highscore;

import device.ShadowAndroidGraphics;

import org.junit.Before;
import org.junit.Test;

/**
 * Level 1 (8x12, all cells playable, 31 stones, 6 cyan stones required) played from the select
 * screen.
 */
public class PlayTest extends GameTest {

	private PlayScreen play;
	private GameField field;

	@Before
	public void toLevelOne() {
		until(MenuScreen.class);
		tap(label("levelgame"));
		until(SelectScreen.class);
	}

	private void play() {
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		enter();
	}

	/**
	 * Waits for the play screen and its first stone.
	 */
	private void enter() {
		until(PlayScreen.class);
		play = (PlayScreen) screen();
		field = play.field;
		// The first stone appears some frames after the screen does, so tests wait for it before
		// replacing or reading currentStone.
		while (field.currentStone == null) {
			frames(1);
		}
	}

	/**
	 * Drops a 2x2 stone of the given four colour digits into columns col and col+1, just above row
	 * 0, and runs 3 seconds: it lands, its runs clear and the stones above fall.
	 */
	private void drop(String colors, int col) {
		// x is col * 50, so each column is 50 units wide, and y 40 is just above row 0. At 0.05 s
		// per frame, 60 frames make the 3 seconds.
		field.currentStone = new DroppingStone(game, colors, game.stones.get(3), col * 50, 40);
		frames(60);
	}

	@Test
	public void stonesFallAndTheKeysMoveAndTurnThem() {
		play();
		DroppingStone stone = field.currentStone;
		float x = stone.x, y = stone.y;
		key(Input.Keys.LEFT);
		assertEquals(x - 50, stone.x, 0.01f);
		// two frames at the level's speed: the field moves once a frame
		assertEquals(y - 2 * ShadowAndroidGraphics.FRAME * game.getLevel().dropSpeed, stone.y, 0.01f);
		int layout = stone.layout;
		key(Input.Keys.BUTTON_A);
		assertNotEquals(layout, stone.layout);
		key(Input.Keys.RIGHT);
		key(Input.Keys.BUTTON_A);
		frames(30);
		// RIGHT undoes LEFT, so after 30 more frames the stone is back at its starting x.
		assertEquals(x, stone.x, 0.01f);
	}

	@Test
	public void threeInARowClearAndTheStonesAboveFall() {
		play();
		field.field[0][2] = 1;
		drop("1111", 0);
		// Row 0 then holds 1 1 1 in columns 0 to 2. Those three stones at 5 points each give 15,
		// and the stone's upper 1s fall into row 0.
		assertEquals(15, game.getScore());
		assertEquals(1, field.field[0][0]);
		assertEquals(1, field.field[0][1]);
		assertEquals(0, field.field[0][2]);
		assertEquals(0, field.field[1][0]);
	}

	@Test
	public void aLostLevelHoldsTheFieldUntilItContinues() {
		play();
		field.field[0][2] = 1;
		field.currentStone = new DroppingStone(game, "1111", game.stones.get(3), 0, 40);
		frames(20);
		// After loose() and 60 frames no new stone comes. addMoves(5) resumes play, and a stone
		// reappears within 30 frames.
		play.loose();
		frames(60);
		assertNull(field.currentStone);
		play.addMoves(5);
		frames(30);
		assertNotNull(field.currentStone);
	}

	@Test
	public void aRunAboveAStoneCellLeavesItsColumn() {
		play();
		// Columns 0 and 1 alternate 2 and 3 over rows 0 to 6, so nothing matches and the stone
		// lands on rows 7 and 8. Its top 1s join field[8][2] in a run of three, while the 5 stays
		// at [7][0].
		for (int r = 0; r < 7; r++) {
			field.field[r][0] = 2 + r % 2;
			field.field[r][1] = 3 - r % 2;
		}
		field.field[8][2] = 1;
		field.currentStone = new DroppingStone(game, "1156", game.stones.get(3), 0, 390);
		frames(60);
		assertEquals(0, field.field[8][2]);
		assertEquals(5, field.field[7][0]);
		assertEquals(2, field.field[0][0]);
	}

	@Test
	public void runsInTwoRowsRefillEveryColumnTheyCleared() {
		play();
		// The upper 1s join field[1][4] in row 1, and the lower 2s join field[0][1] in row 0. Once
		// both runs clear, the 5 at [1][1] falls to [0][1].
		field.field[0][0] = 3;
		field.field[0][1] = 2;
		field.field[1][1] = 5;
		field.field[1][4] = 1;
		drop("1122", 2);
		assertEquals(5, field.field[0][1]);
		assertEquals(0, field.field[1][1]);
	}

	@Test
	public void fourInARowClearTheWholeLine() {
		play();
		// Row 0 then holds four 1s in columns 0 to 3, and the line clear also removes the 3 at
		// column 6.
		field.field[0][2] = 1;
		field.field[0][3] = 1;
		field.field[0][6] = 3;
		drop("1111", 0);
		assertEquals(0, field.field[0][6]);
		assertEquals(2 * 25 + 5 * 5, game.getScore());
	}

	@Test
	public void fiveInARowLeaveAnExplodingStone() {
		play();
		// Columns 0 to 4 of row 0 become five 1s. Cell [0][0] is then left holding 11 and column 4
		// is emptied.
		for (int c = 2; c <= 4; c++) {
			field.field[0][c] = 1;
		}
		drop("1111", 0);
		assertEquals(11, field.field[0][0]);
		assertEquals(0, field.field[0][4]);
	}

	@Test
	public void anExplodingStoneStrikesEveryStoneOfItsColour() {
		play();
		// The 12 sits next to the dropped 2s. After the clear, the 2 at column 7 is gone too,
		// while the 3 at column 6 stays.
		field.field[0][2] = 12;
		field.field[0][6] = 3;
		field.field[0][7] = 2;
		drop("2222", 0);
		assertEquals(0, field.field[0][7]);
		assertEquals(3, field.field[0][6]);
		assertEquals(0, field.field[0][0]);
	}

	@Test
	public void aCascadeScoresMorePerStone() {
		play();
		// The first run, 1 1 1 in row 0, scores 3 * 5. The 3 at [1][2] then falls beside [0][3]
		// and [0][4], and that second run scores 3 * 10.
		field.field[0][2] = 1;
		field.field[1][2] = 3;
		field.field[0][3] = 3;
		field.field[0][4] = 3;
		drop("1111", 0);
		assertEquals(3 * 5 + 3 * 10, game.getScore());
		assertEquals(0, field.field[0][3]);
	}

	@Test
	public void aStoneRestsOnUnplayableCellsAndIsBlockedAtTheEdge() {
		play();
		// Setting the level's cell to 0 makes [0][0] unplayable. The stone comes to rest with its
		// lower row on row 1, leaving [0][1] empty.
		game.getLevel().field[0][0] = 0;
		field.currentStone = new DroppingStone(game, "2345", game.stones.get(3), 0, 40);
		field.moveLeft();
		assertEquals(0, field.currentStone.x, 0.01f);
		frames(60);
		assertEquals(0, field.field[0][1]);
		assertEquals(4, field.field[1][0]);
		// At x 350 the stone is in the last of the 8 columns, so the BUTTON_B turn is refused and
		// layout stays 1.
		field.currentStone = new DroppingStone(game, "1231", game.stones.get(4), 350, 300);
		field.currentStone.layout = 1;
		key(Input.Keys.BUTTON_B);
		assertEquals(1, field.currentStone.layout);
	}

	@Test
	public void winningStoresHighscoreStarsAndTheHighestLevel() {
		play();
		// Rows 0 and 1 each become four 1s, and clearing them wins the level.
		field.field[0][2] = 1;
		field.field[0][3] = 1;
		field.field[1][2] = 1;
		field.field[1][3] = 1;
		drop("1111", 0);
		frames(60);
		assertEquals(1, (int) game.getHighestLevel());
		Highscore h = (Highscore) activity.getHighscoreDAO().load("1");
		assertEquals(game.getScore(), h.getScore());
		assertEquals(1, activity.loadLevel(1).getStars());
		assertTrue(shows(game.getMsg().format("score", game.getScore())));
	}

	@Test
	public void theTenthLevelEndsTheEpisodeWithItsScore() {
		// The preferences and highscores mark levels 1 to 9 as done at 100 points each. The back
		// press and return reload them, and required1 = 3 lets a single run of three win, so the
		// episode total is 900 plus this level's score.
		activity.setPrefValue("highest", "9");
		for (int l = 1; l <= 9; l++) {
			Highscore h = new Highscore();
			h.setLevel(Integer.toString(l));
			h.setScore(100);
			activity.getHighscoreDAO().store(h);
		}
		activity.onBackPressed();
		until(MenuScreen.class);
		tap(label("levelgame"));
		until(SelectScreen.class);
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		game.getLevel().required1 = 3;
		enter();
		field.field[0][2] = 1;
		drop("1111", 0);
		frames(60);
		key(Input.Keys.CENTER);
		frames(20);
		assertTrue(shows(game.getMsg().format("episodeFinished", 900 + game.getScore())));
	}

	@Test
	public void outOfStonesOffersAContinueForFiveCoins() {
		// With maxStones 1, the level runs out after one stone and offers a continue. CENTER pays
		// all 5 coins and play resumes.
		activity.setPrefValue("coins", "5");
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		game.getLevel().maxStones = 1;
		until(PlayScreen.class);
		play = (PlayScreen) screen();
		frames(60);
		assertTrue(shows(game.getMsg().get("paycont")));
		key(Input.Keys.CENTER);
		assertEquals(0, (int) game.getCoins());
		assertTrue(play.running);
	}

	@Test
	public void givingUpShowsLevelLostAndCostsALife() {
		key(Input.Keys.CENTER);
		key(Input.Keys.CENTER);
		game.getLevel().maxStones = 1;
		until(PlayScreen.class);
		frames(60);
		// Without coins, CENTER declines the continue, so the level is lost and energy drops to 4.
		key(Input.Keys.CENTER);
		frames(20);
		assertTrue(shows(game.getMsg().get("noMoreMoves")));
		assertEquals(4, game.getEnergy());
	}

	@Test
	public void aFullFieldEndsTheLevel() {
		play();
		for (int r = 0; r < 12; r++) {
			// Column 0 alternates 1 and 3 over all 12 rows, so it holds no run and has no room for
			// the stone, which ends the level with no continue.
			field.field[r][0] = 1 + r % 2 * 2;
		}
		field.currentStone = new DroppingStone(game, "2424", game.stones.get(3), 0, 600);
		frames(40);
		assertFalse(play.running);
		assertFalse(play.canContinue);
		assertEquals(4, game.getEnergy());
	}

	@Test
	public void leavingALevelCostsALife() {
		play();
		activity.onBackPressed();
		until(MenuScreen.class);
		assertEquals(4, game.getEnergy());
	}
}
