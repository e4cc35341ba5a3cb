/*
 * A core API exception that carries a reason and, optionally, an underlying cause.
 */
package com.milador.api.core;

public class IllegalValueException extends APIException
{
	public IllegalValueException(String reason)
	{
		super(reason);
	}

	public IllegalValueException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
