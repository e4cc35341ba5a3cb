package com.milador.infra.core.security;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads tickets of a given version of the secure protocol.
 */
public class TicketFactory {

	private TicketFactory() {
	}

	/**
	 * @throws IllegalArgumentException for a version this library does not know
	 */
	public static TicketDecoder create(SecureProtocolVersion version, InputStream ticket) throws IOException {
		// Checks the version as the driver finder does; version 1.0 has one ticket format.
		SecureProtocolDriverFinder.findApplicationServerProtocolDriver(version);
		return new TicketDecoder(ticket);
	}
}
