/*
 * Checked API exception with a reason, a cause, or both; with only a cause, the message is the
 * cause's.
 */
package com.milador.api;

public class NotAllowedException extends APIException
{
	public NotAllowedException(String reason)
	{
		super(reason);
	}

	public NotAllowedException(Exception cause)
	{
		super(cause);
	}

	public NotAllowedException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
