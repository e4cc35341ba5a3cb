/*
 * Checks that PadParser refuses malformed PAD documents and that a page-based PadParserStorage
 * maps page addresses to the parser whose PAD owns them. Parsers are wrapped by
 * ExtendedPadParserFactory, whose flag marks a PAD as default; the storage is built from one
 * parser and then grows with add.
 */
package com.milador.api.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadParser;

/**
 * The PAD format and the rules of the PAD storages of each kind.
 */
public class PadStorageTest
{
	private static final String PAD = "../002_renderer/testfiles/169.1.10.X.pad";
	private static final String PADS = "src/test/resources/pads/";

	/**
	 * With createdWithDefaultPad true, the parser answers for pages its PAD does not define, as
	 * the last assertion shows.
	 */
	private static ExtendedPadParser parser(String path, boolean createdWithDefaultPad) throws Exception
	{
		return ExtendedPadParserFactory.create(new PadParser(new File(path)), createdWithDefaultPad);
	}

	private static PageAddress address(String address) throws Exception
	{
		return new PageAddress(address);
	}

	@Test
	public void refusesWhatIsNoPad()
	{
		// Covers text that is not XML, a foreign root element, an unknown pad type, a wildcard
		// page address, a width that is not a number and a push-data pad with a pages attribute;
		// the constructor must throw PadException for each.
		String[] noPads = {
			"no XML",
			"<project/>",
			"<pad type='paper'/>",
			"<pad type='page-based'><page address='1.2.3.*' width='1' height='1'/></pad>",
			"<pad type='page-based'><page address='1.2.3.4' width='wide' height='1'/></pad>",
			"<pad type='push-data' pages='2'/>",
		};
		for (int i = 0; i < noPads.length; i++)
		{
			try
			{
				new PadParser(new ByteArrayInputStream(noPads[i].getBytes()));
				fail(noPads[i]);
			}
			catch (PadException e) {}
		}
	}

	@Test
	public void pageBasedStorageFindsThePadOfAnAddress() throws Exception
	{
		ExtendedPadParser sample = parser(PAD, false);
		PadParserStorage storage = PadParserStorageFactory.create(sample);
		assertEquals(PadParserStorage.TYPE_PAGE_BASED, storage.getType());
		assertSame(sample, storage.getPadParser(address("169.1.10.2"), false));
		// owned but not defined, and not owned
		assertNull(storage.getPadParser(address("169.1.10.9"), false));
		assertSame(sample, storage.getPadParser(address("169.1.10.9"), true));
		assertNull(storage.getPadParser(address("169.1.11.2"), false));
		assertNull("no licence", storage.getLicenseData(address("169.1.10.2")));
		// no licence grants nothing and persists nothing
		LicenseData none = new LicenseDataImpl(null);
		assertFalse(none.propertyIsAllowed((short) 0x2020));
		assertFalse(none.getPersist());

		// a PAD owning other addresses joins; another kind never joins
		ExtendedPadParser other = parser(PADS + "default.pad", false);
		storage.add(other, false);
		assertSame(other, storage.getPadParser(address("1.2.3.4"), false));
		try
		{
			storage.add(parser(PADS + "pushdata.pad", false), true);
			fail("mixed kinds");
		}
		catch (NotAllowedException e) {}

		// only a default PAD matches a page it does not define
		try
		{
			sample.getMatchingPadPage(address("7.7.7.7"));
			fail("undefined page");
		}
		catch (NoSuchPageException e) {}
		assertEquals("Flowers 1", parser(PAD, true).getPadParserPage(address("7.7.7.7")).getName());
	}
}
