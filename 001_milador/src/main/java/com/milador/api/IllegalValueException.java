package com.milador.api;

public class IllegalValueException extends APIException
{
	public IllegalValueException(String reason)
	{
		super(reason);
	}

	public IllegalValueException(Exception cause)
	{
		super(cause);
	}

	public IllegalValueException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
