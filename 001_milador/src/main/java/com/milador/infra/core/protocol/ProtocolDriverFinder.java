package com.milador.infra.core.protocol;

import java.io.IOException;

/**
 * Finds the driver for a pen protocol version.
 */
public class ProtocolDriverFinder {

	private static final ServerProtocolDriver VERSION_1_DRIVER = new ServerProtocolDriverImpl();

	/**
	 * @throws IOException
	 *             for a version this library does not know
	 */
	public static ServerProtocolDriver findServerProtocolDriver(ProtocolVersion version)
			throws IOException {
		if (version.getVersionNumber() == ProtocolVersion.VERSION_1) {
			return VERSION_1_DRIVER;
		}
		throw new IOException("Unsupported pen protocol version " + version);
	}
}
