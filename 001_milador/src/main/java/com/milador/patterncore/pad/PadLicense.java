package com.milador.patterncore.pad;

import com.milador.patterncore.PageAddress;

/**
 * The standardized service licence of a PAD: the pen properties the application may read, the
 * key page address and whether pages may be persisted on commit. See {@link PadParser} for the
 * <code>license</code> element it is read from.
 */
public class PadLicense
{
	private short[] allowedPropertyIds;

	private PageAddress key;

	private boolean persist;

	PadLicense(short[] allowedPropertyIds, PageAddress key, boolean persist)
	{
		this.allowedPropertyIds = allowedPropertyIds;
		this.key = key;
		this.persist = persist;
	}

	/**
	 * @return true if the licence lets the application read the property with this id
	 */
	public boolean isPropertyAllowed(short propertyId)
	{
		for (int i = 0; i < allowedPropertyIds.length; i++) {
			if (allowedPropertyIds[i] == propertyId)
				return true;
		}
		return false;
	}

	/**
	 * @return the key page address, the page that is persisted on commit
	 */
	public PageAddress getKey()
	{
		return key;
	}

	/**
	 * @return true if pages may be persisted on commit
	 */
	public boolean getPersist()
	{
		return persist;
	}
}
