package com.milador.api.core;

import com.milador.patterncore.PageAddress;

/**
 * Magic-box PADs: the pen's pages take the PAD that owns the page of the magic box (the trigger
 * pidget's page), whether or not it defines that page.
 */
class PadParserStorageImpl_MagicBox extends PadParserStorageImpl_PageBased
{
	PadParserStorageImpl_MagicBox(ExtendedPadParser extendedPadParser)
	{
		super(extendedPadParser);
	}

	public int getType()
	{
		return TYPE_MAGIC_BOX;
	}

	public ExtendedPadParser getPadParser(PageAddress address, boolean byOwnership)
	{
		return super.getPadParser(address, true);
	}
}
