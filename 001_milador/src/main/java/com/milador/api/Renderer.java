package com.milador.api;

/**
 * Draws a Renderable's pen strokes over a background picture and writes the result to a file.
 * The output format is the text after the last dot of the file name. The Java renderer
 * (com.milador.api.renderer.JRenderer) renders on its own thread; the renderer that
 * RendererFactory gives has written the file when renderToFile returns.
 */
public interface Renderer
{
	/**
	 * @param filename the path of the background picture; the strokes are scaled onto its size
	 */
	void setBackground(String filename) throws RenderException;

	/**
	 * Renders at the default size into the named file.
	 */
	void renderToFile(String filename) throws RenderException;

	/**
	 * Renders at the given resolution, in dots per inch, where the renderer supports it.
	 */
	void renderToFile(String filename, double dpi) throws RenderException, NotAllowedException;

	/**
	 * Renders at the given size; a width or height under 1 gives NotAllowedException.
	 */
	void renderToFile(String filename, int width, int height) throws RenderException, NotAllowedException;

	/**
	 * @param format a file name ending such as "png"
	 * @return true if the renderer can write that format
	 */
	boolean isSupported(String format);

	/**
	 * @param join how stroke segments are joined, where the renderer supports it
	 */
	void setJoin(short join) throws NotAllowedException;

	/**
	 * @param useForce whether the pen's force changes the line width, where the renderer supports it
	 */
	void useForce(boolean useForce);
}
