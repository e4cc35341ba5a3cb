package com.milador.patterncore;

/**
 * Thrown when a part of a page address lies outside the range of its field.
 */
public class PageAddressOverflowException extends RuntimeException
{
	public PageAddressOverflowException(String message)
	{
		super(message);
	}
}
