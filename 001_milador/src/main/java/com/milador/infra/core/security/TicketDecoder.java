package com.milador.infra.core.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.Cipher;

/**
 * Reads and validates a ticket: the PLS server's proof that it handed a pen's transaction to
 * an application.
 *
 * <h3>Ticket, secure protocol version 1.0</h3>
 * Numbers are big-endian, as java.io.DataOutputStream writes them.
 * <pre>
 * int      server key id        id of the PLS key pair that signed the ticket (key ids: {@link PublicKey})
 * int      application key id   id of the application key pair the application part is encrypted for
 * short n, byte[n]              application part, encrypted with the application's RSA public key
 *                               under {@link ApplicationRequestDecoder#KEY_WRAP_TRANSFORMATION}; in clear:
 *            long     pen id            the pen the ticket was issued for
 *            long     timestamp         when the PLS issued it, milliseconds since 1970-01-01 UTC
 *            byte m, byte[m] ticket id  unique per ticket, chosen by the PLS
 * short s, byte[s]              signature with the PLS private key under {@link #SIGNATURE_ALGORITHM}
 *                               over every byte before this field
 * </pre>
 * The ticket id and the timestamp are known once a validate method has decrypted the application
 * part.
 */
public class TicketDecoder {

	/** The signature algorithm of tickets. */
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	private int serverKeyId;

	private int applicationKeyId;

	private byte[] applicationPart;

	/** The bytes the signature covers. */
	private byte[] signedPart;

	private byte[] signature;

	private byte[] ticketId = null;

	private long timestamp = 0;

	TicketDecoder(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		serverKeyId = data.readInt();
		applicationKeyId = data.readInt();
		applicationPart = new byte[data.readUnsignedShort()];
		data.readFully(applicationPart);
		signature = new byte[data.readUnsignedShort()];
		data.readFully(signature);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(serverKeyId);
		out.writeInt(applicationKeyId);
		out.writeShort(applicationPart.length);
		out.write(applicationPart);
		out.flush();
		signedPart = bytes.toByteArray();
	}

	public int getServerKeyId() {
		return serverKeyId;
	}

	public int getApplicationKeyId() {
		return applicationKeyId;
	}

	/**
	 * Validates the ticket as {@link #validate(PublicKey, PrivateKey, long)} does, and also that
	 * it was issued no more than ticketLifetime seconds ago.
	 */
	public void validate(PublicKey serverKey, PrivateKey applicationKey, long penId, int ticketLifetime)
			throws ContentNotDecryptedException, GeneralSecurityException, IOException {
		validate(serverKey, applicationKey, penId);
		long age = System.currentTimeMillis() - timestamp;
		if (age > ticketLifetime * 1000L)
			throw new GeneralSecurityException("Ticket expired: issued " + age / 1000
					+ " s ago, lifetime " + ticketLifetime + " s");
	}

	/**
	 * Checks the signature with the server key, decrypts the application part with the
	 * application key and checks that the ticket was issued for the pen.
	 * @throws ContentNotDecryptedException when the application part is not for this
	 *         application key
	 * @throws GeneralSecurityException when the signature or the pen id does not match
	 */
	public void validate(PublicKey serverKey, PrivateKey applicationKey, long penId)
			throws ContentNotDecryptedException, GeneralSecurityException, IOException {
		Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
		verifier.initVerify(serverKey.getKey());
		verifier.update(signedPart);
		if (!verifier.verify(signature))
			throw new SignatureException("Ticket signature does not match server key " + serverKeyId);

		if (applicationKey.getKeyId() != applicationKeyId)
			throw new ContentNotDecryptedException("Ticket is for application key " + applicationKeyId
					+ ", not " + applicationKey.getKeyId());
		byte[] plain;
		try {
			Cipher rsa = Cipher.getInstance(ApplicationRequestDecoder.KEY_WRAP_TRANSFORMATION);
			rsa.init(Cipher.DECRYPT_MODE, applicationKey.getKey());
			plain = rsa.doFinal(applicationPart);
		} catch (GeneralSecurityException e) {
			throw new ContentNotDecryptedException("Ticket application part not decrypted", e);
		}
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(plain));
		long ticketPenId = data.readLong();
		timestamp = data.readLong();
		ticketId = new byte[data.readUnsignedByte()];
		data.readFully(ticketId);
		if (ticketPenId != penId)
			throw new GeneralSecurityException("Ticket is for pen " + ticketPenId + ", not " + penId);
	}

	public byte[] getTicketId() {
		return ticketId;
	}

	/** When the PLS issued the ticket, milliseconds since 1970-01-01 UTC. */
	public long getTimestamp() {
		return timestamp;
	}
}
