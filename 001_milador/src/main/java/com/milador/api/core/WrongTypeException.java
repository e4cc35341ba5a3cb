/*
 * An APIException that carries a reason and, optionally, the exception that caused it.
 */
package com.milador.api.core;

public class WrongTypeException extends APIException
{
	public WrongTypeException(String reason)
	{
		super(reason);
	}

	public WrongTypeException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
