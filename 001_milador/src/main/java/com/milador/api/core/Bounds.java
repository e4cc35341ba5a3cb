package com.milador.api.core;

/**
 * A rectangle in pen space units (OPC units): the bounds of a stroke, a set of strokes, a page or
 * a page area.
 */
public interface Bounds
{
	int getX();

	int getY();

	int getWidth();

	int getHeight();
}
