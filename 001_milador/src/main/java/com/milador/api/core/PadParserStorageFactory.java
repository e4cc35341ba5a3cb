package com.milador.api.core;

/**
 * Creates the storage for an application's first PAD, by the PAD's kind.
 */
class PadParserStorageFactory
{
	private PadParserStorageFactory() {}

	static PadParserStorage create(ExtendedPadParser extendedPadParser)
	{
		switch (extendedPadParser.getType()) {
			case PadParserStorage.TYPE_PUSH_DATA:
				return new PadParserStorageImpl_PoD(extendedPadParser);
			case PadParserStorage.TYPE_MAGIC_BOX:
				return new PadParserStorageImpl_MagicBox(extendedPadParser);
			default:
				return new PadParserStorageImpl_PageBased(extendedPadParser);
		}
	}
}
