package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadParser;

/**
 * The PADs loaded for one application, all of one kind: the storage finds the PAD for a page.
 */
interface PadParserStorage
{
	/** The PAD is chosen by the page of the magic box that sent the pen data. */
	int TYPE_MAGIC_BOX = PadParser.TYPE_MAGIC_BOX;

	/** One push-data (print on demand) PAD, whatever the page address. */
	int TYPE_PUSH_DATA = PadParser.TYPE_PUSH_DATA;

	/** The PAD is chosen by the page address. */
	int TYPE_PAGE_BASED = PadParser.TYPE_PAGE_BASED;

	/**
	 * @param address the page address
	 * @param byOwnership false: the PAD that defines the page; true: the PAD that owns the address,
	 *                    whether or not it defines the page
	 * @return the PAD for the address, or null if there is none
	 */
	ExtendedPadParser getPadParser(PageAddress address, boolean byOwnership);

	/**
	 * Adds another PAD of the application.
	 *
	 * @param override true to replace the PADs that own an address the new PAD owns
	 * @throws NotAllowedException if the PAD is of another kind, or it clashes with a loaded PAD
	 *                             and override is false
	 */
	void add(ExtendedPadParser extendedPadParser, boolean override) throws NotAllowedException;

	/**
	 * @return TYPE_MAGIC_BOX, TYPE_PUSH_DATA or TYPE_PAGE_BASED
	 */
	int getType();

	/**
	 * @return the licence of the PAD that owns the address, or null if there is none
	 */
	LicenseData getLicenseData(PageAddress address);
}
