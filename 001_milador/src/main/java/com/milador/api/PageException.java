/*
 * Checked API exception wrapping a cause; the message is the cause's.
 */
package com.milador.api;

public class PageException extends APIException
{
	public PageException(Exception cause)
	{
		super(cause);
	}
}
