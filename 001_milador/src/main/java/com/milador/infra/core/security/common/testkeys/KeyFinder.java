package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * The project's test keys: two RSA 2048 key pairs made with the JDK for this project. The server
 * uses them when no key store or no PLS certificate is loaded.
 * <ul>
 * <li>The test application key pair: both halves are here, since the server decrypts with the
 * private half when no key store is loaded; a pen encrypts for the public half.</li>
 * <li>The test server (PLS) key: only the public half is here, to check tickets signed by the
 * test PLS; the private half lives with the PLS stand-in in stubs/.</li>
 * </ul>
 * Keys are X.509 (public) and PKCS#8 (private) encodings in Base64.
 */
public class KeyFinder {

	private static final String APPLICATION_PUBLIC_KEY =
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2p8hzjJFxPZSc8bMeILXxTKx55N4M0S5" +
		"DOGxWYRulaGCSefXiuI7ywr9Z3wcsBW6uMajDsKDeGLHVyaRkeOFmlY48tnk9QvUMnHhW+jjP4cW" +
		"EbA2dOu0SLl3LVbx69Xl4+cI0Ya7bkGPr5x8tEaEfsgMu5ZBsNS+ZEcaRIXAu8JyOvjgY9DTes/q" +
		"gzMUzPiGwSyZXEDcJXZM27tjXMq8D5rMAzNqqapfubib9wQRMlKITsm5f1I++18htPsjvk78ps/Z" +
		"zluZ7DshyuUh9et1tN8AV3/QmrKpTT4vQqz5ostPVb9JGohWULT9AGPOZ3rio8U9cuMBgKJ1zIRu" +
		"waP7GwIDAQAB";

	private static final String APPLICATION_PRIVATE_KEY =
		"MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDanyHOMkXE9lJzxsx4gtfFMrHn" +
		"k3gzRLkM4bFZhG6VoYJJ59eK4jvLCv1nfBywFbq4xqMOwoN4YsdXJpGR44WaVjjy2eT1C9QyceFb" +
		"6OM/hxYRsDZ067RIuXctVvHr1eXj5wjRhrtuQY+vnHy0RoR+yAy7lkGw1L5kRxpEhcC7wnI6+OBj" +
		"0NN6z+qDMxTM+IbBLJlcQNwldkzbu2NcyrwPmswDM2qpql+5uJv3BBEyUohOybl/Uj77XyG0+yO+" +
		"Tvymz9nOW5nsOyHK5SH163W03wBXf9CasqlNPi9CrPmiy09Vv0kaiFZQtP0AY85neuKjxT1y4wGA" +
		"onXMhG7Bo/sbAgMBAAECggEABFDzwVqGSsY0bBXaXEK7uAv4ShgLJLOJMmwFZcsoG1Iqbjw34trY" +
		"XV1PZzyinM4IIdGMz0BYiT/QObQlHu91y7EKGTzjY4qxPpVFqdxQ4SSJ81ZW9AJwMDUoSxUysU+d" +
		"AYhQus+aRUZvpMoNIubpETLUWRSnIc8sHjoLXbgTMNOI8hUzAmoHKSC0zDDniGIbXWNDn9GZDkHi" +
		"TBK2BrMbiBByFTjQjtQv/y2WL6rlu2eivQp3Vh8JvAGctIvsWM+tzsJG7VWuBk+lJyZBdj0ng7pF" +
		"aNIwxSpDL0oH7z4HZkZZIAlaWdUBSSdThCchm5FMpuKKMWkhvpYBhXTQ7Y6l8QKBgQDuxMNaVTS/" +
		"CWoLJsjlLYFn0G/270LAxM5DHKmk6fW6VG02fnIr6OVEcCZBGhvzFPXwJdkWs2BVTicfwlfnLuKZ" +
		"01MP4uIScMvXcjtHuyvCRiUogKEFp9s1tdMhHqJPcynBsdiaVM2x+SXwdnw4FZGRMs9QTqjWrAFT" +
		"Z6IhUteikwKBgQDqZieAdjYdn5FqOvLY6AROU8fjQt8zY/GjwCUXiHtEgW5zZlPl2wZd3p2VHQQ+" +
		"XvRGgrPuJoJ2TCiADwxRUkgZta7MPS2MaIc0bN+isFPakJnq7Md7pifz2FZYp8Zurp1im6aLq/tR" +
		"DvUeXFBz6LzjwArAXtwAoj+MroGskf1yWQKBgCvlzwi/m5f30iBEvDCuYhlFECC1Mm+gf0+FaIci" +
		"YIQmW4HmU3VRNz2S5OWZOERDuUeynav3xKFKYhULtP+S9iRT3vSPwQKk7EUrAk0Y012/abt9kp0o" +
		"lDvWtv9i03KJ+MZcvTb6mmq7JMeF8SaaiI3KaqUYISB+tSuxZPR9d5mzAoGAOFIRXcGJoTaNFyxQ" +
		"26NsHXHuDoIr5Uo3bnQltXDaxYwgAORudkVZU0bBMGoHcgEYyrRvDWL9Z/VGqfZzrDqMDnlkJbjx" +
		"b9JR4lvipFGf5F1oTlVUXTaAVQv/O1Ac0s1sDZx+uQK64TAp34Co6CDc+hBTxQNF83UItgHcMJ3n" +
		"ewkCgYEAu3VchUvxLWXm0AiS1ptwO5rOyvRInmAGfRqe38wAVEcZEQoe0t0ZbHUpjo0pRZtY4Zt1" +
		"LRFfpZ+GWuWhMXwKwrVX0l3Hr17780rCwVhgaMgQYKo7YOlyz7ZECHlx5In96sKTnlhsSB60bk0n" +
		"tKNxaAHdXbsTD/HrHb+2nlKONik=";

