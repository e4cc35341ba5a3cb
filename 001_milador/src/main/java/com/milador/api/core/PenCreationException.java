/*
 * Carries a reason, and optionally the exception that caused it, up to APIException.
 */
package com.milador.api.core;

public class PenCreationException extends APIException
{
	public PenCreationException(String reason)
	{
		super(reason);
	}

	public PenCreationException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
