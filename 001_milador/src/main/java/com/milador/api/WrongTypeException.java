/*
 * An APIException built only from the exception that caused it.
 */
package com.milador.api;

public class WrongTypeException extends APIException
{
	public WrongTypeException(Exception cause)
	{
		super(cause);
	}
}
