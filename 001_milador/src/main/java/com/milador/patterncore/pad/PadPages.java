package com.milador.patterncore.pad;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The pages a PAD defines, in the order of the PAD.
 */
public class PadPages
{
	private List pages;

	PadPages(List pages)
	{
		this.pages = Collections.unmodifiableList(pages);
	}

	/**
	 * @return a new iterator over the PAD's pages, each a {@link PadPage}
	 */
	public Iterator getPages()
	{
		return pages.iterator();
	}
}
