package com.milador.api.core;

import com.milador.patterncore.Styles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of pen strokes in the order they were added.
 * <br />Adding a stroke sets the flags nonDefaultColor (a stroke's colour is not
 * Styles.DEFAULT_PENSTROKE_COLOR) and multiWidth (the strokes differ in line width); the
 * setters may set them too. The grid size is the one set, else the first stroke's.
 */
class PenStrokesImpl implements PenStrokes, Serializable
{
	private static final short DEFAULT_GRID_SIZE = 300;

	private ArrayList strokes = new ArrayList();
	private boolean nonDefaultColor = false;
	private boolean multiWidth = false;
	private short gridSize = DEFAULT_GRID_SIZE;
	private boolean gridSizeSet = false;
	private long strokeTransactionId = 0;
	private long strokePenId = 0;
	private long strokeTimeDiff = 0;

	public PenStrokesImpl() {
	}

	/**
	 * Draws the strokes as java.awt shapes on white, each with its colour and line width.
	 *
	 * @return an image reaching from the origin to the strokes' far edges, at least 1 x 1
	 */
	public Image render() {
		return render(this, 0, 0, getDefaultRenderingWidth(), getDefaultRenderingHeight());
	}

	/**
	 * Draws strokes onto a white image of the given size, the point (x, y) of pen space at its
	 * top left corner.
	 */
	static BufferedImage render(PenStrokes penStrokes, int x, int y, int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate(-x, -y);
		Iterator i = penStrokes.getIterator();
		while (i.hasNext()) {
			PenStroke ps = (PenStroke) i.next();
			g.setColor(ps.getColor());
			g.setStroke(new BasicStroke(ps.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			if (ps.getNumberOfSamples() == 1) {
				// a path of one point draws nothing; a line of length 0 with round caps draws a dot
				SampleIterator si = ps.getSampleIterator();
				si.next();
				g.draw(new Line2D.Float(si.getX(), si.getY(), si.getX(), si.getY()));
			} else {
				g.draw(ps.asShape());
			}
		}
		g.dispose();
		return image;
	}

	/**
	 * @return new strokes, none yet, with the transaction id, pen id and time difference of these
	 */
	static PenStrokes emptyCopy(PenStrokes strokes) {
		PenStrokes copy = PenStrokesFactory.create();
		copy.setStrokeTransactionId(strokes.getStrokeTransactionId());
		copy.setStrokePenId(strokes.getStrokePenId());
		copy.setStrokeTimeDiff(strokes.getStrokeTimeDiff());
		return copy;
	}

	public PenStrokes getPenStrokes() {
		return this;
	}

	/**
	 * @return one past the right edge of the strokes' bounds, 0 without strokes
	 */
	public int getDefaultRenderingWidth() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getX() + b.getWidth() + 1;
	}

	/**
	 * @return one past the bottom edge of the strokes' bounds, 0 without strokes
	 */
	public int getDefaultRenderingHeight() {
		Bounds b = getBounds();
		return b == null ? 0 : b.getY() + b.getHeight() + 1;
	}

	/**
	 * @return the union of the strokes' bounds, null if no stroke has samples
	 */
	public Bounds getBounds() {
		Rectangle union = null;
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			Bounds b = ((PenStroke) i.next()).getBounds();
			if (b == null)
				continue;
			Rectangle r = new Rectangle(b.getX(), b.getY(), b.getWidth(), b.getHeight());
			union = union == null ? r : union.union(r);
		}
		return union == null ? null : BoundsFactory.create(union);
	}

	public void addPenStroke(PenStroke ps) {
		if (!Styles.DEFAULT_PENSTROKE_COLOR.equals(ps.getColor()))
			nonDefaultColor = true;
		if (!strokes.isEmpty() && ((PenStroke) strokes.get(0)).getLineWidth() != ps.getLineWidth())
			multiWidth = true;
		strokes.add(ps);
	}

	public void addPenStrokes(PenStrokes pss) {
		Iterator i = pss.getIterator();
		while (i.hasNext()) {
			addPenStroke((PenStroke) i.next());
		}
	}

	/**
	 * Equal when both hold equal strokes in the same order.
	 */
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof PenStrokes)) return false;
		Iterator i = strokes.iterator();
		Iterator j = ((PenStrokes) obj).getIterator();
		while (i.hasNext() && j.hasNext()) {
			if (!i.next().equals(j.next())) return false;
		}
		return !i.hasNext() && !j.hasNext();
	}

	public int hashCode() {
		return strokes.hashCode();
	}

	public void move(int xmove, int ymove) {
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			((PenStroke) i.next()).move(xmove, ymove);
		}
	}

	public Iterator getIterator() {
		return strokes.iterator();
	}

	/**
	 * @return an Iterator of the strokes that have a sample inside the bounds, edges included
	 */
	public Iterator getIterator(Bounds b) {
		BoundsImpl bounds = (BoundsImpl) BoundsFactory.create(
				new Rectangle(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
		ArrayList inside = new ArrayList();
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			PenStroke ps = (PenStroke) i.next();
			SampleIterator si = ps.getSampleIterator();
			while (si.hasNext()) {
				si.next();
				if (bounds.contains(si.getX(), si.getY())) {
					inside.add(ps);
					break;
				}
			}
		}
		return inside.iterator();
	}

	public boolean isNonDefaultColor() {
		return nonDefaultColor;
	}

	public void setNonDefaultColor(boolean nonDefaultColor) {
		this.nonDefaultColor = nonDefaultColor;
	}

	public boolean isMultiWidth() {
		return multiWidth;
	}

	public void setMultiWidth(boolean multiWidth) {
		this.multiWidth = multiWidth;
	}

	/**
	 * @return the largest line width of the strokes, 0 without strokes
	 */
	public float getMaxWidth() {
		float max = 0;
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			max = Math.max(max, ((PenStroke) i.next()).getLineWidth());
		}
		return max;
	}

	public short getGridSize() {
		if (!gridSizeSet && !strokes.isEmpty())
			return ((PenStroke) strokes.get(0)).getGridSize();
		return gridSize;
	}

	public void setGridSize(short grid) {
		gridSize = grid;
		gridSizeSet = true;
	}

	/**
	 * @return true if the strokes differ in grid size
	 */
	public boolean isMultiGridSize() {
		Iterator i = strokes.iterator();
		while (i.hasNext()) {
			if (((PenStroke) i.next()).getGridSize() != ((PenStroke) strokes.get(0)).getGridSize())
				return true;
		}
		return false;
	}

	public void setStrokeTransactionId(long transactionId) {
		strokeTransactionId = transactionId;
	}

	public long getStrokeTransactionId() {
		return strokeTransactionId;
	}

	public void setStrokePenId(long penId) {
		strokePenId = penId;
	}

	public long getStrokePenId() {
		return strokePenId;
	}

	public void setStrokeTimeDiff(long timeDiff) {
		strokeTimeDiff = timeDiff;
	}

	public long getStrokeTimeDiff() {
		return strokeTimeDiff;
	}
}
