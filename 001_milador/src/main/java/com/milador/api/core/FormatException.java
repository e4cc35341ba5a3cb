/*
 * A core API exception that carries a reason and, optionally, the exception causing it.
 */
package com.milador.api.core;

public class FormatException extends APIException
{
	public FormatException(String reason)
	{
		super(reason);
	}

	public FormatException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
