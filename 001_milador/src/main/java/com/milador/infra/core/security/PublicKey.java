package com.milador.infra.core.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An RSA public key with its key id.
 * <p>The key id of a key pair is taken from its public key: the first four bytes of the SHA-256
 * digest of the key's X.509 encoding (java.security.Key.getEncoded()), read as a big-endian int,
 * with the sign bit cleared. A pen, the PLS and the application all derive the same id from the
 * same certificate.</p>
 */
public class PublicKey {

	private java.security.PublicKey key;

	private int keyId;

	public PublicKey(java.security.PublicKey key) {
		this.key = key;
		this.keyId = createKeyId(key);
	}

	public java.security.PublicKey getKey() {
		return key;
	}

	public int getKeyId() {
		return keyId;
	}

	/** The key id of the key pair the given public key belongs to. */
	public static int createKeyId(java.security.PublicKey key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getEncoded());
			return ((digest[0] & 0x7F) << 24) | ((digest[1] & 0xFF) << 16)
					| ((digest[2] & 0xFF) << 8) | (digest[3] & 0xFF);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-256
			throw new IllegalStateException(e.toString());
		}
	}
}
