/*
 * Carries a reason and optional cause; PageImpl throws it when cloning fails.
 */
package com.milador.api.core;

public class PageException extends APIException
{
	public PageException(String reason)
	{
		super(reason);
	}

	public PageException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