	private static final String SERVER_PUBLIC_KEY =
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6TWGA2qjFOxDVVUiYNVAoFZxR//HLu7p" +
		"QQ37VyMPCod9syS9sF1lqRDq5Su2uXWDUREnDaOyFpA0QaLd+Umq7tPQNzjqb8p7VVEXvwFtNoN+" +
		"s83rQozJDOAS9hqk2AnYyVO0lEg4AsGcXf2aIwXU4kKFIZoOmcHAeZj7esggIlFgB9vdD/QjVWMN" +
		"m1lJMLAcP7XqUUOa14NZXxtoEyQhyPcwMgJ+YNllgBYGMfFbDPmsu+axL+JQgnRqLhzan7UOdpol" +
		"7oeR/F3x3OyfzNSbP5TudVUno/oxISisdIukOcBiR2TScfRI58aLPwyOA3bftHDENMG/jjuQM9lY" +
		"2phOCQIDAQAB";

	private KeyFinder() {
	}

	/** The private half of the test application key, with the key id of its pair. */
	public static PrivateKey getApplicationDecryptionKey() {
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			java.security.PrivateKey key = factory.generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(APPLICATION_PRIVATE_KEY)));
			return new PrivateKey(key, getApplicationEncryptionKey().getKeyId());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/** The public half of the test application key: what a pen encrypts the session key with. */
	public static PublicKey getApplicationEncryptionKey() {
		return createPublicKey(APPLICATION_PUBLIC_KEY);
	}

	/**
	 * The public half of the test server key with this key id.
	 * @throws IllegalArgumentException when no test server key has this id
	 */
	public static PublicKey getServerAuthenticationKey(int serverKeyId) {
		PublicKey key = createPublicKey(SERVER_PUBLIC_KEY);
		if (key.getKeyId() != serverKeyId)
			throw new IllegalArgumentException("No test server key with key id " + serverKeyId);
		return key;
	}

	private static PublicKey createPublicKey(String encoded) {
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			return new PublicKey(factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(encoded))));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
