package com.milador.infra.core.security;

import com.milador.infra.core.security.common.Utilities;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ticket ids seen lately, to refuse a ticket sent a second time (a replay). An id is kept
 * until its ticket is older than the expiration delay; tickets older than that are refused by
 * their lifetime anyway.
 */
public class TicketIdCache {

	private long expirationDelayMillis;

	/** Ticket id as hex -> Long timestamp of its ticket. */
	private HashMap ticketIds;

	TicketIdCache(int expirationDelayMinutes, int minimumCapacity) {
		this.expirationDelayMillis = expirationDelayMinutes * 60000L;
		this.ticketIds = new HashMap(minimumCapacity);
	}

	/** The lifetime of a ticket in seconds: the expiration delay. */
	public int getTicketLifetime() {
		return (int) (expirationDelayMillis / 1000);
	}

	/**
	 * Adds the id of a ticket issued at the timestamp (milliseconds since 1970-01-01 UTC), first
	 * dropping the ids past their time.
	 * @throws GeneralSecurityException when the id is held already
	 */
	public synchronized void put(long timestamp, byte[] ticketId) throws GeneralSecurityException {
		long oldest = System.currentTimeMillis() - expirationDelayMillis;
		for (Iterator i = ticketIds.values().iterator(); i.hasNext();) {
			if (((Long) i.next()).longValue() < oldest)
				i.remove();
		}
		String key = Utilities.byteToHex(ticketId);
		if (ticketIds.containsKey(key))
			throw new GeneralSecurityException("Ticket id used before: " + key);
		ticketIds.put(key, new Long(timestamp));
	}

	public synchronized void clear() {
		ticketIds.clear();
	}
}
