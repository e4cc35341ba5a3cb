/*
 * Checked API exception; a cause without a message gives the text null.
 */
package com.milador.api;

public class NoSuchPidgetException extends APIException
{
	public NoSuchPidgetException(Exception cause)
	{
		super(cause);
	}
}
