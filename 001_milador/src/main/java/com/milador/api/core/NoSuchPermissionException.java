/*
 * A core API exception holding a reason string and, optionally, the exception that caused it.
 */
package com.milador.api.core;

public class NoSuchPermissionException extends APIException
{
	public NoSuchPermissionException(String reason)
	{
		super(reason);
	}

	public NoSuchPermissionException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
