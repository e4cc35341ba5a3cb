package com.milador.api.core;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The polyline through the integer parts of a stroke's samples.
 */
public class StrokeShape implements Shape
{
	private GeneralPath path;

	/**
	 * @param xs the x coordinates of the points
	 * @param ys the y coordinates of the points
	 * @param scale the factor each coordinate is multiplied by
	 */
	public StrokeShape(int[] xs, int[] ys, short scale) {
		path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		for (int i = 0; i < xs.length; i++) {
			if (i == 0)
				path.moveTo(xs[i] * scale, ys[i] * scale);
			else
				path.lineTo(xs[i] * scale, ys[i] * scale);
		}
	}

	/**
	 * @return the smallest rectangle holding every point, or null when there are no points
	 */
	public Rectangle getBounds() {
		if (path.getCurrentPoint() == null)
			return null;
		return path.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return path.getBounds2D();
	}

	public boolean contains(double x, double y) {
		return path.contains(x, y);
	}

	public boolean contains(Point2D p) {
		return path.contains(p);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return path.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return path.intersects(r);
	}

	public boolean contains(double x, double y, double w, double h) {
		return path.contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return path.contains(r);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return path.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return path.getPathIterator(at, flatness);
	}
}
