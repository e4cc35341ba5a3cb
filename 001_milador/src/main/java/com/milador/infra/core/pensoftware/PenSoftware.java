/*
 * Holds the version of the pen software that sent a request; get() makes a new instance on each
 * call, with no caching.
 */
package com.milador.infra.core.pensoftware;

/**
 * The pen software a request came from.
 */
public class PenSoftware {

	private PenSoftwareVersion version;

	private PenSoftware(PenSoftwareVersion version) {
		this.version = version;
	}

	public static PenSoftware get(PenSoftwareVersion version) {
		return new PenSoftware(version);
	}

	public PenSoftwareVersion getVersion() {
		return version;
	}
}
