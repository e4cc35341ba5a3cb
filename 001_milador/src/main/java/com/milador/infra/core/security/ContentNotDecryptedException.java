package com.milador.infra.core.security;

import com.milador.util.MiladorException;

/**
 * Thrown when the part of a ticket encrypted for an application cannot be decrypted with the
 * application key at hand.
 */
public class ContentNotDecryptedException extends MiladorException {

	public ContentNotDecryptedException(String reason) {
		super(reason);
	}

	public ContentNotDecryptedException(String reason, Exception e) {
		super(reason, e);
	}
}
