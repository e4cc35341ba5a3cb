package com.milador.api.core;

/**
 * What an application's standardized service licence grants: the pen properties it may read and
 * whether, and which page, it may persist on commit.
 */
interface LicenseData
{
	/**
	 * @return true if the application may read the pen property with this id
	 */
	boolean propertyIsAllowed(short propertyId);

	/**
	 * @return the key page address, the page persisted on commit, as a long
	 */
	long getKeyAsLong();

	/**
	 * @return true if pages may be persisted on commit
	 */
	boolean getPersist();
}
