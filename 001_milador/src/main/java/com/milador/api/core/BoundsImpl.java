package com.milador.api.core;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A rectangle in pen space units; made by BoundsFactory.
 */
class BoundsImpl implements Bounds, Serializable
{
	private int x;
	private int y;
	private int width;
	private int height;

	BoundsImpl(Rectangle r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return true if the point lies inside these bounds, the edges included
	 */
	boolean contains(float px, float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	public String toString() {
		return "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height;
	}
}
