/*
 * Holds an application's PADs in a list and answers lookups by scanning that list in order,
 * returning the first PAD that defines or owns the address. add() refuses a PAD of another kind;
 * it also refuses loaded PADs whose owned addresses overlap the new one's, or with override evicts
 * them. getPadParser and add synchronize on this storage.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadLicense;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-based PADs: a page takes the PAD that defines its address. The PADs own disjoint addresses.
 */
class PadParserStorageImpl_PageBased implements PadParserStorage
{
	/** The PADs, ExtendedPadParser, in the order they were added. */
	private List padParsers = new ArrayList();

	/**
	 * Seeded with the first PAD, and add() always appends, so the list is never empty.
	 */
	PadParserStorageImpl_PageBased(ExtendedPadParser extendedPadParser)
	{
		padParsers.add(extendedPadParser);
	}

	public int getType()
	{
		return TYPE_PAGE_BASED;
	}

	public synchronized ExtendedPadParser getPadParser(PageAddress address, boolean byOwnership)
	{
		for (int i = 0; i < padParsers.size(); i++) {
			ExtendedPadParser padParser = (ExtendedPadParser)padParsers.get(i);
			// By ownership, the PAD's owned address patterns are tested; otherwise a page must be
			// defined at exactly this address.
			if (byOwnership ? padParser.owns(address) : padParser.getDefinedPadPage(address) != null)
				return padParser;
		}
		return null;
	}

	public synchronized void add(ExtendedPadParser extendedPadParser, boolean override)
		throws NotAllowedException
	{
		if (extendedPadParser.getType() != getType()) {
			throw new NotAllowedException("a PAD of type " + extendedPadParser.getType()
										  + " cannot join PADs of type " + getType());
		}

		List clashing = new ArrayList();
		for (int i = 0; i < padParsers.size(); i++) {
			ExtendedPadParser padParser = (ExtendedPadParser)padParsers.get(i);
			if (padParser.ownsAddressOf(extendedPadParser))
				clashing.add(padParser);
		}
		if (!clashing.isEmpty() && !override) {
			throw new NotAllowedException("the PAD owns page addresses of a PAD already loaded");
		}
		// Reached with clashes only under override; the new PAD goes last in lookup order.
		padParsers.removeAll(clashing);
		padParsers.add(extendedPadParser);
	}

	public LicenseData getLicenseData(PageAddress address)
	{
		// Looked up by ownership, so an owned address with no defined page still gets its PAD's
		// licence.
		ExtendedPadParser padParser = getPadParser(address, true);
		if (padParser == null)
			return null;
		PadLicense padLicense = padParser.getPadParser().getPadLicense();
		return padLicense != null ? new LicenseDataImpl(padLicense) : null;
	}
}
