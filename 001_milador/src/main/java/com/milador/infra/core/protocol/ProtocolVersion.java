package com.milador.infra.core.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The version header that starts all pen-protocol bytes, requests and responses alike: the two
 * bytes 'P' 'G' (0x50 0x47), then the version number as a big-endian short. The header
 * thus never begins with the bytes 01 00 00 04 that start a secure request.
 */
public class ProtocolVersion {

	/** The version this library reads and writes */
	public static final short VERSION_1 = 1;

	private static final byte[] MAGIC = { 0x50, 0x47 };

	private short version;

	public ProtocolVersion(short version) {
		this.version = version;
	}

	/**
	 * Reads the header, and nothing after it, from the stream.
	 * 
	 * @throws IOException
	 *             if the stream does not start with a header
	 */
	public static ProtocolVersion create(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		if (data.readByte() != MAGIC[0] || data.readByte() != MAGIC[1]) {
			throw new IOException("Not a pen protocol header");
		}
		return new ProtocolVersion(data.readShort());
	}

	public void write(OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.write(MAGIC);
		data.writeShort(version);
		data.flush();
	}

	public short getVersionNumber() {
		return version;
	}

	public String toString() {
		return Short.toString(version);
	}
}
