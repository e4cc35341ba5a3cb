package com.milador.api;

public class PenResponseException extends APIException
{
	public PenResponseException(String reason)
	{
		super(reason);
	}

	public PenResponseException(Exception cause)
	{
		super(cause);
	}

	public PenResponseException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
