/*
 * Carries a reason, and optionally the exception that caused it, up to APIException.
 */
package com.milador.api.core;

public class PageCreationException extends APIException
{
	public PageCreationException(String reason)
	{
		super(reason);
	}

	public PageCreationException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
