package com.milador.patterncore;

import java.io.Serializable;
import java.util.StringTokenizer;

public class PageAddress implements Serializable {

	public static final String DELIMITER = ".";

	private static final String ALL_QUANTIFIER = "*";

	public static final int ALL = -1;

	public static final String version = "1.0";

	public static final int SECTION = 0;
	public static final int SEGMENT = 1;
	public static final int SHELF = 2;
	public static final int BOOK = 3;
	public static final int PAGE = 4;

	private static final String[] levels = { "section", "segment", "shelf",
			"book", "page" };

	/**
	 * Bit layout of the 64-bit address: section 52-63, segment 40-51, shelf 24-39, book 12-23,
	 * page 0-11. A field with all bits set stands for ALL.
	 */
	private static final int[] MASK_BITS = { 52, 40, 24, 12, 0 };

	private static final long[] MASKS = { (1L << 12) - 1, // 0-4095
			(1L << 12) - 1, // 0-4095
			(1L << 16) - 1, // 0-65535
			(1L << 12) - 1, // 0-4095
			(1L << 12) - 1, // 0-4095
	};

	/**
	 * Each field's mask shifted into place; isAll tests a field against these.
	 */
	private static final long[] ALL_MASKS = { MASKS[0] << MASK_BITS[0],
			MASKS[1] << MASK_BITS[1], MASKS[2] << MASK_BITS[2],
			MASKS[3] << MASK_BITS[3], MASKS[4] << MASK_BITS[4] };

	private static final long LONG_MASK = 0xFFFFFFFFFFFFFFFFL;
	private static final long ZERO_MASK = 0x0L;

	private long pageAddress = 0L;

	/**
	 * Constructs a new pageaddress from a long
	 */
	public PageAddress(long address) {
		// The long is stored as given; no range or wildcard-order check is made.
		pageAddress = address;
	}

	/**
	 * Constructs a new pageaddress from ints
	 */
	public PageAddress(int segment, int shelf, int book, int page) {
		// Section is always 0 here. For example, (3, 5, 7, 9) stores (3L<<40) | (5L<<24) |
		// (7L<<12) | 9.
		initAddress(0, segment, shelf, book, page);
	}

	private void initAddress(int section, int segment, int shelf, int book,
			int page) {
		setElementValue(SECTION, section);
		setElementValue(SEGMENT, segment);
		setElementValue(SHELF, shelf);
		setElementValue(BOOK, book);
		setElementValue(PAGE, page);
		validateAddress();
	}

	/**
	 * throws an Exception if the address is not valid
	 * 
	 */
	private void validateAddress() {
		// A wildcard may only be followed by wildcards. "1.*.3.4" throws because the shelf
		// wildcard (level 2) lies below magnitude 4, while "1.2.*.*" passes.
		int magnitude = getMagnitude();
		for (int im = SEGMENT; im < PAGE; ++im)
			if (isAll(im))
				if (im < magnitude)
					throw new PageAddressOverflowException(
							"Wildcards can only be followed by other wildcards.");
	}

	/**
	 * @return the size of the adress (4 for a full page adress, 0 for "*.*.*.*")
	 */
	public int getMagnitude() {
		// Steps down from PAGE past trailing wildcards: "1.2.*.*" gives 2 and a full address gives
		// 4. The loop never goes below 0.
		int i = PAGE;
		for (; isAll(i) && i > 0; --i)
			;
		return i;
	}

	/**
	 * Sets the value of an element
	 */
	public void setElementValue(int element, int value) {
		// The bound is exclusive because the all-ones value is reserved for ALL. 12-bit fields
		// accept up to 4094, and shelf accepts up to 65534.
		if (value == ALL) {
			pageAddress |= ALL_MASKS[element];
		} else if (value >= 0 && value < MASKS[element]) {
			// The field is cleared first so that bits of a previous value cannot survive the OR.
			pageAddress &= ~ALL_MASKS[element];
			pageAddress |= ((long) value) << MASK_BITS[element];
		} else {
			throw new PageAddressOverflowException("Tried to set element '"
					+ levels[element] + "' to " + value
					+ ". It may only have values less than "
					+ MASKS[element] + ".");
		}

	}

