/*
 * Checked API exception built from a cause, with or without its own reason.
 */
package com.milador.api;

public class IllegalValueException extends APIException
{
	public IllegalValueException(Exception cause)
	{
		super(cause);
	}

	public IllegalValueException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
