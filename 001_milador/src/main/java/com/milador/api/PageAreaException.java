package com.milador.api;

public class PageAreaException extends APIException
{
	public PageAreaException(String reason)
	{
		super(reason);
	}

	public PageAreaException(Exception cause)
	{
		super(cause);
	}

	public PageAreaException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
