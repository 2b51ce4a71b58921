/*
 * Opens the pause menu (WindowShooter screen 4) from play by the right soft key and by hideNotify,
 * then checks its RESUME, NEW GAME, MAIN MENU and EXIT items. Both tests use one game started in
 * play, and each ends back in play on screen 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: right soft in play, or the canvas hidden, opens the pause menu. */
public class PauseTest {

	@BeforeClass
	public static void play() throws Exception {
		Phone.startPlaying();
	}

	@Test
	public void pauseResumesOrGoesToTheMainMenuWhereStartResumes() {
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(4, WindowShooter.screen);
		Phone.tap(Phone.SELECT);
		assertEquals("RESUME", 3, WindowShooter.screen);

		Phone.canvas.hideNotify();
		assertEquals(4, WindowShooter.screen);
		assertEquals("hiding keeps the mission as the saved level", 1, MenuScreen.scoreStore.level);
		// MAIN MENU lies two DOWNs below RESUME.
		Phone.taps(Phone.DOWN, 2);
		Phone.tap(Phone.SELECT);
		assertEquals("MAIN MENU", 0, GameCanvas.screenState);
		assertEquals(2, MenuScreen.page);
		Phone.frames(1);
		// The main menu's first item now reads RESUME, and SELECT on it goes back to the paused
		// play instead of a new game.
		assertEquals("RESUME", MenuScreen.menuLabels[0]);
		Phone.tap(Phone.SELECT);
		assertEquals(1, GameCanvas.screenState);
		assertEquals(3, WindowShooter.screen);
	}

	@Test
	public void newGameGoesBackThroughLoadingAndExitAsksToAbort() {
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.SELECT);
		assertEquals("NEW GAME", 0, WindowShooter.screen);
		Phone.frames(66);
		assertEquals(1, WindowShooter.screen);
		Phone.play();
		Phone.tap(Phone.RIGHT_SOFT);
		// One UP from RESUME wraps to EXIT, the last item.
		Phone.taps(Phone.UP, 1);
		Phone.tap(Phone.SELECT);
		assertEquals("EXIT", 8, MenuScreen.page);
		assertEquals(0, GameCanvas.screenState);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals("NO returns to the pause menu", 4, WindowShooter.screen);
		assertEquals(1, GameCanvas.screenState);
		Phone.tap(Phone.SELECT);
		assertEquals(3, WindowShooter.screen);
	}
}
