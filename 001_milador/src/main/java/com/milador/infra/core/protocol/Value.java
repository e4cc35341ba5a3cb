package com.milador.infra.core.protocol;

import com.milador.infra.core.security.common.Utilities;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed property value of the pen protocol. Values are made by {@link ValueFactory}.
 * <p>
 * Encoding (big-endian, as written by {@link #write(DataOutputStream)} and read by
 * {@link ValueFactory#read(java.io.DataInputStream)}): one byte, the type code, then the
 * payload:
 * <ul>
 * <li>1 boolean: one byte, 0 false, 1 true</li>
 * <li>2 byte: one byte</li>
 * <li>3 short: two bytes</li>
 * <li>4 int: four bytes</li>
 * <li>5 long: eight bytes</li>
 * <li>6 unicode: int byte count, then the text in UTF-8</li>
 * <li>7 binary: int byte count, then the bytes</li>
 * <li>8 array (a record, whose elements have fixed meanings) and 9 array (a list): short element
 * count, then each element as a value; elements may be of different types</li>
 * </ul>
 * A getter of another type throws {@link WrongTypeException}, except that the integer getters
 * widen: shortValue takes byte and short values, intValue also int values, longValue all four.
 */
public class Value {

	public static final int BOOLEAN = 1;

	public static final int BYTE = 2;

	public static final int SHORT = 3;

	public static final int INT = 4;

	public static final int LONG = 5;

	public static final int UNICODE = 6;

	public static final int BINARY = 7;

	public static final int ARRAY = 8;

	public static final int LIST = 9;

	private static final String[] TYPE_NAMES = { "", "boolean", "byte", "short", "int", "long",
			"unicode", "binary", "array", "list" };

	private int type;

	/** Boolean, Byte, Short, Integer, Long, String, byte[] or Value[], as the type says */
	private Object value;

	Value(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public boolean booleanValue() throws WrongTypeException {
		check(type == BOOLEAN, BOOLEAN);
		return ((Boolean) value).booleanValue();
	}

	public byte byteValue() throws WrongTypeException {
		check(type == BYTE, BYTE);
		return ((Byte) value).byteValue();
	}

	public short shortValue() throws WrongTypeException {
		check(type == BYTE || type == SHORT, SHORT);
		return ((Number) value).shortValue();
	}

	public int intValue() throws WrongTypeException {
		check(type == BYTE || type == SHORT || type == INT, INT);
		return ((Number) value).intValue();
	}

	public long longValue() throws WrongTypeException {
		check(type == BYTE || type == SHORT || type == INT || type == LONG, LONG);
		return ((Number) value).longValue();
	}

	public String unicodeValue() throws WrongTypeException {
		check(type == UNICODE, UNICODE);
		return (String) value;
	}

	public byte[] binaryValue() throws WrongTypeException {
		check(type == BINARY, BINARY);
		return (byte[]) value;
	}

	public Value[] arrayValue() throws WrongTypeException {
		check(type == ARRAY || type == LIST, ARRAY);
		return (Value[]) value;
	}

	private void check(boolean matches, int wanted) throws WrongTypeException {
		if (!matches) {
			throw new WrongTypeException("A " + TYPE_NAMES[type] + " value read as "
					+ TYPE_NAMES[wanted]);
		}
	}

	/**
	 * Writes the type code and the payload.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeByte(type);
		switch (type) {
		case BOOLEAN:
			out.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
			break;
		case BYTE:
			out.writeByte(((Byte) value).byteValue());
			break;
		case SHORT:
			out.writeShort(((Short) value).shortValue());
			break;
		case INT:
			out.writeInt(((Integer) value).intValue());
			break;
		case LONG:
			out.writeLong(((Long) value).longValue());
			break;
		case UNICODE:
			byte[] text = ((String) value).getBytes("UTF-8");
			out.writeInt(text.length);
			out.write(text);
			break;
		case BINARY:
			byte[] data = (byte[]) value;
			out.writeInt(data.length);
			out.write(data);
			break;
		default: // ARRAY, LIST
			Value[] elements = (Value[]) value;
			out.writeShort(elements.length);
			for (int i = 0; i < elements.length; i++) {
				elements[i].write(out);
			}
		}
	}

	/**
	 * A number prints as "0x" and its hexadecimal digits, a negative number as "-0x" and the
	 * digits of its magnitude; a boolean as "true" or "false"; unicode as its text; binary as its
	 * bytes in hexadecimal; an array as its elements in brackets.
	 */
	public String toString() {
		switch (type) {
		case BYTE:
		case SHORT:
		case INT:
		case LONG:
			long number = ((Number) value).longValue();
			if (number < 0) {
				return "-0x" + Long.toHexString(-number);
			}
			return "0x" + Long.toHexString(number);
		case BINARY:
			return Utilities.byteToHex((byte[]) value);
		case ARRAY:
		case LIST:
			StringBuffer elements = new StringBuffer("[");
			Value[] values = (Value[]) value;
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					elements.append(", ");
				}
				elements.append(values[i].toString());
			}
			return elements.append("]").toString();
		default: // BOOLEAN, UNICODE
			return value.toString();
		}
	}
}
