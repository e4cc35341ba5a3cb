package com.milador.infra.core.pen;

/**
 * The readable serial of a pen. A pen id is a 48-bit hardware number, 1 to 2^48 - 1; its serial
 * is the id's twelve hexadecimal digits, upper case, in three groups of four joined by "-": the id
 * 0x00A1B2C3D4E5 gives "00A1-B2C3-D4E5".
 */
public class PenSerial {

	private static final long MAX_PEN_ID = (1L << 48) - 1;

	private String serial;

	/**
	 * @throws NumberFormatException
	 *             if the id is not in 1..2^48 - 1
	 */
	public PenSerial(long penId) {
		if (penId < 1 || penId > MAX_PEN_ID) {
			throw new NumberFormatException("Not a pen id: " + penId);
		}
		String digits = Long.toHexString(penId | (1L << 48)).substring(1).toUpperCase();
		serial = digits.substring(0, 4) + "-" + digits.substring(4, 8) + "-" + digits.substring(8);
	}

	public String toString() {
		return serial;
	}
}
