package com.milador.patterncore;

/**
 * Standard pidgets, the paper buttons whose ids have the same meaning on every page.
 */
public class Pidget {

	/** Sends the whole book the page belongs to */
	public static final short SEND_BOOK = 0x500;

	/**
	 * @return true for a pidget that sends a whole book
	 */
	public static boolean isBookPidget(short pidgetId) {
		return pidgetId == SEND_BOOK;
	}
}
