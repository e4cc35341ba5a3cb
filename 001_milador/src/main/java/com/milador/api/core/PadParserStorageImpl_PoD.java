package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadLicense;

/**
 * A push-data (print on demand) PAD: one form, whose page addresses come with the pen data, so
 * every page takes this PAD whatever its address.
 */
class PadParserStorageImpl_PoD implements PadParserStorage
{
	private ExtendedPadParser padParser;

	PadParserStorageImpl_PoD(ExtendedPadParser extendedPadParser)
	{
		padParser = extendedPadParser;
	}

	public int getType()
	{
		return TYPE_PUSH_DATA;
	}

	public synchronized ExtendedPadParser getPadParser(PageAddress address, boolean byOwnership)
	{
		return padParser;
	}

	/**
	 * A second push-data PAD replaces the first one with override, and is refused without.
	 */
	public synchronized void add(ExtendedPadParser extendedPadParser, boolean override)
		throws NotAllowedException
	{
		if (extendedPadParser.getType() != getType()) {
			throw new NotAllowedException("a PAD of type " + extendedPadParser.getType()
										  + " cannot join a push-data PAD");
		}
		if (!override) {
			throw new NotAllowedException("a push-data PAD is already loaded");
		}
		padParser = extendedPadParser;
	}

	public synchronized LicenseData getLicenseData(PageAddress address)
	{
		PadLicense padLicense = padParser.getPadParser().getPadLicense();
		return padLicense != null ? new LicenseDataImpl(padLicense) : null;
	}

	/**
	 * @return the number of pages of the push-data form
	 */
	synchronized int getNumberOfPages()
	{
		return padParser.getPadParser().getNumberOfPages();
	}
}
