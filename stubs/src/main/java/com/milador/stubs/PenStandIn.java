package com.milador.stubs;

import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.testkeys.KeyFinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a digital pen, the device. It sends the pen-protocol bytes of a .pgc file to an
 * application's URL as a pen request: plain (the bytes as they are), or secure as
 * ApplicationRequestDecoder describes it (encrypted under a new session key that is wrapped with
 * the application's public key, with a ticket from the PLS stand-in if asked), and reads the
 * reply, decrypting it with the session key.
 * <pre>
 * java com.milador.stubs.PenStandIn [-plain | -unencrypted] [-cert application.cer]
 *      [-ticket [-plsKeyStore pls.p12 -plsPassword secret]] [-penId n] [-chunked] URL file.pgc
 * </pre>
 * Without -cert the session key is wrapped with KeyFinder's test application key; without
 * -plsKeyStore the ticket is signed with the test server key. It prints the HTTP status, the
 * content type and the reply: for a secure reply the pen response's kind and its fields, by the
 * field ids of ResponseEncoder.
 */
public class PenStandIn {

	/** A reply of the application. */
	public static class Reply {
		public int status;
		public String contentType;
		/** The body as it came. */
		public byte[] body;
		/** For a secure reply: the protocol version and the pen response (kind, fields). */
		public String protocolVersion;
		public int kind = -1;
		/** Short field id -> Value, in the order of the reply. */
		public Map fields = new LinkedHashMap();

		public String toString() {
			StringBuffer text = new StringBuffer("HTTP status: " + status + "\nContent type: " + contentType + "\n");
			if (kind < 0) {
				text.append(new String(body));
			} else {
				text.append("Pen protocol version: " + protocolVersion + "\nResponse kind: " + kind + "\n");
				for (Object id : fields.keySet())
					text.append("  field " + id + ": " + fields.get(id) + "\n");
			}
			return text.toString();
		}
	}

	private long penId;

	/** The session key of the last secure encrypted request, null when it was not encrypted. */
	private byte[] sessionKey = null;

	private SecureRandom random = new SecureRandom();

	public PenStandIn(long penId) {
		this.penId = penId;
	}

	/**
	 * Makes a secure request holding the pen-protocol bytes.
	 * @param applicationKey the key the session key is wrapped for; null sends it unencrypted
	 * @param ticket a ticket from the PLS, or null
	 */
	public byte[] createSecureRequest(byte[] penProtocol, PublicKey applicationKey, byte[] ticket)
			throws IOException, GeneralSecurityException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		SecureProtocolVersion.V1_0.write(out);
		out.writeShort(ApplicationRequestDecoder.APPLICATION_REQUEST);
		out.writeLong(penId);
		out.writeByte(applicationKey != null ? 1 : 0);
		sessionKey = null;
		byte[] content = penProtocol;
		if (applicationKey != null) {
			sessionKey = new byte[ApplicationRequestDecoder.SESSION_KEY_LENGTH];
			random.nextBytes(sessionKey);
			Cipher rsa = Cipher.getInstance(ApplicationRequestDecoder.KEY_WRAP_TRANSFORMATION);
			rsa.init(Cipher.ENCRYPT_MODE, applicationKey.getKey());
			byte[] wrappedKey = rsa.doFinal(sessionKey);
			byte[] iv = new byte[ApplicationRequestDecoder.IV_LENGTH];
			random.nextBytes(iv);
			Cipher aes = Cipher.getInstance(ApplicationRequestDecoder.CONTENT_TRANSFORMATION);
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
			content = aes.doFinal(penProtocol);
			out.writeInt(applicationKey.getKeyId());
			out.writeShort(wrappedKey.length);
			out.write(wrappedKey);
			out.write(iv);
			out.writeShort(ticket == null ? 0 : ticket.length);
			if (ticket != null)
				out.write(ticket);
		}
		out.writeInt(content.length);
		out.write(content);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * Posts the request and reads the reply; a secure reply is decrypted with the session key of
	 * the last secure request.
	 */
	public Reply send(URL url, byte[] request, boolean chunked) throws IOException, GeneralSecurityException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-milador");
		if (chunked)
			connection.setChunkedStreamingMode(64);
		else
			connection.setFixedLengthStreamingMode(request.length);
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();

		Reply reply = new Reply();
		reply.status = connection.getResponseCode();
		reply.contentType = connection.getContentType();
		InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		reply.body = body.toByteArray();
		connection.disconnect();
		if (reply.status == HttpURLConnection.HTTP_OK && "application/x-milador".equals(reply.contentType))
			decode(reply);
		return reply;
	}

	/** Reads a secure reply as ApplicationRequestDecoder and the pen response body describe it. */
	private void decode(Reply reply) throws IOException, GeneralSecurityException {
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(reply.body));
		new SecureProtocolVersion(data);
		if (data.readShort() != ApplicationRequestDecoder.APPLICATION_RESPONSE)
			throw new IOException("Not an application response");
		data.readLong();
		boolean encrypted = data.readByte() != 0;
		byte[] iv = new byte[ApplicationRequestDecoder.IV_LENGTH];
		if (encrypted)
			data.readFully(iv);
		byte[] content = new byte[data.readInt()];
		data.readFully(content);
		if (encrypted) {
			Cipher aes = Cipher.getInstance(ApplicationRequestDecoder.CONTENT_TRANSFORMATION);
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
			content = aes.doFinal(content);
		}
		DataInputStream penProtocol = new DataInputStream(new ByteArrayInputStream(content));
		reply.protocolVersion = ProtocolVersion.create(penProtocol).toString();
		reply.kind = penProtocol.readShort();
		int fieldCount = penProtocol.readShort();
		for (int i = 0; i < fieldCount; i++) {
			Short id = new Short(penProtocol.readShort());
			Value value = ValueFactory.read(penProtocol);
			reply.fields.put(id, value);
		}
	}

	public static void main(String[] args) throws Exception {
		boolean plain = false, encrypted = true, ticket = false, chunked = false;
		String certificate = null, plsKeyStore = null, plsPassword = "";
		long penId = 1;
		int i = 0;
		for (; i < args.length - 2; i++) {
			if (args[i].equals("-plain")) plain = true;
			else if (args[i].equals("-unencrypted")) encrypted = false;
			else if (args[i].equals("-ticket")) ticket = true;
			else if (args[i].equals("-chunked")) chunked = true;
			else if (args[i].equals("-cert")) certificate = args[++i];
			else if (args[i].equals("-plsKeyStore")) plsKeyStore = args[++i];
			else if (args[i].equals("-plsPassword")) plsPassword = args[++i];
			else if (args[i].equals("-penId")) penId = Long.parseLong(args[++i]);
			else break;
		}
		if (i != args.length - 2) {
			System.err.println("Usage: PenStandIn [-plain | -unencrypted] [-cert application.cer]"
					+ " [-ticket [-plsKeyStore pls.p12 -plsPassword secret]] [-penId n] [-chunked] URL file.pgc");
			System.exit(2);
		}
		URL url = new URL(args[i]);
		byte[] penProtocol = Files.readAllBytes(new File(args[i + 1]).toPath());

		PenStandIn pen = new PenStandIn(penId);
		byte[] request = penProtocol;
		if (!plain) {
			PublicKey applicationKey = null;
			if (encrypted)
				applicationKey = certificate != null ? CertificateHandler.getPublicKey(certificate)
						: KeyFinder.getApplicationEncryptionKey();
			byte[] ticketBytes = null;
			if (ticket && applicationKey != null) {
				PLSStandIn pls = plsKeyStore != null ? new PLSStandIn(new File(plsKeyStore), plsPassword) : new PLSStandIn();
				ticketBytes = pls.issueTicket(penId, applicationKey);
			}
			request = pen.createSecureRequest(penProtocol, applicationKey, ticketBytes);
		}
		System.out.print(pen.send(url, request, chunked));
	}
}
