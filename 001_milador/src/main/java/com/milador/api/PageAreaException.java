/*
 * Checked API exception whose message comes from the wrapped cause.
 */
package com.milador.api;

public class PageAreaException extends APIException
{
	public PageAreaException(Exception cause)
	{
		super(cause);
	}
}
