/*
 * Reads a whole application request in the constructor, keeping the clear header fields and the
 * raw content. For an encrypted request the pen-protocol bytes exist only after decrypt unwraps
 * the session key with RSA and decrypts the content with AES under the stored iv.
 */
package com.milador.infra.core.security;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads an application request of secure protocol version 1.0, as
 * {@link ApplicationRequestDecoder} describes it.
 */
class ApplicationRequestDecoderImpl implements ApplicationRequestDecoder {

	private long penId;

	private boolean encrypted;

	private int applicationKeyId = 0;

	private byte[] wrappedKey;

	private byte[] iv;

	/**
	 * Stays null when the ticket length is 0 or the request is not encrypted, since the ticket is
	 * read only in the encrypted branch.
	 */
	private byte[] ticket = null;

	private byte[] content;

	/** The pen-protocol bytes: the content, decrypted if it was encrypted. */
	private byte[] penProtocol = null;

	ApplicationRequestDecoderImpl(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		short messageType = data.readShort();
		if (messageType != APPLICATION_REQUEST)
			throw new IOException("Not an application request, message type " + messageType);
		penId = data.readLong();
		// Any non-zero flag byte counts as encrypted, not only 1.
		encrypted = data.readByte() != 0;
		if (encrypted) {
			applicationKeyId = data.readInt();
			// The wrapped key length is read unsigned; its bytes are only unwrapped later, in
			// decrypt.
			wrappedKey = new byte[data.readUnsignedShort()];
			data.readFully(wrappedKey);
			iv = new byte[IV_LENGTH];
			data.readFully(iv);
			int ticketLength = data.readUnsignedShort();
			if (ticketLength > 0) {
				ticket = new byte[ticketLength];
				data.readFully(ticket);
			}
		}
		content = new byte[data.readInt()];
		data.readFully(content);
		// Unencrypted content already is the pen-protocol bytes; for encrypted content penProtocol
		// stays null until decrypt sets it.
		if (!encrypted)
			penProtocol = content;
	}

	public long getPenId() {
		return penId;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public int getApplicationKeyId() {
		return applicationKeyId;
	}

	public byte[] decrypt(PrivateKey applicationKey) throws GeneralSecurityException {
		Cipher rsa = Cipher.getInstance(KEY_WRAP_TRANSFORMATION);
		rsa.init(Cipher.DECRYPT_MODE, applicationKey.getKey());
		// The unwrapped bytes are used as they are, so their length decides the AES key size; they
		// are returned so the response can be encrypted with the same key.
		byte[] sessionKey = rsa.doFinal(wrappedKey);
		Cipher aes = Cipher.getInstance(CONTENT_TRANSFORMATION);
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
		penProtocol = aes.doFinal(content);
		return sessionKey;
	}

	public byte[] getTicket() {
		return ticket;
	}

	public InputStream getPenProtocolInputStream() {
		// Each call wraps the same array in a new stream, so the pen-protocol bytes can be read
		// more than once.
		return new ByteArrayInputStream(penProtocol);
	}
}
