/*
 * Buffers the pen-protocol reply in memory and wraps it in an application response frame. Callers
 * write the reply to getPenProtocolOutputStream, optionally call encrypt with the request's
 * session key, then call encode.
 */
package com.milador.infra.core.security;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes an application response of secure protocol version 1.0, as
 * {@link ApplicationRequestDecoder} describes it.
 */
class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder {

	private long penId;

	private ByteArrayOutputStream penProtocol = new ByteArrayOutputStream();

	/** The initialization vector, null while the response is not encrypted. */
	private byte[] iv = null;

	/** The encrypted pen-protocol reply. */
	private byte[] encryptedContent;

	ApplicationResponseEncoderImpl(long penId) {
		this.penId = penId;
	}

	public OutputStream getPenProtocolOutputStream() {
		return penProtocol;
	}

	public void encrypt(byte[] symmetricKey) throws GeneralSecurityException {
		iv = new byte[ApplicationRequestDecoder.IV_LENGTH];
		// A new random iv for each encrypt call, so two responses under one session key do not
		// share an iv; it is sent in clear before the content.
		new SecureRandom().nextBytes(iv);
		Cipher aes = Cipher.getInstance(ApplicationRequestDecoder.CONTENT_TRANSFORMATION);
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symmetricKey, "AES"), new IvParameterSpec(iv));
		// Only the bytes written so far are encrypted; anything written after this call is left
		// out of the encoded response, because encode then sends encryptedContent.
		encryptedContent = aes.doFinal(penProtocol.toByteArray());
	}

	public byte[] encode() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(ApplicationRequestDecoder.APPLICATION_RESPONSE);
		out.writeLong(penId);
		// The flag is 1 once encrypt has set iv, which nothing else does.
		out.writeByte(iv != null ? 1 : 0);
		byte[] content = penProtocol.toByteArray();
		if (iv != null) {
			out.write(iv);
			content = encryptedContent;
		}
		out.writeInt(content.length);
		out.write(content);
		out.flush();
		return bytes.toByteArray();
	}
}
