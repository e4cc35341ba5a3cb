package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A PadParser as the PAD storages and the page factory use it: which addresses it owns and which
 * pages it defines, and the PAD page for a page address or a page number.
 */
class ExtendedPadParser
{
	private PadParser padParser;

	/** True for a default PAD, and for a magic-box PAD: an undefined page takes the first page. */
	private boolean matchesAnyAddress;

	/** The PAD's pages, PadPage, in PAD order. */
	private List pages = new ArrayList();

	ExtendedPadParser(PadParser padParser, boolean createdWithDefaultPad)
	{
		this.padParser = padParser;
		this.matchesAnyAddress = createdWithDefaultPad
				|| padParser.getType() == PadParser.TYPE_MAGIC_BOX;

		Iterator i = padParser.getPages().getPages();
		while (i.hasNext())
			pages.add(i.next());
	}

	PadParser getPadParser()
	{
		return padParser;
	}

	/**
	 * @return the PAD kind, as PadParserStorage.getType()
	 */
	int getType()
	{
		return padParser.getType();
	}

	/**
	 * @return true if the PAD owns the address
	 */
	boolean owns(PageAddress address)
	{
		Iterator i = padParser.getOwnedAddresses().iterator();
		while (i.hasNext()) {
			if (((PageAddress)i.next()).isSupersetOf(address))
				return true;
		}
		return false;
	}

	/**
	 * @return true if this PAD and the other one own a common address
	 */
	boolean ownsAddressOf(ExtendedPadParser other)
	{
		Iterator i = padParser.getOwnedAddresses().iterator();
		while (i.hasNext()) {
			PageAddress owned = (PageAddress)i.next();
			Iterator j = other.padParser.getOwnedAddresses().iterator();
			while (j.hasNext()) {
				// Wildcards only trail, so two addresses overlap when one holds the other.
				PageAddress otherOwned = (PageAddress)j.next();
				if (owned.isSupersetOf(otherOwned) || otherOwned.isSupersetOf(owned))
					return true;
			}
		}
		return false;
	}

	/**
	 * @return the page the PAD defines at exactly this address, or null
	 */
	PadPage getDefinedPadPage(PageAddress address)
	{
		for (int i = 0; i < pages.size(); i++) {
			PadPage page = (PadPage)pages.get(i);
			if (page.getAddress().equals(address))
				return page;
		}
		return null;
	}

	/**
	 * @return the page defined at the address; for a default or magic-box PAD, a page it does not
	 *         define takes the PAD's first page
	 * @throws NoSuchPageException if the PAD has no page for the address
	 */
	PadPage getMatchingPadPage(PageAddress address) throws NoSuchPageException
	{
		PadPage page = getDefinedPadPage(address);
		if (page == null && matchesAnyAddress && !pages.isEmpty())
			page = (PadPage)pages.get(0);
		if (page == null)
			throw new NoSuchPageException("PAD defines no page " + address);
		return page;
	}

	/**
	 * @return the page with this number, counted from 0 in PAD order; the last page stands for
	 *         the numbers after it (push-data forms)
	 * @throws NoSuchPageException if the number is negative or the PAD has no page
	 */
	PadPage getMatchingPadPage(int pageNbr) throws NoSuchPageException
	{
		if (pageNbr < 0 || pages.isEmpty())
			throw new NoSuchPageException("PAD has no page number " + pageNbr);
		return (PadPage)pages.get(Math.min(pageNbr, pages.size() - 1));
	}

	PadParserPage getPadParserPage(PageAddress address) throws NoSuchPageException
	{
		return new PadParserPage(getMatchingPadPage(address));
	}

	PadParserPage getPadParserPage(int pageNbr) throws NoSuchPageException
	{
		return new PadParserPage(getMatchingPadPage(pageNbr));
	}
}
