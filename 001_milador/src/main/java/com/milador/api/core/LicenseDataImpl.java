package com.milador.api.core;

import com.milador.patterncore.pad.PadLicense;

/**
 * The licence data of a PAD's licence. A null licence grants no property and persists nothing.
 */
class LicenseDataImpl implements LicenseData
{
	private PadLicense padLicense;

	LicenseDataImpl(PadLicense padLicense)
	{
		this.padLicense = padLicense;
	}

	public boolean propertyIsAllowed(short propertyId)
	{
		return padLicense != null && padLicense.isPropertyAllowed(propertyId);
	}

	/**
	 * @return the key page address as a long, 0 without a licence
	 */
	public long getKeyAsLong()
	{
		return padLicense != null ? padLicense.getKey().longValue() : 0L;
	}

	public boolean getPersist()
	{
		return padLicense != null && padLicense.getPersist();
	}
}
