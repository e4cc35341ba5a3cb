package com.milador.api;

/**
 * Something that has pen strokes and a default size to draw them in: a page, a page area or a
 * set of pen strokes.
 */
public interface Renderable
{
	/**
	 * @return the pen strokes to draw
	 * @throws APIException if the strokes cannot be had
	 */
	PenStrokes getPenStrokes() throws APIException;

	/**
	 * @return default pen stroke bounds width, in pen space units
	 */
	int getDefaultRenderingWidth();

	/**
	 * @return default pen stroke bounds height, in pen space units
	 */
	int getDefaultRenderingHeight();
}
