package com.milador.api.core;

import com.milador.patterncore.pad.PadParser;

/**
 * Creates the ExtendedPadParser of a PadParser.
 */
class ExtendedPadParserFactory
{
	private ExtendedPadParserFactory() {}

	/**
	 * For a loaded or registered PAD: a page matches only a page the PAD defines (or, for a
	 * magic-box PAD, any page).
	 */
	static ExtendedPadParser create(PadParser padParser)
	{
		return create(padParser, false);
	}

	/**
	 * @param createdWithDefaultPad true for an application's default PAD, which matches any page
	 *                              address: a page it does not define takes its first page
	 */
	static ExtendedPadParser create(PadParser padParser, boolean createdWithDefaultPad)
	{
		return new ExtendedPadParser(padParser, createdWithDefaultPad);
	}
}