	/**
	 * Constructs a new page address from a string representation
	 */
	public PageAddress(String pageAddressString)
			throws MalformedPageAddressException {
		// Accepts up to four dot-separated parts, segment.shelf.book.page, where "*" means ALL.
		// Missing trailing parts become wildcards, so "12.3" is "12.3.*.*". StringTokenizer drops
		// empty tokens, so "1..2" parses like "1.2". A fifth part or a non-integer part throws.
		int[] valueArray = new int[4];
		StringTokenizer st = new StringTokenizer(pageAddressString, DELIMITER);
		int index = 0;
		while (st.hasMoreTokens()) {
			if (index > 3)
				throw new MalformedPageAddressException();
			String part = st.nextToken();
			if (part.equals(ALL_QUANTIFIER))
				valueArray[index] = ALL;
			else
				try {
					valueArray[index] = Integer.parseInt(part);
				} catch (NumberFormatException nfe) {
					throw new MalformedPageAddressException();
				}
			index++;
		}

		for (int i = index; i < valueArray.length; i++)
			valueArray[i] = PageAddress.ALL;

		initAddress(0, valueArray[0], valueArray[1], valueArray[2],
				valueArray[3]);
	}

	public long longValue() {
		return pageAddress;
	}

	public boolean equals(Object oth) {
		if (!(oth instanceof PageAddress))
			return false;
		PageAddress comp = (PageAddress) oth;
		// Compares all 64 bits, including section, which toString does not show.
		return comp.pageAddress == pageAddress;
	}

	public int hashCode() {
		return new Long(pageAddress).hashCode();
	}

	/**
	 * @return value of an element of the book
	 */
	public int getElementValue(int element) {
		if (isAll(element))
			return ALL;
		return (int) ((pageAddress >> MASK_BITS[element]) & MASKS[element]);
	}

	private boolean isAll(int element) {
		return (pageAddress & ALL_MASKS[element]) == ALL_MASKS[element];
	}

	/**
	 * @return section
	 */
	public int getSection() {
		return 0;
	}

	/**
	 * @return segment
	 */
	public int getSegment() {
		return getElementValue(SEGMENT);
	}

	/**
	 * @return shelf
	 */
	public int getShelf() {
		return getElementValue(SHELF);
	}

	/**
	 * @return book
	 */
	public int getBook() {
		return getElementValue(BOOK);
	}

	/**
	 * @return page
	 */
	public int getPage() {
		return getElementValue(PAGE);
	}

	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append(elementToString(SEGMENT));
		res.append(DELIMITER);
		res.append(elementToString(SHELF));
		res.append(DELIMITER);

		res.append(elementToString(BOOK));
		res.append(DELIMITER);
		res.append(elementToString(PAGE));

		return res.toString();
	}

	private String elementToString(int element) {
		if (isAll(element))
			return ALL_QUANTIFIER;
		return Integer.toString(getElementValue(element));
	}

	/**
	 * determines whether this pageaddress is a subset of another
	 * 
	 * @param otherAddress
	 *            the other page address.
	 * @return true if this pageaddress is included in the other pageaddress.
	 */
	public boolean isSubsetOf(long otherAddress) {
		return isSubsetOf(new PageAddress(otherAddress));
	}

	/**
	 * determines whether this pageaddress is a subset of another
	 * 
	 * @param otherAddress
	 *            the other page address.
	 * @return true if this pageaddress is included in the other pageaddress.
	 */
	public boolean isSubsetOf(PageAddress otherAddress) {
		if (equals(otherAddress))
			return true;
		boolean result = true;
		for (int i = SEGMENT; result && i <= PAGE; ++i) {
			int thisValue = getElementValue(i);
			int otherValue = otherAddress.getElementValue(i);
			if (otherValue != thisValue && !otherAddress.isAll(i))
				result = false;
		}
		return result;
	}

	/**
	 * determines whether this pageaddress is a superset of another
	 * 
	 * @param otherAddress
	 *            the other page address.
	 * @return true if the other pageaddress is included in this pageaddress.
	 */
	public boolean isSupersetOf(long otherAddress) {
		return isSupersetOf(new PageAddress(otherAddress));
	}

	/**
	 * determines whether this pageaddress is a superset of another
	 * 
	 * @param otherAddress
	 *            the other page address.
	 * @return true if the other pageaddress is included in this pageaddress.
	 */
	public boolean isSupersetOf(PageAddress otherAddress) {
		return otherAddress.isSubsetOf(this);
	}

}
