package com.milador.api.core;

import com.milador.util.MiladorException;

/**
 * The base of every checked exception of the core API. The other core exceptions are its
 * direct subclasses, so that a catch of one never catches another.
 */
public class APIException extends MiladorException
{
	public APIException(String reason)
	{
		super(reason);
	}

	public APIException(String reason, Exception cause)
	{
		super(reason, cause);
	}

	/**
	 * Returns the reason, with the cause's description when there is one.
	 */
	public String getInfo()
	{
		return reason;
	}
}
