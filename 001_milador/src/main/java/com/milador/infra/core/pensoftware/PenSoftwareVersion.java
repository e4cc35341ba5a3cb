/*
 * Registers a fixed set of pen software versions, each a 16-bit number plus a description. The
 * number has the major part in the high byte and the minor part in the low byte, so 0x0201 is 2.1.
 * Each constructor call appends the new instance to a shared static list. The create overloads map
 * a number, a dotted string, a protocol Value or a decoded request's version property to the
 * matching constant, and otherwise return a default chosen by the caller. bestGuess picks the
 * nearest older registered version for an unknown number, and equality, hashing and ordering use
 * only the number.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;

import java.util.ArrayList;
import java.util.Iterator;

public class PenSoftwareVersion {

	/**
	 * Must stay declared above the constants, because static fields initialise in textual order
	 * and each constructor appends to this list. The list order is declaration order, which
	 * decides ties in bestGuess.
	 */
	private static ArrayList knownVersions = new ArrayList();

	public static final PenSoftwareVersion V1_1 = new PenSoftwareVersion(
			(short) 0x0101, "Ericsson ChatPen");

	public static final PenSoftwareVersion V1_2 = new PenSoftwareVersion(
			(short) 0x0102, "Logitech \u00ae io TM pen");

	public static final PenSoftwareVersion V1_3 = new PenSoftwareVersion(
			(short) 0x0103, "Logitech \u00ae io TM pen (Enterprise Edition)");

	public static final PenSoftwareVersion V2_0 = new PenSoftwareVersion(
			(short) 0x0200, "Nokia Digital Pen SU-1B");

	public static final PenSoftwareVersion V2_1 = new PenSoftwareVersion(
			(short) 0x0201, "Maxell DP-101U");

	public static final PenSoftwareVersion V2_2 = new PenSoftwareVersion(
			(short) 0x0202, "Pennine Reference");

	public static final PenSoftwareVersion V2_3 = new PenSoftwareVersion(
			(short) 0x0203, "USYS/Maxell DP-101B");

	public static final PenSoftwareVersion V2_4 = new PenSoftwareVersion(
			(short) 0x0204, "Nokia Digital Pen 1.1");

	public static final PenSoftwareVersion V2_5 = new PenSoftwareVersion(
			(short) 0x0205, "Maxell Digital Pen DP-101B2");

	public static final PenSoftwareVersion V3_0 = new PenSoftwareVersion(
			(short) 0x0300, "Logitech io Dickens 1.0");

	public static final PenSoftwareVersion V3_1 = new PenSoftwareVersion(
			(short) 0x0301, "Logitech io Dickens 1.1");

	public static final PenSoftwareVersion V4_0 = new PenSoftwareVersion(
			(short) 0x0400, "R4");

	/** The latest known version */
	public static final PenSoftwareVersion LATEST = V4_0;

	private short version;

	private String description;

	/**
	 * Create a PenSoftwareVersion from a numeric SPVP version
	 * 
	 * @param versionNumber -
	 *            the numeric SPVP version (0x0201 equals 2.1)
	 * @return the created PenSoftwareVersion
	 */
	public static final PenSoftwareVersion create(short versionNumber,
			PenSoftwareVersion defaultVersion) {
		// Returns the shared constant rather than a new instance. Any number not listed, including
		// 0, yields defaultVersion, which may be null.
		if (versionNumber == 0x0101)
			return V1_1;
		if (versionNumber == 0x0102)
			return V1_2;
		if (versionNumber == 0x0103)
			return V1_3;
		if (versionNumber == 0x0200)
			return V2_0;
		if (versionNumber == 0x0201)
			return V2_1;
		if (versionNumber == 0x0202)
			return V2_2;
		if (versionNumber == 0x0203)
			return V2_3;
		if (versionNumber == 0x0204)
			return V2_4;
		if (versionNumber == 0x0205)
			return V2_5;
		if (versionNumber == 0x0300)
			return V3_0;
		if (versionNumber == 0x0301)
			return V3_1;
		if (versionNumber == 0x0400)
			return V4_0;
		else
			return defaultVersion;
	}

	/**
	 * Create a PenSoftwareVersion from A string such as "2.1".
	 * 
	 * @param version
	 *            the string to parse
	 * @param defaultVersion
	 *            used if the string is not a known version
	 * @return the created PenSoftwareVersion
	 */
	public static final PenSoftwareVersion create(String version,
			PenSoftwareVersion defaultVersion) {
		// Only an exact string matches, so "2.10" or " 2.1" fall to the default, and a null
		// version throws NullPointerException from equals.
		if (version.equals("1.1"))
			return V1_1;
		if (version.equals("1.2"))
			return V1_2;
		if (version.equals("1.3"))
			return V1_3;
		if (version.equals("2.0"))
			return V2_0;
		if (version.equals("2.1"))
			return V2_1;
		if (version.equals("2.2"))
			return V2_2;
		if (version.equals("2.3"))
			return V2_3;
		if (version.equals("2.4"))
			return V2_4;
		if (version.equals("2.5"))
			return V2_5;
		if (version.equals("3.0"))
			return V3_0;
		if (version.equals("3.1"))
			return V3_1;
		if (version.equals("4.0"))
			return V4_0;
		else
			return defaultVersion;
	}

	public static final PenSoftwareVersion create(Value penSoftwareVersion,
			PenSoftwareVersion defaultVersion) {
		// Any exception from reading the value as a short is answered with the default, not only
		// an unknown number.
		try {
			return create(penSoftwareVersion.shortValue(), defaultVersion);
		} catch (Exception e) {
			return defaultVersion;
		}
	}

	public static final PenSoftwareVersion create(RequestDecoder request,
			PenSoftwareVersion defaultVersion) {
		try {
			return create(request
					.getPropertyValue(PropertySet.PEN_SOFTWARE_VERSION.id),
					defaultVersion);
		} catch (Exception e) {
			return defaultVersion;
		}
	}

	public final static PenSoftwareVersion bestGuess(short version) {
		try {
			PenSoftwareVersion ret = create(version, null);
			if (ret != null)
				return ret;
			int smallest = 0xFFFF;
			// Widens without sign extension, so numbers from 0x8000 upward compare as large
			// positive values rather than negative ones.
			int ver = (int) version & 0xFFFF;
			PenSoftwareVersion bestGuess = null;
			Iterator e = knownVersions.iterator();
			while (e.hasNext()) {
				ret = (PenSoftwareVersion) e.next();
				// closest known version that is not newer than the requested one
				int dif = ver - ((int) ret.getVersionNumber() & 0xFFFF);
				// Newer versions get the largest possible distance, so any older or equal version
				// beats them. For example, 0x0206 is at distance 1 from 0x0205 and picks it, and
				// 0x0500 picks 0x0400 at distance 0x100. If every version is newer, as for 0x0100,
				// all distances tie and the first registered entry is kept because later ones are
				// not strictly smaller.
				if (dif < 0)
					dif = Integer.MAX_VALUE;
				if (bestGuess != null) {
					if (dif < smallest) {
						smallest = dif;
						bestGuess = ret;
					}
				} else {
					smallest = dif;
					bestGuess = ret;
				}
			}
			return bestGuess;
		} catch (Exception e) {
			// Any unexpected failure falls back to the newest constant.
			return LATEST;
		}
	}

	PenSoftwareVersion(short versionNumber, String description) {
		version = versionNumber;
		this.description = description;
		knownVersions.add(this);
	}

	/**
	 * Get the numeric SPVP version
	 * 
	 * @return the numeric version
	 */
	public short getVersionNumber() {
		return version;
	}

	public String toString() {
		return description;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PenSoftwareVersion))
			return false;
		PenSoftwareVersion obj = (PenSoftwareVersion) o;
		// Two instances with the same number are equal even if their descriptions differ; hashCode
		// uses the same number, so the two stay consistent.
		return obj.getVersionNumber() == getVersionNumber();
	}

	public int compareTo(PenSoftwareVersion o) {
		return new Short(version).compareTo(new Short(o.getVersionNumber()));
	}

	public int hashCode() {
		return version;
	}

}
