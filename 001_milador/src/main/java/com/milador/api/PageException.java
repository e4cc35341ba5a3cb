package com.milador.api;

public class PageException extends APIException
{
	public PageException(String reason)
	{
		super(reason);
	}

	public PageException(Exception cause)
	{
		super(cause);
	}

	public PageException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
