/*
 * Creates version 1.0 codecs. The response encoder takes only the request's pen id, so the
 * response echoes it, and the session key must be handed to encrypt separately.
 */
package com.milador.infra.core.security;

import java.io.IOException;
import java.io.InputStream;

/**
 * The driver of secure protocol version 1.0.
 */
class ApplicationServerProtocolDriverImpl implements ApplicationServerProtocolDriver {

	public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream in) throws IOException {
		return new ApplicationRequestDecoderImpl(in);
	}

	public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder request) {
		return new ApplicationResponseEncoderImpl(request.getPenId());
	}
}
