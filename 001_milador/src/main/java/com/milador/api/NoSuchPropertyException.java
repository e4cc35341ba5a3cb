package com.milador.api;

public class NoSuchPropertyException extends APIException
{
	public NoSuchPropertyException(String reason)
	{
		super(reason);
	}

	public NoSuchPropertyException(Exception cause)
	{
		super(cause);
	}

	public NoSuchPropertyException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
