/*
 * A core API exception holding a reason string and, when given, the exception that led to it.
 */
package com.milador.api.core;

public class NoSuchPropertyException extends APIException
{
	public NoSuchPropertyException(String reason)
	{
		super(reason);
	}

	public NoSuchPropertyException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
