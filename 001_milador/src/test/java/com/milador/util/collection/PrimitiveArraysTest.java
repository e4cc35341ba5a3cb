/*
 * Checks ByteArray, IntArray and LongArray as growable primitive lists. Appending one value or a
 * whole array adds to the end, get and set address the filled part, and toArray returns exactly
 * size elements. Capacities of 2 and 1 force growth.
 */
package com.milador.util.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PrimitiveArraysTest {

	@Test
	public void appendGetSetAndGrow() {
		ByteArray bytes = new ByteArray();
		for (int i = 0; i < 10; i++)
			bytes.append((byte) i);
		bytes.append(new byte[] { 20, 21 });
		bytes.set(0, (byte) 9);
		// 10 single bytes plus 2 from the array give 12.
		assertEquals(12, bytes.size());
		assertEquals(21, bytes.get(11));
		assertArrayEquals(new byte[] { 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21 }, bytes.toArray());

		IntArray ints = new IntArray(2);
		for (int i = 0; i < 5; i++)
			ints.append(i * 100000);
		ints.append(new int[] { 7 });
		ints.set(5, 8);
		assertArrayEquals(new int[] { 0, 100000, 200000, 300000, 400000, 8 }, ints.toArray());

		LongArray longs = new LongArray(1);
		longs.append(1L << 40);
		longs.append(new long[] { 2, 3 });
		// Index 2 holds the 3 taken from the appended array, now overwritten.
		longs.set(2, -1);
		assertEquals(3, longs.size());
		assertEquals(1L << 40, longs.get(0));
		assertArrayEquals(new long[] { 1L << 40, 2, -1 }, longs.toArray());

		try {
			// With size 3, index 3 is refused, so bounds follow the size, not the allocated room.
			longs.get(3);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			ints.set(-1, 0);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
