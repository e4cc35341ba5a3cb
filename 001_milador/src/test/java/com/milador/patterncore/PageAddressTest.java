/*
 * Checks how PageAddress parses, prints, packs and compares dotted addresses of up to four
 * elements, segment.shelf.book.page, where "*" stands for every value of an element. A string, a
 * packed long and four ints all build equal addresses, and a wildcard address contains the pages
 * beneath it. Bad syntax is reported with MalformedPageAddressException, and values past an
 * element's range with PageAddressOverflowException.
 */
package com.milador.patterncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PageAddressTest {

	@Test
	public void parsesAndPrintsTheDottedForm() throws Exception {
		PageAddress page = new PageAddress("169.1.10.2");
		assertEquals("169.1.10.2", page.toString());
		assertEquals(169, page.getSegment());
		assertEquals(1, page.getShelf());
		assertEquals(10, page.getBook());
		assertEquals(2, page.getPage());
		// The shifts give page and book 12 bits each and shelf 16 bits, from bit 24 up to bit 40,
		// with the segment above them: 169 << 40 | 1 << 24 | 10 << 12 | 2.
		assertEquals((169L << 40) | (1L << 24) | (10L << 12) | 2, page.longValue());
		assertEquals(page, new PageAddress(page.longValue()));
		assertEquals(page, new PageAddress(169, 1, 10, 2));

		PageAddress book = new PageAddress("169.1.10.*");
		assertEquals("169.1.10.*", book.toString());
		assertEquals(PageAddress.ALL, book.getPage());
		assertEquals(book, new PageAddress(book.longValue()));
		// Elements left out become wildcards, so "169.1" prints as "169.1.*.*".
		assertEquals("169.1.*.*", new PageAddress("169.1").toString());
		// These are the largest values each element accepts: 4094 for segment, book and page, and
		// 65534 for shelf.
		assertEquals("4094.65534.4094.4094", new PageAddress("4094.65534.4094.4094").toString());
	}

	@Test
	public void wildcardAddressesContainTheirPages() throws Exception {
		PageAddress book = new PageAddress("169.1.10.*");
		PageAddress page = new PageAddress("169.1.10.2");
		assertTrue(book.isSupersetOf(page));
		assertTrue(book.isSupersetOf(page.longValue()));
		assertTrue(book.isSupersetOf(book));
		assertTrue(new PageAddress("*").isSupersetOf(book));
		assertFalse(book.isSupersetOf(new PageAddress("169.1.11.2")));
		assertFalse(page.isSupersetOf(book));
		// "169.1.*" covers every book on the shelf, which is wider than one book, so the book
		// address is not a superset of it.
		assertFalse(book.isSupersetOf(new PageAddress("169.1.*")));
	}

	@Test
	public void refusesMalformedAndOutOfRangeAddresses() {
		String[] malformed = { "1.2.3.4.5", "a.b" };
		for (int i = 0; i < malformed.length; i++) {
			try {
				new PageAddress(malformed[i]);
				fail(malformed[i]);
			} catch (MalformedPageAddressException e) {
			}
		}
		// Each entry must fail as out of range and not as malformed: 4095 is one past the segment
		// limit, a negative value is refused, and a wildcard shelf is followed by concrete
		// elements.
		String[] outOfRange = { "4095.1.1.1", "-5.2.3.4", "1.*.3.4" };
		for (int i = 0; i < outOfRange.length; i++) {
			try {
				new PageAddress(outOfRange[i]);
				fail(outOfRange[i]);
			} catch (PageAddressOverflowException e) {
			} catch (MalformedPageAddressException e) {
				fail(outOfRange[i]);
			}
		}
		try {
			new PageAddress(1, 2, 3, 4).setElementValue(PageAddress.SHELF, 65535);
			fail();
		} catch (PageAddressOverflowException e) {
			assertEquals("Tried to set element 'shelf' to 65535. It may only have values less than 65535.", e.getMessage());
		}
	}
}
