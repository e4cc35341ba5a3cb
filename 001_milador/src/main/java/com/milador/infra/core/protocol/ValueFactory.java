package com.milador.infra.core.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Makes {@link Value}s, and reads them in the encoding that {@link Value} describes.
 */
public class ValueFactory {

	public static Value createBoolean(boolean value) {
		return new Value(Value.BOOLEAN, Boolean.valueOf(value));
	}

	public static Value createByte(byte value) {
		return new Value(Value.BYTE, new Byte(value));
	}

	public static Value createShort(short value) {
		return new Value(Value.SHORT, new Short(value));
	}

	public static Value createInt(int value) {
		return new Value(Value.INT, new Integer(value));
	}

	public static Value createLong(long value) {
		return new Value(Value.LONG, new Long(value));
	}

	public static Value createUnicode(String value) {
		return new Value(Value.UNICODE, value);
	}

	public static Value createBinary(byte[] value) {
		return new Value(Value.BINARY, value);
	}

	/**
	 * @return an array value of type 8, a record whose elements have fixed meanings
	 */
	public static Value createArray(Value[] elements) {
		return new Value(Value.ARRAY, elements);
	}

	/**
	 * @return an array value of type 9, a list
	 */
	public static Value createList(Value[] elements) {
		return new Value(Value.LIST, elements);
	}

	/**
	 * Reads one value: the type code, then its payload.
	 * 
	 * @throws IOException
	 *             at the end of the stream, or for an unknown type code
	 */
	public static Value read(DataInputStream in) throws IOException {
		int type = in.readUnsignedByte();
		switch (type) {
		case Value.BOOLEAN:
			return createBoolean(in.readByte() != 0);
		case Value.BYTE:
			return createByte(in.readByte());
		case Value.SHORT:
			return createShort(in.readShort());
		case Value.INT:
			return createInt(in.readInt());
		case Value.LONG:
			return createLong(in.readLong());
		case Value.UNICODE:
			return createUnicode(new String(readBytes(in), "UTF-8"));
		case Value.BINARY:
			return createBinary(readBytes(in));
		case Value.ARRAY:
		case Value.LIST:
			Value[] elements = new Value[in.readUnsignedShort()];
			for (int i = 0; i < elements.length; i++) {
				elements[i] = read(in);
			}
			return type == Value.ARRAY ? createArray(elements) : createList(elements);
		default:
			throw new IOException("Unknown value type " + type);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}
}
