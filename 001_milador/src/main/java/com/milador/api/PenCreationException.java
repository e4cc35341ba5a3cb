package com.milador.api;

public class PenCreationException extends APIException
{
	public PenCreationException(String reason)
	{
		super(reason);
	}

	public PenCreationException(Exception cause)
	{
		super(cause);
	}

	public PenCreationException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
