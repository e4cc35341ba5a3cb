/*
 * A core API exception with a reason and, optionally, the exception that caused it.
 */
package com.milador.api.core;

public class NoSuchAreaException extends APIException
{
	public NoSuchAreaException(String reason)
	{
		super(reason);
	}

	public NoSuchAreaException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
