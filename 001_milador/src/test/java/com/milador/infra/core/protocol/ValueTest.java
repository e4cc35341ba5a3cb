/*
 * Checks protocol Value behaviour. Getters widen smaller integer types but refuse other types with
 * WrongTypeException. toString prints numbers as signed hex, binary as hex digits and arrays as
 * bracketed lists. Every type survives a write to DataOutputStream and a ValueFactory.read back.
 * Type codes run 1 to 7 for boolean, byte, short, int, long, unicode and binary, with 8 for an
 * array and 9 for a list.
 */
package com.milador.infra.core.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ValueTest {

	@Test
	public void typesWidenButNeverNarrow() throws Exception {
		Value b = ValueFactory.createByte((byte) -7);
		assertEquals(-7, b.shortValue());
		assertEquals(-7, b.intValue());
		assertEquals(-7L, b.longValue());
		assertEquals(70000L, ValueFactory.createInt(70000).longValue());
		assertEquals(300, ValueFactory.createShort((short) 300).intValue());
		// An int is refused as a short even though 1 would fit, so the check goes by type, not by
		// value.
		assertWrongType(ValueFactory.createInt(1), "short");
		assertWrongType(ValueFactory.createBoolean(true), "long");
		assertWrongType(ValueFactory.createBinary(new byte[1]), "unicode");
		// A list built with two null slots still reports length 2 through arrayValue.
		assertEquals(2, ValueFactory.createList(new Value[2]).arrayValue().length);
		assertEquals(9, ValueFactory.createList(new Value[0]).getType());
		assertEquals(8, ValueFactory.createArray(new Value[0]).getType());
	}

	/**
	 * Only the getter named by the string is called. If it returns, fail throws an AssertionError,
	 * which the WrongTypeException catch does not stop.
	 */
	private void assertWrongType(Value value, String getter) {
		try {
			if (getter.equals("short")) value.shortValue();
			if (getter.equals("long")) value.longValue();
			if (getter.equals("unicode")) value.unicodeValue();
			fail(value + " read as " + getter);
		} catch (WrongTypeException expected) {
		}
	}

	@Test
	public void numbersPrintAsHexThatPenImplParses() {
		assertEquals("0x19ed2e0ac00", ValueFactory.createLong(1781654400000L).toString());
		// Dropping the "0x" prefix and parsing base 16 restores the long; this works only for
		// non-negative values, since negatives start with "-0x".
		assertEquals(1781654400000L, Long.parseLong(
				ValueFactory.createLong(1781654400000L).toString().substring(2), 16));
		assertEquals("0xff", ValueFactory.createShort((short) 255).toString());
		assertEquals("-0x5", ValueFactory.createByte((byte) -5).toString());
		assertEquals("-0x8000000000000000", ValueFactory.createLong(Long.MIN_VALUE).toString());
		assertEquals("true", ValueFactory.createBoolean(true).toString());
		// Binary prints two lowercase hex digits per byte with no prefix: 10 and 31 give 0a and
		// 1f.
		assertEquals("0a1f", ValueFactory.createBinary(new byte[] { 10, 31 }).toString());
		assertEquals("[x, 0x2]", ValueFactory.createArray(new Value[] {
				ValueFactory.createUnicode("x"), ValueFactory.createInt(2) }).toString());
	}

	@Test
	public void everyTypeReadsBackAsWritten() throws Exception {
		// One element of each type in type-code order, so element i has type i + 1.
		Value record = ValueFactory.createArray(new Value[] {
				ValueFactory.createBoolean(false), ValueFactory.createByte((byte) 1),
				ValueFactory.createShort((short) -2), ValueFactory.createInt(3),
				ValueFactory.createLong(-4L), ValueFactory.createUnicode("K\u00f6ln \u20ac"),
				ValueFactory.createBinary(new byte[] { 0, -1 }),
				ValueFactory.createList(new Value[] { ValueFactory.createUnicode("") }) });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		record.write(new DataOutputStream(bytes));
		Value read = ValueFactory.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(8, read.getType());
		Value[] elements = read.arrayValue();
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, elements[i].getType());
		}
		assertEquals(9, elements[7].getType());
		assertEquals("K\u00f6ln \u20ac", elements[5].unicodeValue());
		assertArrayEquals(new byte[] { 0, -1 }, elements[6].binaryValue());
		assertEquals(record.toString(), read.toString());

		try {
			// The test takes the first byte as the type code; 10 is outside 1 to 9, so read throws
			// IOException.
			ValueFactory.read(new DataInputStream(new ByteArrayInputStream(new byte[] { 10, 0 })));
			fail("type 10 read");
		} catch (IOException expected) {
		}
	}
}
