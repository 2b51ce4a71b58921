/*
 * Tests the main menu and the pages it opens in one game, started once for the class. Before each
 * test the menu goes back to page 2 with START selected, and open(item, page) moves down to an
 * item and checks the page it opens. The scroll tests read scrollOffset, which runs from 0 down to
 * -maxScroll. The wrap test calls MenuScreen.wrapText directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 3, 4, 5 and 7: the main menu and the pages it opens. */
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startAtMenu();
	}

	@Before
	public void backAtStart() {
		// initPage(2) returns to the main menu whatever page the previous test left open.
		Phone.canvas.menu.initPage(2);
		MenuScreen.selected = 0;
	}

	@Test
	public void menuWrapsAndOpensEachItemsPage() {
		Phone.tap(Phone.UP);
		assertEquals("up from START wraps to EXIT", 5, MenuScreen.selected);
		Phone.tap(Phone.DOWN);
		assertEquals(0, MenuScreen.selected);
		// Items 1 to 5 open pages 3, 4, 5, 7 and 8. Page 6 is reached from TOP SCORE instead.
		int[] pages = {3, 4, 5, 7, 8};
		for (int item = 1; item <= 5; item++) {
			Phone.tap(Phone.DOWN);
			Phone.tap(Phone.SELECT);
			assertEquals(pages[item - 1], MenuScreen.page);
			Phone.tap(Phone.RIGHT_SOFT);
			assertEquals(2, MenuScreen.page);
		}
	}

	@Test
	public void controlsScrollWhileUpOrDownIsHeldWithinTheText() {
		open(1, 3);
		// Holding DOWN scrolls 6 px a frame, so 3 frames give -18. The text must reach further
		// than that for the check to mean anything.
		assertTrue(MenuScreen.maxScroll > 18);
		Phone.hold(Phone.DOWN, 3);
		assertEquals(-18, MenuScreen.scrollOffset);
		Phone.hold(Phone.DOWN, 100);
		assertEquals(-MenuScreen.maxScroll, MenuScreen.scrollOffset);
		Phone.hold(Phone.UP, 1);
		// One frame of UP from the bottom moves back 6 px.
		assertEquals(6 - MenuScreen.maxScroll, MenuScreen.scrollOffset);
		Phone.hold(Phone.UP, 100);
		assertEquals(0, MenuScreen.scrollOffset);
	}

	@Test
	public void soundPageSetsVolumeInTensAndMute() {
		open(2, 4);
		// Volume starts at 50 and moves in steps of 10. At the floor it is stored as 1 with sound
		// off, and the first step up goes to 11.
		assertEquals(50, GameCanvas.sound.volume);
		Phone.tap(Phone.RIGHT);
		assertEquals(60, GameCanvas.sound.volume);
		assertEquals(60, MenuScreen.volume);
		Phone.taps(Phone.LEFT, 6);
		assertEquals("the floor is stored as 1 and shown as 0%", 1, GameCanvas.sound.volume);
		assertEquals(0, MenuScreen.volume);
		assertEquals(false, GameCanvas.sound.enabled);
		Phone.tap(Phone.RIGHT);
		assertEquals(11, GameCanvas.sound.volume);
		assertEquals(true, GameCanvas.sound.enabled);
		// DOWN moves focus to box 1, where SELECT toggles sound. SELECT on box 0, the volume box,
		// leaves sound off.
		Phone.tap(Phone.DOWN);
		assertEquals(1, GameCanvas.soundFocus);
		Phone.tap(Phone.SELECT);
		assertEquals(false, GameCanvas.sound.enabled);
		Phone.tap(Phone.LEFT);
		assertEquals("left and right only act on the volume box", 11, GameCanvas.sound.volume);
		Phone.tap(Phone.UP);
		assertEquals(0, GameCanvas.soundFocus);
		Phone.tap(Phone.SELECT);
		assertEquals(false, GameCanvas.sound.enabled);
	}

	@Test
	public void topScoreShowsTheStoredTable() {
		open(3, 5);
		// The on-screen table must match what the game's record store holds.
		RecordStorage stored = new RecordStorage(storeName());
		stored.load();
		assertEquals("Roger", stored.names[0]);
		assertEquals(String.join(",", stored.names), String.join(",", MenuScreen.scoreStore.names));
		assertEquals(1500, MenuScreen.scoreStore.scores[4]);
	}

	@Test
	public void aboutScrollsItsText() {
		open(4, 7);
		assertTrue(MenuScreen.displayLines.size() > 5);
		Phone.hold(Phone.DOWN, 2);
		assertEquals(-12, MenuScreen.scrollOffset);
	}

	@Test
	public void wrapTextBreaksAtCaretsAndBeforeTheWidth() {
		// Each caret ends a line, so "^^" gives an empty line between. The space before the caret
		// stays on the first line.
		Vector lines = MenuScreen.wrapText("Press 1 ^^Go now", 116);
		assertEquals("[Press 1 , , Go now]", lines.toString());
		String text = "one two three four five six seven";
		lines = MenuScreen.wrapText(text, 60);
		assertTrue(lines.size() > 2);
		String joined = "";
		// Joining the lines gives the text back, so wrapping drops no characters, and each line
		// measures under 60 px in smallFont.
		for (int i = 0; i < lines.size(); i++) {
			joined += lines.elementAt(i);
			assertTrue(MenuScreen.smallFont.stringWidth((String) lines.elementAt(i)) < 60);
		}
		assertEquals(text, joined);
	}

	static void open(int item, int page) {
		Phone.taps(Phone.DOWN, item);
		Phone.tap(Phone.SELECT);
		assertEquals(page, MenuScreen.page);
	}

	/** The game keeps one record store. */
	static String storeName() {
		return RecordStore.listRecordStores()[0];
	}
}
