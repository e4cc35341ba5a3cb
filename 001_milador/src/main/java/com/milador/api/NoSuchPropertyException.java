/*
 * Checked API exception that PenOwnerDataImpl throws for each unavailable owner field.
 */
package com.milador.api;

public class NoSuchPropertyException extends APIException
{
	public NoSuchPropertyException(Exception cause)
	{
		super(cause);
	}
}
