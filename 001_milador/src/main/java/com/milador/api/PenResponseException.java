/*
 * A checked API exception built around a cause, whose message, or "null" when it has none, becomes
 * the reason.
 */
package com.milador.api;

public class PenResponseException extends APIException
{
	public PenResponseException(Exception cause)
	{
		super(cause);
	}
}
