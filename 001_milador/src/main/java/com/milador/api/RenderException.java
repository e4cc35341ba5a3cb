/*
 * The checked exception that the Renderer methods throw, carrying a reason and, optionally, the
 * exception that caused it.
 */
package com.milador.api;

public class RenderException extends APIException
{
	public RenderException(String reason)
	{
		super(reason);
	}

	public RenderException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
