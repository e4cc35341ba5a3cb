package com.milador.api.core;

import com.milador.patterncore.pad.PadPage;

import java.util.List;
import java.util.Map;

/**
 * The data of one PAD page that a Page shows: name, number, picture, size, offsets, attributes
 * and areas. Sizes and offsets are in pen space units.
 */
class PadParserPage
{
	private PadPage padPage;

	PadParserPage(PadPage padPage)
	{
		this.padPage = padPage;
	}

	String getName()
	{
		return padPage.getName();
	}

	int getNumber()
	{
		return padPage.getNumber();
	}

	/**
	 * @return the page's picture path as the PAD gives it, or null
	 */
	String getImage()
	{
		return padPage.getImage();
	}

	int getWidth()
	{
		return padPage.getWidth();
	}

	int getHeight()
	{
		return padPage.getHeight();
	}

	int getOffsetX()
	{
		return padPage.getOffsetX();
	}

	int getOffsetY()
	{
		return padPage.getOffsetY();
	}

	/**
	 * @return the page's attributes, String to String
	 */
	Map getAttributes()
	{
		return padPage.getAttributes();
	}

	/**
	 * @return the page's areas and pidgets, each a PadPage.Area
	 */
	List getAreas()
	{
		return padPage.getAreas();
	}
}
