/*
 * A core API exception carrying a reason and, when given, the exception behind it.
 */
package com.milador.api.core;

public class NoSuchPidgetException extends APIException
{
	public NoSuchPidgetException(String reason)
	{
		super(reason);
	}

	public NoSuchPidgetException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
