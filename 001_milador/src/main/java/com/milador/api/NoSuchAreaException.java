package com.milador.api;

public class NoSuchAreaException extends APIException
{
	public NoSuchAreaException(String reason)
	{
		super(reason);
	}

	public NoSuchAreaException(Exception cause)
	{
		super(cause);
	}

	public NoSuchAreaException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
