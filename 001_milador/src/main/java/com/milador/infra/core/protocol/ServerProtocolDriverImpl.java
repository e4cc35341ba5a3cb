/*
 * Hands out the version 1 codecs: each call makes a new decoder, which reads its request at once,
 * or a new empty response encoder.
 */
package com.milador.infra.core.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * The driver of pen protocol version 1.
 */
class ServerProtocolDriverImpl implements ServerProtocolDriver {

	public RequestDecoder createRequestDecoder(InputStream in) throws IOException {
		return new RequestDecoderImpl(in);
	}

	public ResponseEncoder createResponseEncoder() {
		return new ResponseEncoder();
	}
}
