package com.milador.api;

import com.milador.util.MiladorException;

/**
 * The base of the checked exceptions of the API. Each is built around the same-named core
 * exception, which stays reachable as the cause.
 */
public class APIException extends MiladorException
{
	public APIException(String reason)
	{
		super(reason);
	}

	public APIException(Exception cause)
	{
		super(String.valueOf(cause.getMessage()), cause);
	}

	public APIException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
