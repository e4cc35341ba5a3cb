package com.milador.api;

public class NoSuchPageException extends APIException
{
	public NoSuchPageException(String reason)
	{
		super(reason);
	}

	public NoSuchPageException(Exception cause)
	{
		super(cause);
	}

	public NoSuchPageException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
