package com.milador.patterncore.pad;

import com.milador.util.MiladorException;

/**
 * Thrown when a PAD cannot be read: it is no XML, or no PAD as {@link PadParser} describes it.
 */
public class PadException extends MiladorException
{
	public PadException(String reason)
	{
		super(reason);
	}

	public PadException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
