/*
 * Checks StringUtil's replacements, which take the search string, the replacement and the text in
 * that order, and its capitalising helpers.
 */
package com.milador.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void replacesAndCapitalizes() {
		assertEquals("cXab", StringUtil.replaceFirst("ab", "X", "cabab"));
		// The start index 2 skips the match at index 1.
		assertEquals("cabX", StringUtil.replaceFirst("ab", "X", "cabab", 2));
		assertEquals("cXX", StringUtil.replace("ab", "X", "cabab"));
		// Inserted text is not scanned again, so each of the three "a"s becomes "aa" exactly once.
		assertEquals("baanaanaa", StringUtil.replace("a", "aa", "banana"));
		// a null replacement removes every match, side by side ones too
		assertEquals("b", StringUtil.replace("a", null, "aab"));
		assertEquals("cabX", StringUtil.replaceLast("ab", "X", "cabab"));
		assertEquals("cabab", StringUtil.replaceLast("zz", "X", "cabab"));
		assertEquals("Hello", StringUtil.capitalize("hELLO"));
		// Both the underscore and the space start a new word. Every word gets an upper-case first
		// letter and a lower-case rest.
		assertEquals("Hello_Big World", StringUtil.capitalizeWords("hELLO_big world"));
	}
}
