/*
 * Checked API exception with a reason; PenOwnerDataImpl passes an empty one.
 */
package com.milador.api;

public class NoSuchPermissionException extends APIException
{
	public NoSuchPermissionException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
