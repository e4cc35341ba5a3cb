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
	private int[] xs;
	private int[] ys;
	private GeneralPath path;

	/**
	 * @param xs the x coordinates of the points
	 * @param ys the y coordinates of the points
	 * @param scale the factor each coordinate is multiplied by
	 */
	public StrokeShape(int[] xs, int[] ys, short scale) {
		this.xs = new int[xs.length];
		this.ys = new int[ys.length];
		path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		for (int i = 0; i < xs.length; i++) {
			this.xs[i] = xs[i] * scale;
			this.ys[i] = ys[i] * scale;
			if (i == 0)
				path.moveTo(this.xs[i], this.ys[i]);
			else
				path.lineTo(this.xs[i], this.ys[i]);
		}
	}

	/**
	 * @return the smallest rectangle holding every point, or null when there are no points
	 */
	public Rectangle getBounds() {
		if (xs.length == 0)
			return null;
		int minX = xs[0];
		int maxX = xs[0];
		int minY = ys[0];
		int maxY = ys[0];
		for (int i = 1; i < xs.length; i++) {
			minX = Math.min(minX, xs[i]);
			maxX = Math.max(maxX, xs[i]);
			minY = Math.min(minY, ys[i]);
			maxY = Math.max(maxY, ys[i]);
		}
		return new Rectangle(minX, minY, maxX - minX, maxY - minY);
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
