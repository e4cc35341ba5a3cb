/*
 * Checked API exception built from a cause, with an optional reason.
 */
package com.milador.api;

public class FormatException extends APIException
{
	public FormatException(Exception cause)
	{
		super(cause);
	}

	public FormatException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
