package com.milador.patterncore;

/**
 * Thrown when a text is not a page address in its dotted form.
 */
public class MalformedPageAddressException extends Exception
{
	public MalformedPageAddressException()
	{
		super("Malformed page address");
	}
}
