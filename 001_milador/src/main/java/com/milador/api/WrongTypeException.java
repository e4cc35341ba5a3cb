package com.milador.api;

public class WrongTypeException extends APIException
{
	public WrongTypeException(String reason)
	{
		super(reason);
	}

	public WrongTypeException(Exception cause)
	{
		super(cause);
	}

	public WrongTypeException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
