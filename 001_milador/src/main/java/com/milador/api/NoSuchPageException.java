/*
 * Checked API exception wrapping a cause; the message is the cause's.
 */
package com.milador.api;

public class NoSuchPageException extends APIException
{
	public NoSuchPageException(Exception cause)
	{
		super(cause);
	}
}
