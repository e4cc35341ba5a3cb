/*
 * Exercises the static PAD registry that com.milador.api.core.PenHome and the facade
 * com.milador.api.PenHome both act on: PADs loaded by file or stream, PADs registered by path, and
 * default PADs that match pages they do not define. Calls alternate between the two classes, and
 * assertions made through one see changes made through the other, so the tests rely on one shared
 * state. forgetPads clears the loaded and the registered PADs after every test so no name carries
 * over. The last test reads pen files with no application name and sets one afterwards to choose
 * the PAD.
 */
package com.milador.api.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * Loading and registering PADs through com.milador.api.core.PenHome and com.milador.api.PenHome.
 */
public class PadHomeTest
{
	private static final String PAD = "../002_renderer/testfiles/169.1.10.X.pad";
	private static final String DEFAULT_PAD = "src/test/resources/pads/default.pad";
	private static final String PGC = "../002_renderer/testfiles/169.1.10.2.pgc";

	@After
	public void forgetPads()
	{
		// Loaded and registered PADs are kept apart, so both must be cleared.
		PenHome.unloadAllPads();
		PenHome.unregisterAllPads();
	}

	@Test
	public void loadsAndUnloadsPads() throws Exception
	{
		PenHome.loadPad("padTest.file", new File(PAD));
		InputStream in = new FileInputStream(PAD);
		// Loaded by stream through the facade; the core's isPadLoaded and the facade's see the
		// same set of names.
		try { com.milador.api.PenHome.loadPad("padTest.stream", in, false); } finally { in.close(); }
		assertTrue(PenHome.isPadLoaded("padTest.file"));
		assertTrue(com.milador.api.PenHome.isPadLoaded("padTest.stream"));

		// the same addresses again: refused without override, replacing with it
		try
		{
			PenHome.loadPad("padTest.file", new File(PAD), false);
			fail("a clash without override is refused");
		}
		catch (NotAllowedException e) {}
		// With override true, a load under a clashing name and the same addresses replaces the
		// earlier one instead of throwing.
		com.milador.api.PenHome.loadPad("padTest.file", new File(PAD), true);

		// a name both registered and loaded is listed once
		PenHome.registerPad("padTest.both", PAD);
		PenHome.loadPad("padTest.both", new File(PAD));
		Set names = new HashSet();
		int count = 0;
		// padTest.both is both registered and loaded yet is counted once, so three names come
		// back, not four: file, stream and both.
		for (Iterator i = com.milador.api.PenHome.getApplicationNames(); i.hasNext(); count++)
			names.add(i.next());
		assertEquals(3, count);
		assertTrue(names.contains("padTest.file") && names.contains("padTest.stream") && names.contains("padTest.both"));

		// Unloading through the facade is seen by the core, and only the named application is
		// removed.
		com.milador.api.PenHome.unloadPad("padTest.stream");
		assertFalse(PenHome.isPadLoaded("padTest.stream"));
		assertTrue(PenHome.isPadLoaded("padTest.file"));
		com.milador.api.PenHome.unloadAllPads();
		assertFalse(PenHome.isPadLoaded("padTest.file"));
		assertFalse(PenHome.isPadLoaded("padTest.both"));
	}

	@Test
	public void refusesEmptyNamesAndWhatIsNoPad() throws Exception
	{
		try
		{
			// An empty application name is refused by the core with its IllegalValueException and
			// by the facade with its own exception of the same simple name.
			PenHome.loadPad("", new File(PAD));
			fail("empty name");
		}
		catch (IllegalValueException e) {}
		try
		{
			com.milador.api.PenHome.loadPad("", new ByteArrayInputStream(new byte[0]));
			fail("empty name");
		}
		catch (com.milador.api.IllegalValueException e) {}
		try
		{
			// Bytes that are not a PAD raise FormatException.
			PenHome.loadPad("padTest.noPad", new ByteArrayInputStream("no PAD".getBytes()), false);
			fail("no PAD");
		}
		catch (FormatException e) {}
		try
		{
			// XML, but no PAD
			com.milador.api.PenHome.loadPad("padTest.noPad", new File("pom.xml"));
			fail("no PAD");
		}
		catch (com.milador.api.FormatException e) {}
		try
		{
			// A file that does not exist is also reported as a FormatException.
			PenHome.loadPad("padTest.noPad", new File("missing.pad"));
			fail("no file");
		}
		catch (FormatException e) {}
		// None of the failed loads left the name behind.
		assertFalse(PenHome.isPadLoaded("padTest.noPad"));
	}

