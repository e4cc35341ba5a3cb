package com.milador.infra.core.protocol;

/**
 * Thrown when a {@link Value} is read as a type it does not hold.
 */
public class WrongTypeException extends Exception {

	public WrongTypeException(String message) {
		super(message);
	}
}
