package com.milador.stubs;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.TicketDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * Stand-in for the PLS server, which hands a pen's transaction to an application and gives the
 * pen a ticket for it. This one only issues tickets for a pen id, in the format that
 * {@link TicketDecoder} reads, signed with its private key: either the private half of the
 * project's test server key (whose public half is in KeyFinder) or the first private key of a
 * key store made with keytool. In the second case the PLS certificate that
 * PenHome.loadPLSCertificate loads is the file <code>keytool -exportcert</code> gives for that key.
 */
public class PLSStandIn {

	/** The private half of KeyFinder's test server key, PKCS#8 in Base64. */
	private static final String TEST_SERVER_PRIVATE_KEY =
		"MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDpNYYDaqMU7ENVVSJg1UCgVnFH" +
		"/8cu7ulBDftXIw8Kh32zJL2wXWWpEOrlK7a5dYNREScNo7IWkDRBot35Saru09A3OOpvyntVURe/" +
		"AW02g36zzetCjMkM4BL2GqTYCdjJU7SUSDgCwZxd/ZojBdTiQoUhmg6ZwcB5mPt6yCAiUWAH290P" +
		"9CNVYw2bWUkwsBw/tepRQ5rXg1lfG2gTJCHI9zAyAn5g2WWAFgYx8VsM+ay75rEv4lCCdGouHNqf" +
		"tQ52miXuh5H8XfHc7J/M1Js/lO51VSej+jEhKKx0i6Q5wGJHZNJx9Ejnxos/DI4Ddt+0cMQ0wb+O" +
		"O5Az2VjamE4JAgMBAAECggEADO5s2e+lz1kyep7X4yqwBLQGYAmsz8trn7HYyAInqVvN+osFAayM" +
		"II3RmJeN8Ea1217qHXWAQIQKgcE4McSF9+xC1W0QgtZldFukx3Caz7UG5415iB0qYM5j/sWHcntJ" +
		"TBCaKMbAZFa8BvIzA9Ik9c7edviF6ry1oYh8GVjTf1OMtx9rzYtbkTqGlp5igDOH5vIf9q2A/xIl" +
		"NktCKqc5m+6WsSEEDkmt0tFHMkr9SivIPIHmBl/l8hKW6K+pMqsAdkQg9B+0CPq6bVEWD7wdKZ+B" +
		"MWDwgD8VNt0XR9G+jKWbdJdLgcYH9CbtpWmX9HntIu44wGiYdP2F4vEtLvmG6QKBgQD5my60Kcui" +
		"0lAvIXrq0GFGOlhl0k7Zk+BKd7bWVI+R637F2d/042+5PKHqMcuorxc8n24IrEnKWamWEyvzvrBe" +
		"VaImsW5UIzES8AR5NNPUDXSjIZfxBJ7g4WxtcHN6BbT/7V3PbhhsmdoJmMBYKlwTcWmRONlF1MB0" +
		"7fRIgWQ65wKBgQDvLtC9eL6dNmwQ+brI/WZbjXb0crxr1+pUVR0+6AuYzPjdVOo85NiL9t8vnV6B" +
		"ZUa5WrxjvV3j/sTXiaRD2CDJZmL9G4UnQfHhCR6UJkqKxZe2e741RVs15/A5mRXidkCiTW9n0XPC" +
		"ykTcE/cD96+/YV1ye1HxOtIdoqrd5guBjwKBgQDr13+6hV8+eh9/WNAOPFQdChXqJ1uPY5TiZ9jf" +
		"DMkW4/9FrEZa2eb/jFWkteYrfTykcDOEiF20jyGYhobZ6Mw2Zg0vKCkJ4LKGpThk2dBopUoWtTAe" +
		"b/I6o2RSx5Skr+3Ef6BK1UjInFoTBTyAUY3sZRWNPLy2qX4rPYa6V1+/8wKBgQCsm21afsuYatDc" +
		"A0yPhYcbpOBmknJ1pTDfQTlEz3KnB6zFFWWhIkk/4J26H+g2mx7J3rg7hko+ofntzc/0ggFPNotT" +
		"O0wBQ67JhqpBocyDjwroTy66BN5I7aPH/Tj03//O4PD3zAitVwkQhXvqqhFznFEyr9o3qwo9Bsom" +
		"LsC48wKBgQCrLXuMVRpgBnPZZ4LeHFaameJ6CEIGR0B0A7RdDm/d0Jl5fa81TVzDIqkjUAF+0b8v" +
		"UicTrQH74wEC+rAnkcQkNa5FRcKoY2mARQ6cUFrf09PeVKWGvuLmkhG0PiLDe/t6U4cl82Up8ND4" +
		"2AOtfg1Z2j8osKHoZcOj2mNRQWn2kg==";

	/** Bytes of a ticket id. */
	private static final int TICKET_ID_LENGTH = 16;

	private PrivateKey signingKey;

	private int serverKeyId;

	private SecureRandom random = new SecureRandom();

	/** A PLS that signs with the project's test server key. */
	public PLSStandIn() throws GeneralSecurityException {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		signingKey = factory.generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(TEST_SERVER_PRIVATE_KEY)));
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) signingKey;
		serverKeyId = PublicKey.createKeyId(
				factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
	}

	/** A PLS that signs with the first private key in a key store made with keytool. */
	public PLSStandIn(File keyStore, String password) throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(keyStore);
		try {
			store.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		for (Enumeration aliases = store.aliases(); signingKey == null && aliases.hasMoreElements();) {
			String alias = (String) aliases.nextElement();
			if (store.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
				signingKey = (PrivateKey) store.getKey(alias, password.toCharArray());
				serverKeyId = PublicKey.createKeyId(store.getCertificate(alias).getPublicKey());
			}
		}
		if (signingKey == null)
			throw new GeneralSecurityException("No private key in " + keyStore);
	}

	/** Issues a ticket for the pen, now, to the application that owns the key. */
	public byte[] issueTicket(long penId, PublicKey applicationKey) throws IOException, GeneralSecurityException {
		return issueTicket(penId, applicationKey, System.currentTimeMillis());
	}

	/**
	 * Issues a ticket for the pen to the application that owns the key.
	 * @param timestamp the issue time, milliseconds since 1970-01-01 UTC
	 */
	public byte[] issueTicket(long penId, PublicKey applicationKey, long timestamp)
			throws IOException, GeneralSecurityException {
		byte[] ticketId = new byte[TICKET_ID_LENGTH];
		random.nextBytes(ticketId);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		DataOutputStream plainOut = new DataOutputStream(plain);
		plainOut.writeLong(penId);
		plainOut.writeLong(timestamp);
		plainOut.writeByte(ticketId.length);
		plainOut.write(ticketId);
		plainOut.flush();
		Cipher rsa = Cipher.getInstance(ApplicationRequestDecoder.KEY_WRAP_TRANSFORMATION);
		rsa.init(Cipher.ENCRYPT_MODE, applicationKey.getKey());
		byte[] applicationPart = rsa.doFinal(plain.toByteArray());

		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(ticket);
		out.writeInt(serverKeyId);
		out.writeInt(applicationKey.getKeyId());
		out.writeShort(applicationPart.length);
		out.write(applicationPart);
		out.flush();
		Signature signer = Signature.getInstance(TicketDecoder.SIGNATURE_ALGORITHM);
		signer.initSign(signingKey);
		signer.update(ticket.toByteArray());
		byte[] signature = signer.sign();
		out.writeShort(signature.length);
		out.write(signature);
		out.flush();
		return ticket.toByteArray();
	}
}
