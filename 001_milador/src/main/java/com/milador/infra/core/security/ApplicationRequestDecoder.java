package com.milador.infra.core.security;

import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Reads an application request: what a pen sends to an application over the secure protocol.
 *
 * <h3>Secure protocol, version 1.0</h3>
 * All numbers are big-endian, as java.io.DataOutputStream writes them.
 * <p>A <b>request</b> (HTTP POST body) is:</p>
 * <pre>
 * byte[2]  secure protocol version   01 00 ({@link SecureProtocolVersion})
 * short    message type              0x0004 ({@link #APPLICATION_REQUEST}); so a request starts 01 00 00 04
 * long     pen id                    in clear, the id the PLS put into the ticket
 * byte     encrypted                 1 encrypted, 0 not
 * if encrypted:
 *   int    application key id        id of the application key pair the session key is wrapped for
 *                                    (the key id rule is given in {@link PublicKey})
 *   short  n, byte[n] wrapped key    the 16-byte AES session key, encrypted with the application's
 *                                    RSA public key under {@link #KEY_WRAP_TRANSFORMATION}
 *   byte[16] iv                      initialization vector of the content
 *   short  t, byte[t] ticket         the PLS ticket ({@link TicketDecoder}); t = 0: no ticket
 * int      c, byte[c] content        the pen-protocol bytes (protocol version header, then the
 *                                    request, as a .pgc file holds them); when encrypted, they are
 *                                    encrypted with the session key and the iv under
 *                                    {@link #CONTENT_TRANSFORMATION}
 * </pre>
 * <p>A <b>response</b> (HTTP 200, content type application/x-milador) is:</p>
 * <pre>
 * byte[2]  secure protocol version   as in the request
 * short    message type              0x0005 ({@link #APPLICATION_RESPONSE})
 * long     pen id                    the request's pen id
 * byte     encrypted                 1 when the request was encrypted, else 0
 * if encrypted:
 *   byte[16] iv                      a fresh initialization vector
 * int      c, byte[c] content        the pen-protocol reply (protocol version header, then the
 *                                    pen response body); encrypted like the request's content, with
 *                                    the request's session key, when the request was encrypted
 * </pre>
 * <p>The ticket is sent in clear: it is signed by the PLS and its own secret part is encrypted
 * for the application.</p>
 */
public interface ApplicationRequestDecoder {

	/** Message type of an application request. */
	short APPLICATION_REQUEST = 0x0004;

	/** Message type of an application response. */
	short APPLICATION_RESPONSE = 0x0005;

	/** The cipher that wraps the session key with the application's RSA key. */
	String KEY_WRAP_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** The cipher of the content under the session key. */
	String CONTENT_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/** Bytes of the AES session key. */
	int SESSION_KEY_LENGTH = 16;

	/** Bytes of an initialization vector. */
	int IV_LENGTH = 16;

	long getPenId();

	boolean isEncrypted();

	/** The id of the application key the session key is wrapped for; 0 when not encrypted. */
	int getApplicationKeyId();

	/**
	 * Unwraps the session key with the application's private key and decrypts the content with it.
	 * @return the session key
	 */
	byte[] decrypt(PrivateKey applicationKey) throws GeneralSecurityException;

	/** The ticket bytes, or null when the request holds none. */
	byte[] getTicket();

	/**
	 * The pen-protocol bytes; for an encrypted request only after {@link #decrypt(PrivateKey)}.
	 */
	InputStream getPenProtocolInputStream();
}
