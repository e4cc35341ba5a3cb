/*
 * A core API exception carrying a reason and, optionally, the exception that led to it.
 */
package com.milador.api.core;

public class NotAllowedException extends APIException
{
	public NotAllowedException(String reason)
	{
		super(reason);
	}

	public NotAllowedException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
