/*
 * Passes a reason, with or without a causing exception, straight to APIException.
 */
package com.milador.api.core;

public class PenResponseException extends APIException
{
	public PenResponseException(String reason)
	{
		super(reason);
	}

	public PenResponseException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
