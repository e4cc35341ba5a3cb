/*
 * Checked API exception whose message comes from the wrapped cause.
 */
package com.milador.api;

public class NoSuchAreaException extends APIException
{
	public NoSuchAreaException(Exception cause)
	{
		super(cause);
	}
}
