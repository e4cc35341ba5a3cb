/*
 * Checked API exception carrying both a reason and a cause.
 */
package com.milador.api;

public class PenCreationException extends APIException
{
	public PenCreationException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
