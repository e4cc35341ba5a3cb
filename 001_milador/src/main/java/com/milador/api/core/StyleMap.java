package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The colours and line widths that a pen's style pages give its strokes (see Styles for the
 * form of a style page). Each stroke of a style page is one time span, on the pen clock.
 */
class StyleMap
{
	/** long[] {first, last} sample timestamp of each span */
	private ArrayList spans = new ArrayList();
	private ArrayList colors = new ArrayList();
	private ArrayList widths = new ArrayList();

	StyleMap() {
	}

	/**
	 * Adds a span for each stroke of the style page, with the colour and width its address names.
	 */
	void addStyleSettings(ProtocolPage stylePage) {
		PageAddress address = stylePage.getPageAddress();
		Color color = Styles.getColor(address.getBook());
		Float width = new Float(Styles.getLineWidth(address.getPage()));
		Iterator i = stylePage.getStrokes().iterator();
		while (i.hasNext()) {
			ProtocolPage.Stroke stroke = (ProtocolPage.Stroke) i.next();
			int n = stroke.getNumberOfSamples();
			if (n == 0)
				continue;
			spans.add(new long[] { stroke.getTimestamp(0), stroke.getTimestamp(n - 1) });
			colors.add(color);
			widths.add(width);
		}
	}

	/**
	 * Gives the stroke the colour and width of the span that its first sample timestamp (pen
	 * clock) lies in; of several such spans the one added last.
	 *
	 * @return true if a span held the stroke
	 */
	boolean applyStyle(PenStroke ps) {
		SampleIterator si = ps.getSampleIterator(false);
		if (!si.hasNext())
			return false;
		si.next();
		long time = si.getTimestamp();
		for (int i = spans.size() - 1; i >= 0; i--) {
			long[] span = (long[]) spans.get(i);
			if (time >= span[0] && time <= span[1]) {
				ps.setColor((Color) colors.get(i));
				ps.setLineWidth(((Float) widths.get(i)).floatValue());
				return true;
			}
		}
		return false;
	}
}
