package com.milador.infra.core.security;

/**
 * An RSA private key with the key id of its key pair (see {@link PublicKey}).
 */
public class PrivateKey {

	private java.security.PrivateKey key;

	private int keyId;

	public PrivateKey(java.security.PrivateKey key, int keyId) {
		this.key = key;
		this.keyId = keyId;
	}

	public java.security.PrivateKey getKey() {
		return key;
	}

	public int getKeyId() {
		return keyId;
	}
}
