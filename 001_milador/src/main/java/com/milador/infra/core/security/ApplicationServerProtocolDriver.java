package com.milador.infra.core.security;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads application requests and writes application responses of one version of the secure
 * protocol.
 */
public interface ApplicationServerProtocolDriver {

	/** Reads the application request that follows the version bytes in the stream. */
	ApplicationRequestDecoder createApplicationRequestDecoder(InputStream in) throws IOException;

	/** Gives an encoder for the reply to the given request. */
	ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder request);
}
