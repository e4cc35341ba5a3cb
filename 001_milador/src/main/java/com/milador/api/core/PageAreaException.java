/*
 * PageAreaImpl wraps a failed read of the page's strokes in this, keeping the PageException as
 * cause.
 */
package com.milador.api.core;

public class PageAreaException extends APIException
{
	public PageAreaException(String reason)
	{
		super(reason);
	}

	public PageAreaException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
