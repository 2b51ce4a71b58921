/*
 * Plays into the name-entry page (page 10) with a chosen score and drives it. Digit keys multi-tap
 * letters, star deletes, the left soft key stores and submits, and the right soft key cancels.
 * resultWithScore forces a game over in mission 1, so every entry starts from the same state.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 13: a result that beats a local entry opens the multi-tap name entry. */
public class HighScoreTest {

	static WindowShooter game;

	@BeforeClass
	public static void play() throws Exception {
		Phone.useScoreServer();
		game = Phone.startPlaying();
	}

	@Test
	public void okStoresTheNameLocallyAndSubmitsItOnline() throws Exception {
		resultWithScore(7000);
		// Key 2 twice gives b, then key 3 gives d, so the name is "bd".
		Phone.tap(Phone.digit(2));
		Phone.tap(Phone.digit(2));
		Phone.tap(Phone.digit(3));
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(2, MenuScreen.page);
		assertEquals("bd", MenuScreen.scoreStore.names[0]);
		assertEquals(7000, MenuScreen.scoreStore.scores[0]);
		// 7000 takes slot 0, and Roger, first before, moves down to slot 1.
		assertEquals("Roger", MenuScreen.scoreStore.names[1]);
		// a second entry keeps the first one's name
		resultWithScore(6500);
		Phone.tap(Phone.digit(4));
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals("bd", MenuScreen.scoreStore.names[0]);
		assertEquals("g", MenuScreen.scoreStore.names[1]);
		// the game's own fetch reads the submission back from the stand-in
		for (int i = 0; i < 100 && !"bd".equals(MenuScreen.topNames[0]); i++) {
			Thread.sleep(20);
			new ScoreNetworkThread(0).run();
		}
		assertEquals("bd", MenuScreen.topNames[0]);
		assertEquals("7000", MenuScreen.topScores[0]);
	}

	@Test
	public void multiTapCyclesClearsCapsAtEightAndCancelSkips() throws Exception {
		int[] scores = MenuScreen.scoreStore.scores.clone();
		resultWithScore(5900);
		Phone.taps(Phone.digit(7), 6);
		assertEquals("p q r s 7 p", "p", name());
		Phone.frames(20);
		Phone.tap(Phone.digit(7));
		assertEquals("after the pause the same key adds a letter", "pp", name());
		Phone.tap(Canvas.KEY_STAR);
		assertEquals("p", name());
		for (int i = 0; i < 8; i++)
			Phone.tap(Phone.digit(2 + i % 2));
		assertEquals("at eight letters a key changes the last one", "padadade", name());
		Phone.frames(20);
		Phone.tap(Phone.digit(4));
		assertEquals("padadadi", name());
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(2, MenuScreen.page);
		// Cancelling leaves the local scores exactly as they were before the entry.
		assertEquals(Arrays.toString(scores), Arrays.toString(MenuScreen.scoreStore.scores));
	}

	static void resultWithScore(int score) {
		// Mission 1 play with zero health must reach the result after one frame. SELECT then leads
		// to the name entry, checked as page 10.
		Rules.playing(game, 1);
		WindowShooter.score = score;
		game.health = 0;
		Phone.frames(1);
		Phone.tap(Phone.SELECT);
		Phone.frames(1);
		assertEquals(10, MenuScreen.page);
		// the multi-tap pause from an earlier entry runs out
		Phone.frames(20);
	}

	static String name() {
		return Phone.canvas.menu.nameBuffer.toString();
	}

}
