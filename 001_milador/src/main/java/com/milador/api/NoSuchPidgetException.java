package com.milador.api;

public class NoSuchPidgetException extends APIException
{
	public NoSuchPidgetException(String reason)
	{
		super(reason);
	}

	public NoSuchPidgetException(Exception cause)
	{
		super(cause);
	}

	public NoSuchPidgetException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
