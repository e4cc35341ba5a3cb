package com.milador.api;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native ("C") renderer, the binding that is not here. create(renderable) gives a
 * Renderer that draws the renderable's pen strokes, in their colours and widths, over the
 * background picture with java.awt, and has written the file when renderToFile returns. The
 * format is the file name's ending, as far as ImageIO writes it (PNG, JPG, TIF, ...).
 */
public class RendererFactory
{
	public static Renderer create(Renderable renderable) throws RenderException
	{
		try {
			return new StandInRenderer(renderable.getPenStrokes(), renderable.getDefaultRenderingWidth(), renderable.getDefaultRenderingHeight());
		} catch (APIException e) {
			throw new RenderException("Renderer:Failed to render object", e);
		}
	}

	private static class StandInRenderer implements Renderer
	{
		private PenStrokes strokes;
		private int width;
		private int height;
		private String backgroundFile;

		StandInRenderer(PenStrokes strokes, int width, int height)
		{
			this.strokes = strokes;
			this.width = width;
			this.height = height;
		}

		public void setBackground(String filename)
		{
			backgroundFile = filename;
		}

		/**
		 * The output has the background's size.
		 */
		public void renderToFile(String filename) throws RenderException
		{
			BufferedImage background = readBackground();
			render(filename, background, background.getWidth(), background.getHeight());
		}

		/**
		 * dpi has no effect, as in JRenderer: the output has the background's size.
		 */
		public void renderToFile(String filename, double dpi) throws RenderException
		{
			renderToFile(filename);
		}

		/**
		 * The output is width x height pixels, the background stretched to it.
		 */
		public void renderToFile(String filename, int width, int height) throws RenderException, NotAllowedException
		{
			if (width < 1 || height < 1)
				throw new NotAllowedException("Renderer: Not possible to render, width = " + width + ", height = " + height);
			render(filename, readBackground(), width, height);
		}

		public boolean isSupported(String format)
		{
			return ImageIO.getImageWritersBySuffix(format).hasNext();
		}

		public void setJoin(short join)
		{
			// not supported by this stand-in: segments are joined round
		}

		public void useForce(boolean useForce)
		{
			// not supported by this stand-in: each stroke is drawn at its own width
		}

		private BufferedImage readBackground() throws RenderException
		{
			try {
				BufferedImage background = ImageIO.read(new File(backgroundFile));
				if (background == null)
					throw new RenderException("Renderer:Not a picture: " + backgroundFile);
				return background;
			} catch (IOException e) {
				throw new RenderException("Renderer:Cannot read background " + backgroundFile, e);
			}
		}

		private void render(String filename, BufferedImage background, int outputWidth, int outputHeight) throws RenderException
		{
			BufferedImage image = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = image.createGraphics();
			g2d.drawImage(background, 0, 0, outputWidth, outputHeight, null);
			float scaleX = (float) outputWidth / width;
			float scaleY = (float) outputHeight / height;
			Iterator strokesIterator = strokes.getIterator();
			while (strokesIterator.hasNext()) {
				PenStroke penStroke = (PenStroke) strokesIterator.next();
				GeneralPath path = new GeneralPath();
				SampleIterator samples = penStroke.getSampleIterator();
				while (samples.hasNext()) {
					samples.next();
					if (path.getCurrentPoint() == null)
						path.moveTo(samples.getX() * scaleX, samples.getY() * scaleY);
					path.lineTo(samples.getX() * scaleX, samples.getY() * scaleY);
				}
				g2d.setColor(penStroke.getColor());
				g2d.setStroke(new BasicStroke(scaleX * penStroke.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2d.draw(path);
			}
			g2d.dispose();
			String format = filename.substring(filename.lastIndexOf(".") + 1);
			try {
				if (!ImageIO.write(image, format, new File(filename)))
					throw new RenderException("Renderer:Format not supported: " + format);
			} catch (IOException e) {
				throw new RenderException("Renderer:Cannot write " + filename, e);
			}
		}
	}
}
