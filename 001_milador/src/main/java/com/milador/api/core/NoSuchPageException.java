/*
 * A core API exception with a reason text and, optionally, a wrapped causing exception.
 */
package com.milador.api.core;

public class NoSuchPageException extends APIException
{
	public NoSuchPageException(String reason)
	{
		super(reason);
	}

	public NoSuchPageException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
