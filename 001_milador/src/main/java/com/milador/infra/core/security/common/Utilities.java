package com.milador.infra.core.security.common;

import com.milador.util.Log;

/**
 * Byte helpers for tracing security data.
 */
public class Utilities {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private Utilities() {
	}

	/** Traces the bytes as hex, 32 bytes a line, under the label. */
	public static void traceByteArray(Object source, byte[] data, String label) {
		if (!Log.isTraced(source))
			return;
		StringBuffer text = new StringBuffer(label + " (" + data.length + " bytes):");
		for (int i = 0; i < data.length; i += 32) {
			int end = Math.min(i + 32, data.length);
			byte[] line = new byte[end - i];
			System.arraycopy(data, i, line, 0, line.length);
			text.append("\n  ").append(byteToHex(line));
		}
		Log.trace(source, text.toString());
	}

	/** The bytes as lower-case hex, two digits a byte. */
	public static String byteToHex(byte[] data) {
		char[] hex = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			hex[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
			hex[2 * i + 1] = HEX_DIGITS[data[i] & 0x0F];
		}
		return new String(hex);
	}
}
