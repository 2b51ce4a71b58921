/*
 * Starts the game and follows it from loading to the intro to the main menu. Along the way it
 * checks the red progress bar, the loaded art and fonts, and that menu keys are ignored while
 * items slide in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: MainMidlet loads the art behind a red bar, shows the intro, then the sliding menu. */
public class StartTest {

	@Test
	public void loadsWithProgressBarThenIntroThenMainMenu() throws Exception {
		Phone.start();
		assertEquals(0, MenuScreen.page);
		while (MenuScreen.animFrame < 5)
			Phone.frames(1);
		// The bar's right end is at 18 + 8 × animFrame − 1, so x 57 at frame 5.
		assertEquals(0xFF0000, Phone.pixel(18 + 8 * MenuScreen.animFrame - 1, 195));
		assertNotNull(WindowShooter.windowImage);

		while (MenuScreen.page == 0)
			Phone.frames(1);
		assertEquals(1, MenuScreen.page);
		assertNotNull(GameCanvas.sprites[2]);
		Phone.frames(3);
		Phone.tap(Phone.SELECT);
		assertEquals(2, MenuScreen.page);

		int slid = MenuScreen.menuItemX[5];
		Phone.tap(Phone.DOWN);
		assertEquals("input waits until the items have slid in", 0, MenuScreen.selected);
		// The ignored DOWN still let the items move on.
		assertTrue(MenuScreen.menuItemX[5] > slid);
		Phone.frames(20);
		Phone.tap(Phone.DOWN);
		assertEquals(1, MenuScreen.selected);
	}
}
