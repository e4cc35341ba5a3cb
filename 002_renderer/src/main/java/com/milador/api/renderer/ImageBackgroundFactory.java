/*
 * Loads background images with ImageIO, either from a file path or from a stream, and uses the
 * name only for the log line. The methods are static and synchronized, so calls are serialized on
 * the class.
 */
package com.milador.api.renderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class ImageBackgroundFactory {

	public static Hashtable<String,BufferedImage> backgroundImages = new Hashtable<String,BufferedImage>();
							
	
	/**
	 * ImageIO.read returns null when no reader recognises the file, and throws IOException when
	 * the file cannot be read.
	 */
	public static synchronized BufferedImage getBackgroundImageFromFilePath(String backgroundFileName) throws IOException {
		RenderLogger.logFine("Storing background image: " + backgroundFileName);
		return ImageIO.read(new File(backgroundFileName));
	}
	
	
	public static synchronized BufferedImage getBackgroundImageFromStream(String backgroundFileName, InputStream bgStream) throws IOException {
		return storeBackgroundImageFromStream(backgroundFileName, bgStream);
	}
	
	
	public static synchronized BufferedImage storeBackgroundImageFromStream(String backgroundFileName, InputStream bgStream) throws IOException {
		RenderLogger.logFine("Storing background image: " + backgroundFileName);
		
		// The caller keeps ownership of the stream, because ImageIO.read leaves it open.
		return ImageIO.read(bgStream);
	}

}
