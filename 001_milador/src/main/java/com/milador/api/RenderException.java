package com.milador.api;

public class RenderException extends APIException
{
	public RenderException(String reason)
	{
		super(reason);
	}

	public RenderException(Exception cause)
	{
		super(cause);
	}

	public RenderException(String reason, Exception cause)
	{
		super(reason, cause);
	}
}
