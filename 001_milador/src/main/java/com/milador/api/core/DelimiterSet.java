package com.milador.api.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The delimiters that divide strokes into logical pages and books. A delimiter area (e.g. an "end
 * of book" box) that holds strokes is one delimiter, at the time its last stroke ends: all the
 * strokes written in it count as one tick. split() cuts strokes by time at the delimiters, across
 * all pages alike; a delimiter's strokes end the part before it.
 */
class DelimiterSet
{
	/** Long: the time of each delimiter, timeDiff included */
	private List times = new ArrayList();

	DelimiterSet() {
	}

	/**
	 * Adds the page's area of this name, if it has one.
	 */
	void add(Page page, String area) throws PageException, PageAreaException, NoSuchAreaException {
		if (page.hasPageArea(area))
			add(page.getPageArea(area));
	}

	/**
	 * Adds the page's areas of this type.
	 */
	void add(Page page, int areaType) throws PageException, PageAreaException, IllegalValueException {
		Iterator i = page.getPageAreas(areaType);
		while (i.hasNext()) {
			add((PageArea) i.next());
		}
	}

	/**
	 * Adds the page's areas of these types.
	 */
	void add(Page page, int[] types) throws PageException, PageAreaException {
		Iterator i = page.getPageAreas();
		while (i.hasNext()) {
			PageArea area = (PageArea) i.next();
			for (int t = 0; t < types.length; t++) {
				if (area.getType() == types[t]) {
					add(area);
					break;
				}
			}
		}
	}

	private void add(PageArea area) throws PageAreaException {
		Iterator i = area.getPenStrokes().getIterator();
		if (!i.hasNext())
			return;
		long end = Long.MIN_VALUE;
		while (i.hasNext()) {
			end = Math.max(end, ((PenStroke) i.next()).getEndTime());
		}
		times.add(new Long(end));
	}

	/**
	 * @return the number of delimiters
	 */
	int size() {
		return times.size();
	}

	/**
	 * @return size() + 1 sets of strokes, in time order: the strokes that start before or at the
	 * first delimiter, then those up to the second, and so on, then those after the last
	 */
	PenStrokes[] split(PenStrokes pageStrokes) throws PageException {
		List sorted = new ArrayList(times);
		Collections.sort(sorted);
		PenStrokes[] parts = new PenStrokes[sorted.size() + 1];
		for (int p = 0; p < parts.length; p++) {
			parts[p] = PenStrokesImpl.emptyCopy(pageStrokes);
		}
		Iterator i = pageStrokes.getIterator();
		while (i.hasNext()) {
			PenStroke ps = (PenStroke) i.next();
			int part = 0;
			while (part < sorted.size() && ((Long) sorted.get(part)).longValue() < ps.getStartTime())
				part++;
			parts[part].addPenStroke(ps);
		}
		return parts;
	}
}
