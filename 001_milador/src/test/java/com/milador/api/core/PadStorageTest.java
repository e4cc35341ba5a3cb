package com.milador.api.core;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.junit.Test;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

/**
 * The PAD format and the rules of the PAD storages of each kind.
 */
public class PadStorageTest
{
	private static final String PAD = "../002_renderer/testfiles/169.1.10.X.pad";
	private static final String PADS = "src/test/resources/pads/";

	private static ExtendedPadParser parser(String path, boolean createdWithDefaultPad) throws Exception
	{
		return ExtendedPadParserFactory.create(new PadParser(new File(path)), createdWithDefaultPad);
	}

	private static PageAddress address(String address) throws Exception
	{
		return new PageAddress(address);
	}

	@Test
	public void readsTheSamplePad() throws Exception
	{
		PadParser padParser = new PadParser(new File(PAD));
		assertEquals(PadParser.TYPE_PAGE_BASED, padParser.getType());
		assertNull(padParser.getPadLicense());
		assertEquals(3, padParser.getNumberOfPages());

		PadParserPage page = ExtendedPadParserFactory.create(padParser).getPadParserPage(address("169.1.10.2"));
		assertEquals("Flowers 2", page.getName());
		assertEquals(2, page.getNumber());
		assertEquals("New_Flowers_1_200.png", page.getImage());
		assertEquals(600, page.getWidth());
		assertEquals(800, page.getHeight());
		assertEquals(0, page.getOffsetX());
		assertEquals("flowers", page.getAttributes().get("series"));
		List areas = page.getAreas();
		assertEquals(4, areas.size());
		PadPage.Area title = (PadPage.Area) areas.get(1);
		assertEquals("title", title.getName());
		assertEquals(3, title.getType());
		assertEquals(new Rectangle(50, 20, 300, 60), title.getBounds());
		assertEquals(1, title.getPidgetId());
		assertEquals("icr", title.getAttributes().get("kind"));
		assertEquals(-1, ((PadPage.Area) areas.get(0)).getPidgetId());
		assertEquals(1289, ((PadPage.Area) areas.get(3)).getType());
	}

	@Test
	public void refusesWhatIsNoPad()
	{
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

		// a PAD owning other addresses joins; a clash needs override; another kind never joins
		ExtendedPadParser other = parser(PADS + "default.pad", false);
		storage.add(other, false);
		assertSame(other, storage.getPadParser(address("1.2.3.4"), false));
		ExtendedPadParser again = parser(PAD, false);
		try
		{
			storage.add(again, false);
			fail("clash without override");
		}
		catch (NotAllowedException e) {}
		storage.add(again, true);
		assertSame(again, storage.getPadParser(address("169.1.10.2"), false));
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

	@Test
	public void magicBoxAndPushDataStorages() throws Exception
	{
		PadParserStorage magicBox = PadParserStorageFactory.create(parser(PADS + "magicbox.pad", false));
		assertEquals(PadParserStorage.TYPE_MAGIC_BOX, magicBox.getType());
		ExtendedPadParser byTrigger = magicBox.getPadParser(address("12.0.0.1"), false);
		assertNotNull("the magic box page is owned, not defined", byTrigger);
		assertNull(magicBox.getPadParser(address("12.0.0.2"), false));
		assertEquals("Note", byTrigger.getMatchingPadPage(address("169.1.10.2")).getName());

		PadParserStorage pushData = PadParserStorageFactory.create(parser(PADS + "pushdata.pad", false));
		assertEquals(PadParserStorage.TYPE_PUSH_DATA, pushData.getType());
		assertEquals(4, ((PadParserStorageImpl_PoD) pushData).getNumberOfPages());
		ExtendedPadParser form = pushData.getPadParser(new PageAddress(3), false);
		assertSame(form, pushData.getPadParser(address("40.1.2.3"), false));
		assertEquals("Order", form.getPadParserPage(0).getName());
		assertEquals("Notes", form.getPadParserPage(3).getName());
		assertEquals(address("0.0.0.1"), form.getMatchingPadPage(1).getAddress());
		try
		{
			pushData.add(parser(PADS + "pushdata.pad", false), false);
			fail("a second push-data PAD without override");
		}
		catch (NotAllowedException e) {}
		assertNull(pushData.getLicenseData(address("0.0.0.1")));

		// no licence grants nothing and persists nothing
		LicenseData none = new LicenseDataImpl(null);
		assertFalse(none.propertyIsAllowed((short) 0x2020));
		assertFalse(none.getPersist());
	}
}
