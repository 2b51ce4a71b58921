/*
 * Checks SpriteData's encoding, line breaking and anchored drawing on the small font, sprites[2],
 * which is loaded by starting at the menu. Each drawing test clears the 176x208 screen to black
 * and draws one string. It then measures the box around every non-black pixel, so placement is
 * compared as "[left,top - right,bottom]".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bitmap font's rules, through the fonts the game loads (their placeholder sheets are white). */
public class SpriteDataTest {

	static SpriteData small;

	@BeforeClass
	public static void loadFonts() throws Exception {
		Phone.startAtMenu();
		small = GameCanvas.sprites[2];
	}

	@Test
	public void encodeMatchesCharsAsBytesAndKeepsSpacesAndBreaks() {
		// Characters with no glyph, such as '~', encode as MISSING, while space and caret keep
		// their own codes.
		assertArrayEquals(new byte[] {0, 37, SpriteData.SPACE, SpriteData.BREAK, 79, 62, SpriteData.MISSING},
				small.encode("Ab ^\u00a9?~"));
		// the menu font's table is longer than its 26 glyphs: lower case has none
		assertArrayEquals(new byte[] {0, SpriteData.MISSING}, GameCanvas.sprites[1].encode("Ab"));
	}

	@Test
	public void lineBreaksAtCaretsAndAtSpacesPastTheWidth() {
		// Each value is the index where a line starts, so a caret's line starts just after it: 0,
		// 4, 8.
		assertArrayEquals(new int[] {0, 4, 8}, small.lineBreaks(small.encode("AAA^BBB^CC"), 200));
		// each glyph takes 6 px: "AAAA " is 29 px and the next word would pass 40
		assertArrayEquals(new int[] {0, 5, 10}, small.lineBreaks(small.encode("AAAA BBBB CCCC"), 40));
		// A word wider than the width still gets a line of its own and is not cut.
		assertArrayEquals(new int[] {0, 5}, small.lineBreaks(small.encode("AAAA BBBBBBBBBB"), 40));
		assertArrayEquals(new int[] {0}, small.lineBreaks(small.encode("AAAAAAAAAA"), 20));
	}

	@Test
	public void drawStringHonoursTheAnchors() {
		// With 6 px per glyph, "AA" is 12 px wide, so centring on 88 starts it at 82.
		assertEquals("[82,100 - 92,107]", box("AA", 88, 100, Graphics.TOP | Graphics.HCENTER));
		// BOTTOM anchors 12 px below the top, so 207 puts the ink's top at 195.
		assertEquals("[2,195 - 12,202]", box("AA", 2, 207, Graphics.BOTTOM | Graphics.LEFT));
		// The trailing space adds nothing to the width used for RIGHT: 174 minus 12 starts the
		// first A at 162.
		assertEquals("[162,195 - 172,202]", box("AA ", 174, 207, Graphics.BOTTOM | Graphics.RIGHT));
		assertEquals("[82,98 - 92,105]", box("AA", 88, 104, Graphics.VCENTER | Graphics.HCENTER));
		assertEquals("a space draws nothing but moves on", "[10,10 - 25,17]", box("A A", 10, 10, Graphics.TOP | Graphics.LEFT));
	}

	@Test
	public void drawTextPutsEachLineOneLineHeightLower() {
		byte[] codes = small.encode("AA^AAAA");
		clear();
		small.drawText(Phone.g, codes, small.lineBreaks(codes, 200), 88, 130, 0, 10, Graphics.HCENTER | Graphics.TOP, true);
		// The 24 px line "AAAA" centres at 76, and the second line sits 12 px lower, ending at
		// 149.
		assertEquals("[76,130 - 98,149]", box());
		clear();
		small.drawText(Phone.g, codes, small.lineBreaks(codes, 200), 88, 130, 1, 10, Graphics.HCENTER | Graphics.TOP, true);
		assertEquals("[76,130 - 98,137]", box());
	}

	/**
	 * Black is what box() treats as empty.
	 */
	static void clear() {
		Phone.g.setColor(0);
		Phone.g.fillRect(0, 0, 176, 208);
	}

	static String box(String text, int x, int y, int anchor) {
		clear();
		small.drawString(Phone.g, text, x, y, anchor, true);
		return box();
	}

	/** The smallest rectangle around all drawn (non-black) pixels. */
	static String box() {
		// When nothing is drawn, the sentinels give "[999,999 - -1,-1]".
		int left = 999, top = 999, right = -1, bottom = -1;
		for (int y = 0; y < 208; y++)
			for (int x = 0; x < 176; x++)
				if (Phone.pixel(x, y) != 0) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
		return "[" + left + "," + top + " - " + right + "," + bottom + "]";
	}
}
