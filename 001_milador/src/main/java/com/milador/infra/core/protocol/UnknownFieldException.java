package com.milador.infra.core.protocol;

/**
 * Thrown when a request lacks the property (field) asked for.
 */
public class UnknownFieldException extends Exception {

	public UnknownFieldException(String message) {
		super(message);
	}
}
