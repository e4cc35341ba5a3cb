package com.milador.infra.core.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads requests and writes responses of one pen protocol version. Found with
 * {@link ProtocolDriverFinder}.
 */
public interface ServerProtocolDriver {

	/**
	 * @param in
	 *            the request, right after the version header
	 */
	RequestDecoder createRequestDecoder(InputStream in) throws IOException;

	ResponseEncoder createResponseEncoder();
}