	@Test
	public void registersAndUnregistersPads() throws Exception
	{
		// The address map stores canonical paths, so the expected value is made canonical here.
		String path = new File(PAD).getCanonicalPath();
		com.milador.api.PenHome.registerPad("padTest.registered", PAD);
		PenHome.registerPad("padTest.registered", new File(DEFAULT_PAD));
		// registerDefaultPad and the facade's registerPadAsDefault both make default
		// registrations, which padIsRegistered does not count.
		PenHome.registerDefaultPad("padTest.default", new File(DEFAULT_PAD));
		com.milador.api.PenHome.registerPadAsDefault("padTest.asDefault", DEFAULT_PAD);
		assertTrue(com.milador.api.PenHome.padIsRegistered("padTest.registered"));
		assertTrue(PenHome.defaultPadIsRegistered("padTest.default"));
		assertTrue(com.milador.api.PenHome.defaultPadIsRegistered("padTest.asDefault"));
		assertFalse(PenHome.padIsRegistered("padTest.default"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The listing names each application, the addresses of its PADs and the canonical path of
		// its default PAD.
		PenHome.displayRegisteredApps(new PrintStream(out, true));
		String shown = out.toString();
		assertTrue(shown, shown.contains("application name: padTest.registered")
			&& shown.contains("address 169.1.10.2") && shown.contains("address 1.2.3.4")
			&& shown.contains("has default Pad " + new File(DEFAULT_PAD).getCanonicalPath()));

		// a name used for loaded PADs cannot be registered
		PenHome.loadPad("padTest.loaded", new File(PAD));
		try
		{
			com.milador.api.PenHome.registerPad("padTest.loaded", PAD);
			fail("name of loaded PADs");
		}
		catch (com.milador.api.NotAllowedException e) {}

		// by application and path: the other PAD's addresses stay
		com.milador.api.PenHome.unregisterPad("padTest.registered", DEFAULT_PAD);
		assertTrue(PenHome.padIsRegistered("padTest.registered"));
		assertTrue(PenHome.getAddressMap("padTest.registered").containsValue(path));
		assertFalse(PenHome.getAddressMap("padTest.registered").containsKey(new com.milador.patterncore.PageAddress("1.2.3.4")));
		PenHome.unregisterPad("padTest.registered", PAD);
		// Once its last PAD is unregistered, the application counts as not registered.
		assertFalse(PenHome.padIsRegistered("padTest.registered"));

		// unregisterPads removes the default registration of the named application as well.
		com.milador.api.PenHome.unregisterPads("padTest.default");
		assertFalse(PenHome.defaultPadIsRegistered("padTest.default"));
		com.milador.api.PenHome.unregisterAllPads();
		assertFalse(PenHome.defaultPadIsRegistered("padTest.asDefault"));
	}

	@Test
	public void penReadWithoutPadsFindsItsPagesThroughRegisteredPads() throws Exception
	{
		PenHome.registerPad("padTest.registered", PAD);
		PenHome.registerDefaultPad("padTest.default", DEFAULT_PAD);

		Page page = firstPage("padTest.registered");
		assertEquals("169.1.10.2", page.getPageAddress());
		assertEquals("Flowers 2", page.getPageName());
		assertTrue(page.hasPageArea("title"));

		// the default PAD does not define 169.1.10.2, but takes any page
		page = firstPage("padTest.default");
		assertEquals("169.1.10.2", page.getPageAddress());
		assertEquals("Any page", page.getPageName());

		// through the facade
		InputStream in = new FileInputStream(PGC);
		com.milador.api.Pen pen;
		try { pen = com.milador.api.PenHome.read(in); } finally { in.close(); }
		pen.setApplicationName("padTest.registered");
		assertEquals("Flowers 2", ((com.milador.api.Page) pen.getPages().next()).getPageName());

		// a pen read with the loaded sample PAD, which has no licence: nothing to persist
		PenHome.loadPad("padTest.loaded", new File(PAD));
		in = new FileInputStream(PGC);
		Pen loadedPen;
		try { loadedPen = PenHome.read(in, "padTest.loaded"); } finally { in.close(); }
		assertEquals("Flowers 2", ((Page) loadedPen.getPages().next()).getPageName());
		assertFalse(loadedPen.canPersistOnCommit());
	}

	/**
	 * Reads the sample pen file with no application name and sets the name afterwards; the page
	 * names asserted by callers still come from the PAD registered under that name, so pages are
	 * matched to PADs after the read.
	 */
	private static Page firstPage(String applicationName) throws Exception
	{
		InputStream in = new FileInputStream(PGC);
		Pen pen;
		try { pen = PenHome.read(in); } finally { in.close(); }
		pen.setApplicationName(applicationName);
		Iterator pages = pen.getPages();
		assertTrue(pages.hasNext());
		return (Page) pages.next();
	}
}
