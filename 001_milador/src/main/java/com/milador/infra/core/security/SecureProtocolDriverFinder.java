package com.milador.infra.core.security;

/**
 * Picks the driver that reads and writes a given version of the secure protocol.
 */
public class SecureProtocolDriverFinder {

	private SecureProtocolDriverFinder() {
	}

	/**
	 * @throws IllegalArgumentException for a version this library does not know
	 */
	public static ApplicationServerProtocolDriver findApplicationServerProtocolDriver(SecureProtocolVersion version) {
		if (version.getMajor() == SecureProtocolVersion.V1_0.getMajor()
				&& version.getMinor() == SecureProtocolVersion.V1_0.getMinor()) {
			return new ApplicationServerProtocolDriverImpl();
		}
		throw new IllegalArgumentException("Unknown secure protocol version " + version);
	}
}
