package com.milador.infra.core.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The version of the secure protocol: two bytes, major then minor, that open every secure
 * request and every secure response. Version 1.0 is the bytes 01 00; the format it names is
 * described in {@link ApplicationRequestDecoder}.
 */
public class SecureProtocolVersion {

	/** Version 1.0, the one this library reads and writes. */
	public static final SecureProtocolVersion V1_0 = new SecureProtocolVersion(1, 0);

	private int major;

	private int minor;

	private SecureProtocolVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Reads the two version bytes from the stream, leaving it at the first byte after them.
	 */
	public SecureProtocolVersion(InputStream in) throws IOException {
		major = in.read();
		minor = in.read();
		if (minor < 0)
			throw new EOFException("SecureProtocolVersion: stream ends before the version");
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/** Writes exactly two bytes. */
	public void write(OutputStream out) throws IOException {
		out.write(major);
		out.write(minor);
	}

	public String toString() {
		return major + "." + minor;
	}
}
