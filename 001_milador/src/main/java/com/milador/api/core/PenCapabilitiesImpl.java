package com.milador.api.core;

import com.milador.infra.core.protocol.RequestDecoder;

/**
 * The capabilities of a pen that sent a request. PenCapabilities declares no capability yet,
 * so only the request they are to be read from is kept.
 */
class PenCapabilitiesImpl implements PenCapabilities
{
	private RequestDecoder requestDecoder;

	PenCapabilitiesImpl(RequestDecoder requestDecoder) {
		this.requestDecoder = requestDecoder;
	}
}
