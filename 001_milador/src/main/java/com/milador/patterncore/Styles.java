package com.milador.patterncore;

import java.awt.Color;

/**
 * Stroke styles sent by the pen.
 * <br />A protocol page whose address has the segment STYLE_SEGMENT is a style page, not a page
 * of paper. Its address is <code>4094.0.&lt;colour index&gt;.&lt;line width&gt;</code>: the book is
 * an index into the palette of getColor(int), the page is the line width in pen units, turned into
 * the drawing width by getLineWidth(int). Each stroke of a style page marks a time span, from its
 * first to its last sample timestamp; a data stroke whose first sample timestamp lies in such a
 * span is drawn with that colour and width. Strokes in no span keep DEFAULT_PENSTROKE_COLOR and
 * width 1.
 */
public class Styles
{
	/** The segment of style pages; no page of paper uses it. */
	public static final int STYLE_SEGMENT = 4094;

	/** The colour of strokes that no style page covers. */
	public static final Color DEFAULT_PENSTROKE_COLOR = Color.BLACK;

	/** The palette: a style page's book is an index into it. */
	private static final Color[] PALETTE = {
		DEFAULT_PENSTROKE_COLOR,
		Color.BLUE,
		Color.RED,
		Color.GREEN,
		Color.ORANGE,
		Color.MAGENTA,
		Color.CYAN,
		Color.GRAY
	};

	private Styles() {}

	/**
	 * @param colorIndex the book of a style page's address
	 * @return the palette colour with this index, DEFAULT_PENSTROKE_COLOR for an index outside
	 * the palette
	 */
	public static Color getColor(int colorIndex) {
		if (colorIndex < 0 || colorIndex >= PALETTE.length)
			return DEFAULT_PENSTROKE_COLOR;
		return PALETTE[colorIndex];
	}

	/**
	 * @param lineWidth the page of a style page's address, a width in pen units
	 * @return the line width to draw with, in pen units
	 */
	public static float getLineWidth(int lineWidth) {
		return lineWidth;
	}
}
