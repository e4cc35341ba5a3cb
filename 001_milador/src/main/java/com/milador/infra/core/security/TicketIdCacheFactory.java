package com.milador.infra.core.security;

/**
 * Creates ticket id caches.
 */
public class TicketIdCacheFactory {

	/** Minutes a ticket id is kept by default: the default ticket lifetime of 600 seconds. */
	public static final int DEFAULT_EXPIRATION_DELAY_MINUTES = 10;

	/** Ticket ids stored at least, by default. */
	public static final int DEFAULT_MINIMUM_CAPACITY = 1000;

	private TicketIdCacheFactory() {
	}

	public static TicketIdCache create() {
		return create(DEFAULT_EXPIRATION_DELAY_MINUTES, DEFAULT_MINIMUM_CAPACITY);
	}

	/**
	 * @param expirationDelayMinutes minutes a ticket id is kept; also the ticket lifetime
	 * @param minimumCapacity the minimum number of ticket ids stored
	 */
	public static TicketIdCache create(int expirationDelayMinutes, int minimumCapacity) {
		return new TicketIdCache(expirationDelayMinutes, minimumCapacity);
	}
}
