package com.milador.api.core;

import com.milador.patterncore.pad.PadPage;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Its getText stands in for handwriting recognition, an engine that is not here: it answers with
 * the PAD area's "text" attribute.
 * <br />An area of a page as its PAD page defines it. The PAD gives its bounds on the page; here they
 * are moved by the page's offsets into pen space, where the strokes are. A stroke belongs to the
 * area when one of its samples lies inside the bounds, edges included.
 */
class PageAreaImpl implements PageArea
{
	/** The attribute that tells a pidget's kind, and its two kinds (see PadParser). */
	static final String KIND = "kind";
	static final String KIND_ICR = "icr";
	static final String KIND_CHECKBOX = "checkbox";
	/** The attribute holding an icr field's text. */
	static final String TEXT = "text";
	/** The attribute holding a ticked checkbox's value. */
	static final String VALUE = "value";

	private PageImpl page;
	private PadPage.Area area;
	private Rectangle bounds;

	PageAreaImpl(PageImpl page, PadPage.Area area) {
		this.page = page;
		this.area = area;
		this.bounds = area.getBounds();
		this.bounds.translate(page.getOffsetX(), page.getOffsetY());
	}

	public String getName() {
		return area.getName();
	}

	/**
	 * @return the area's bounds in pen space
	 */
	public Bounds getBounds() {
		return BoundsFactory.create(bounds);
	}

	public int getType() {
		return area.getType();
	}

	/**
	 * @return the pidget id, -1 when the area is no pidget
	 */
	short getPidgetId() {
		return area.getPidgetId();
	}

	public boolean hasPenStrokes() {
		try {
			return getPenStrokes().getIterator().hasNext();
		} catch (PageAreaException e) {
			return false;
		}
	}

	/**
	 * @return the page's strokes that have a sample in the area
	 */
	public PenStrokes getPenStrokes() throws PageAreaException {
		try {
			PenStrokes pageStrokes = page.getPenStrokes();
			PenStrokes strokes = PenStrokesImpl.emptyCopy(pageStrokes);
			Iterator i = pageStrokes.getIterator(getBounds());
			while (i.hasNext()) {
				strokes.addPenStroke((PenStroke) i.next());
			}
			return strokes;
		} catch (PageException e) {
			throw new PageAreaException("Could not read the strokes of area '" + getName() + "'", e);
		}
	}

	/**
	 * @return the parts of the area's strokes inside the area: each run of samples inside it
	 * becomes a stroke of its own
	 */
	public PenStrokes getCroppedPenStrokes() throws PageAreaException {
		PenStrokes strokes = getPenStrokes();
		PenStrokes cropped = PenStrokesImpl.emptyCopy(strokes);
		BoundsImpl inside = (BoundsImpl) getBounds();
		Iterator i = strokes.getIterator();
		while (i.hasNext()) {
			PenStroke ps = (PenStroke) i.next();
			PenStrokeImpl part = null;
			SampleIterator si = ps.getSampleIterator(false);
			while (si.hasNext()) {
				si.next();
				if (inside.contains(si.getX(), si.getY())) {
					if (part == null) {
						part = newStrokeLike(ps);
					}
					part.addSample(si.getXInt(), si.getXFraction(), si.getYInt(), si.getYFraction(),
							si.getForce(), si.getTimestamp());
				} else if (part != null) {
					cropped.addPenStroke(part);
					part = null;
				}
			}
			if (part != null)
				cropped.addPenStroke(part);
		}
		return cropped;
	}

	private static PenStrokeImpl newStrokeLike(PenStroke ps) {
		PenStrokeImpl part = new PenStrokeImpl(ps.getColor());
		part.setLineWidth(ps.getLineWidth());
		part.setCapCounter(ps.getCapCounter());
		part.setGridSize(ps.getGridSize());
		part.setTransactionId(ps.getTransactionId());
		part.setPenId(ps.getPenId());
		part.setTimeDiff(ps.getTimeDiff());
		return part;
	}

	public String getAttribute(String attrName) {
		return (String) area.getAttributes().get(attrName);
	}

	public Map getAttributes() {
		return new HashMap(area.getAttributes());
	}

	/**
	 * @return the area drawn: its cropped strokes on white, as large as the area
	 */
	public Image render() {
		try {
			return PenStrokesImpl.render(getCroppedPenStrokes(), bounds.x, bounds.y,
					bounds.width, bounds.height);
		} catch (PageAreaException e) {
			throw new IllegalStateException("Could not render area '" + getName() + "': " + e.getInfo());
		}
	}

	/**
	 * @return the text attribute, when the area holds strokes; else null
	 */
	String getText() {
		return hasPenStrokes() ? getAttribute(TEXT) : null;
	}

	/**
	 * @return the area's text, "" when it has none
	 */
	public String toString() {
		String text = getText();
		return text == null ? "" : text;
	}

	public int getDefaultRenderingHeight() {
		return bounds.height;
	}

	public int getDefaultRenderingWidth() {
		return bounds.width;
	}

	public int getOffsetX() {
		return bounds.x;
	}

	public int getOffsetY() {
		return bounds.y;
	}
}
