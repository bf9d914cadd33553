package de.belrivex.threetris;
import org.junit.Test;
public class DbgTest extends GameTest {
	@Test public void dbg() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		for (int i = 0; i < 200; i++) { frames(1); if (i % 20 == 0) System.out.println("DBG " + i + " " + game.getManager().getProgress() + " " + game.getScreen() + " q=" + game.getManager().getQueuedAssets() + " loaded=" + game.getManager().getLoadedAssets()); }
	}
}
