package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The application's private keys, read from a key store.
 * <p>Alias scheme: aliases are free. Every private key entry is found by the key id of the
 * public key in its certificate (the id rule is given in {@link PublicKey}), so an entry made with
 * <code>keytool -genkeypair -keyalg RSA -alias anyname ...</code> serves the pens that encrypt for
 * the certificate <code>keytool -exportcert -alias anyname</code> gives. The store's password
 * opens the keys too.</p>
 */
public class KeyStoreHandler {

	/** The store types that the JDK's keytool writes. */
	private static final String[] KEYTOOL_TYPES = { "PKCS12", "JKS" };

	/** Integer key id -> PrivateKey */
	private HashMap privateKeys = new HashMap();

	/**
	 * @param keyStore the store file
	 * @param password the password of the store and of its keys
	 * @param storeMaker "keytool" for a PKCS12 or JKS store as the JDK's keytool makes it; any
	 *        other value names the java.security.KeyStore type
	 */
	public KeyStoreHandler(File keyStore, String password, String storeMaker)
			throws IOException, GeneralSecurityException {
		String[] types = "keytool".equals(storeMaker) ? KEYTOOL_TYPES : new String[] { storeMaker };
		KeyStore store = null;
		for (int i = 0; store == null; i++) {
			InputStream in = new FileInputStream(keyStore);
			try {
				store = KeyStore.getInstance(types[i]);
				store.load(in, password.toCharArray());
			} catch (Exception e) {
				store = null;
				if (i == types.length - 1)
					throw new IOException("Not a key store of type " + types[i] + ": " + keyStore, e);
			} finally {
				in.close();
			}
		}
		for (Enumeration aliases = store.aliases(); aliases.hasMoreElements();) {
			String alias = (String) aliases.nextElement();
			if (store.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
				Certificate certificate = store.getCertificate(alias);
				int keyId = new PublicKey(certificate.getPublicKey()).getKeyId();
				java.security.PrivateKey key = (java.security.PrivateKey) store.getKey(alias, password.toCharArray());
				privateKeys.put(new Integer(keyId), new PrivateKey(key, keyId));
			}
		}
	}

	/**
	 * @throws GeneralSecurityException when the store holds no key with this id
	 */
	public PrivateKey getPrivateKey(int keyId) throws GeneralSecurityException {
		PrivateKey key = (PrivateKey) privateKeys.get(new Integer(keyId));
		if (key == null)
			throw new GeneralSecurityException("No private key with key id " + keyId + " in the key store");
		return key;
	}
}
