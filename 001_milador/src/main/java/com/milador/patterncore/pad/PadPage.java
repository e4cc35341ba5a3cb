package com.milador.patterncore.pad;

import com.milador.patterncore.PageAddress;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One page a PAD defines, as {@link PadParser} reads it from a <code>page</code> element. Sizes,
 * offsets and area bounds are in pen space units.
 */
public class PadPage
{
	private PageAddress address;
	private String name;
	private int number;
	private String image;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private Map attributes;
	private List areas;

	PadPage(PageAddress address, String name, int number, String image, int width, int height,
			int offsetX, int offsetY, Map attributes, List areas)
	{
		this.address = address;
		this.name = name;
		this.number = number;
		this.image = image;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.attributes = Collections.unmodifiableMap(attributes);
		this.areas = Collections.unmodifiableList(areas);
	}

	/**
	 * @return the exact page address (no wildcards); for a push-data PAD 0.0.0.n, n being the
	 *         page's number within the form, counted from 0
	 */
	public PageAddress getAddress()
	{
		return address;
	}

	public String getName()
	{
		return name;
	}

	public int getNumber()
	{
		return number;
	}

	/**
	 * @return the picture of the page as written in the PAD, or null
	 */
	public String getImage()
	{
		return image;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getOffsetX()
	{
		return offsetX;
	}

	public int getOffsetY()
	{
		return offsetY;
	}

	/**
	 * @return the page's attributes, String to String
	 */
	public Map getAttributes()
	{
		return attributes;
	}

	/**
	 * @return the page's areas and pidgets, each a {@link PadPage.Area}
	 */
	public List getAreas()
	{
		return areas;
	}

	/**
	 * A named and typed area of a page; a pidget when it has a pidget id.
	 */
	public static class Area
	{
		private String name;
		private int type;
		private Rectangle bounds;
		private Map attributes;
		private short pidgetId;

		Area(String name, int type, Rectangle bounds, Map attributes, short pidgetId)
		{
			this.name = name;
			this.type = type;
			this.bounds = bounds;
			this.attributes = Collections.unmodifiableMap(attributes);
			this.pidgetId = pidgetId;
		}

		public String getName()
		{
			return name;
		}

		/**
		 * @return the area's type, one of the PageArea type codes (e.g. 0 drawing area, 3 ICR
		 *         field, 768 pidget area, 1289 logical book delimiter)
		 */
		public int getType()
		{
			return type;
		}

		/**
		 * @return the area's bounds on the page, in pen space units
		 */
		public Rectangle getBounds()
		{
			return new Rectangle(bounds);
		}

		/**
		 * @return the area's attributes, String to String
		 */
		public Map getAttributes()
		{
			return attributes;
		}

		/**
		 * @return the pidget id, -1 when the area is no pidget
		 */
		public short getPidgetId()
		{
			return pidgetId;
		}
	}
}
