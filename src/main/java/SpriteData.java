import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font. Every char of the char table that has a glyph sits in one sheet image at its own
 * x, y, width and height, and text is drawn glyph by glyph, each cut from the sheet by a clip.
 * Text is first encoded to glyph codes: the glyph's index, or one of the negative codes below.
 */
public final class SpriteData {

	/** Codes for a space, the '^' line break, and a char with no glyph (drawn as a gap). */
	static final byte SPACE = -1;
	static final byte BREAK = -2;
	static final byte MISSING = -3;

	Image sheet;
	byte lineHeight;
	byte spaceWidth;
	byte[] chars;
	byte[] widths;
	byte[] heights;
	int[] glyphX;
	int[] glyphY;
	int screenWidth;
	int screenHeight;

	/**
	 * glyphCount and rows describe the sheet's layout, which the glyph positions already give.
	 */
	public SpriteData(String file, byte lineHeight, byte spaceWidth, byte[] chars, byte[] widths,
			byte[] heights, int[] glyphX, int[] glyphY, byte glyphCount, byte rows,
			int screenWidth, int screenHeight) {
		try {
			sheet = Image.createImage(file);
		} catch (IOException e) {
			System.out.println("Exception during creating font " + file + " " + e);
		}
		this.lineHeight = lineHeight;
		this.spaceWidth = spaceWidth;
		this.chars = chars;
		this.widths = widths;
		this.heights = heights;
		this.glyphX = glyphX;
		this.glyphY = glyphY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Chars are matched as bytes against the char table. Only the first widths.length entries have
	 * glyphs, so the rest of a longer table counts as missing.
	 */
	public final byte[] encode(String text) {
		byte[] codes = new byte[text.length()];
		for (int i = 0; i < codes.length; i++) {
			char c = text.charAt(i);
			codes[i] = c == ' ' ? SPACE : c == '^' ? BREAK : MISSING;
			for (int k = 0; k < widths.length && codes[i] == MISSING; k++) {
				if (chars[k] == (byte) c)
					codes[i] = (byte) k;
			}
		}
		return codes;
	}

	/**
	 * Returns the offsets where lines start: 0, the code after each '^', and the first word that
	 * would take its line past width pixels. A single word wider than width keeps its own line.
	 */
	public final int[] lineBreaks(byte[] codes, int width) {
		IntStack starts = new IntStack();
		starts.push(0);
		int lineWidth = 0;
		int wordStart = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == BREAK) {
				starts.push(i + 1);
				lineWidth = 0;
				wordStart = i + 1;
				continue;
			}
			lineWidth += advance(codes[i]);
			if (codes[i] == SPACE) {
				wordStart = i + 1;
			} else if (lineWidth > width && wordStart > starts.peek()) {
				starts.push(wordStart);
				lineWidth = width(codes, wordStart, i + 1);
			}
		}
		return starts.toArray();
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor, boolean reserved) {
		byte[] codes = encode(text);
		drawLine(g, codes, 0, codes.length, x, y, anchor);
	}

	/**
	 * Draws up to lineCount lines from firstLine on, one line height apart, each anchored alone.
	 */
	public final void drawText(Graphics g, byte[] codes, int[] lineStarts, int x, int y,
			int firstLine, int lineCount, int anchor, boolean reserved) {
		for (int line = firstLine; line < lineStarts.length && line < firstLine + lineCount; line++) {
			int end = line + 1 < lineStarts.length ? lineStarts[line + 1] : codes.length;
			drawLine(g, codes, lineStarts[line], end, x, y + (line - firstLine) * lineHeight, anchor);
		}
	}

	private void drawLine(Graphics g, byte[] codes, int start, int end, int x, int y, int anchor) {
		// trailing spaces and breaks take no room
		while (end > start && (codes[end - 1] == SPACE || codes[end - 1] == BREAK))
			end--;
		int width = width(codes, start, end);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= width;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= lineHeight / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= lineHeight;
		for (int i = start; i < end; i++) {
			byte c = codes[i];
			if (c >= 0) {
				g.setClip(x, y, widths[c], heights[c]);
				g.drawImage(sheet, x - glyphX[c], y - glyphY[c], Graphics.TOP | Graphics.LEFT);
			}
			x += advance(c);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/** A glyph takes its width plus a 1 px gap; a space or a missing char takes spaceWidth. */
	private int advance(byte code) {
		return code >= 0 ? widths[code] + 1 : code == BREAK ? 0 : spaceWidth;
	}

	private int width(byte[] codes, int start, int end) {
		int width = 0;
		for (int i = start; i < end; i++)
			width += advance(codes[i]);
		return width;
	}
}
