package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PublicKey;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;

/**
 * Reads X.509 certificates.
 */
public class CertificateHandler {

	private CertificateHandler() {
	}

	/**
	 * Reads an X.509 certificate file, DER or PEM, as "keytool -exportcert" writes it.
	 * @return its public key, with the key id derived from the key as {@link PublicKey} says: the
	 *         first four bytes of the SHA-256 digest of the encoded key, sign bit cleared
	 */
	public static PublicKey getPublicKey(String certificatePath) throws IOException, GeneralSecurityException {
		InputStream in = new FileInputStream(certificatePath);
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			return new PublicKey(factory.generateCertificate(in).getPublicKey());
		} finally {
			in.close();
		}
	}
}
