/*
 * Checks GameCanvas.keyToMask's bit for each key, and latchKeys, which turns key events into the
 * per-frame pressed and held masks.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** GameCanvas's key masks and latching. */
public class KeysTest {

	@Test
	public void keysMapToTheirBits() {
		assertEquals(1 << 5, GameCanvas.keyToMask(Canvas.KEY_NUM5));
		assertEquals(1 << 0, GameCanvas.keyToMask(Canvas.KEY_NUM0));
		assertEquals(1 << 18, GameCanvas.keyToMask(Canvas.KEY_STAR));
		assertEquals(1 << 19, GameCanvas.keyToMask(Canvas.KEY_POUND));
		assertEquals(1 << 10, GameCanvas.keyToMask(-1));
		assertEquals(1 << 17, GameCanvas.keyToMask(-8));
		assertEquals(0, GameCanvas.keyToMask(-9));
	}

	@Test
	public void aKeyTappedWithinOneFrameShowsAsPressedButNotAsHeld() throws Exception {
		GameCanvas canvas = Phone.start();
		canvas.keyPressed(-2);
		canvas.keyReleased(-2);
		canvas.keyPressed(-1);
		canvas.latchKeys();
		// 0xC00 is bits 10 and 11, keys -1 and -2. -2 was pressed and released before the latch
		// yet still counts as pressed, while held holds only -1 (0x400).
		assertEquals(0xC00, GameCanvas.keysPressed);
		assertEquals(0x400, GameCanvas.keysHeld);
		canvas.latchKeys();
		assertEquals("pressed only in the frame it came", 0, GameCanvas.keysPressed);
		assertEquals("held until released", 0x400, GameCanvas.keysHeld);
		canvas.keyReleased(-1);
		canvas.latchKeys();
		assertEquals(0, GameCanvas.keysHeld);
	}
}
