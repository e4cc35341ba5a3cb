package com.milador.infra.core.security;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Writes an application response, the reply to an application request. The format is described
 * in {@link ApplicationRequestDecoder}.
 */
public interface ApplicationResponseEncoder {

	/** The stream the pen-protocol reply is written to; it is buffered until {@link #encode()}. */
	OutputStream getPenProtocolOutputStream();

	/** Encrypts what has been written so far with the request's session key. */
	void encrypt(byte[] symmetricKey) throws GeneralSecurityException;

	/** The application response, without the secure protocol version bytes. */
	byte[] encode() throws IOException;
}
