/*
 * Checks that the facade PenHome and its Page, PenStrokes, PenStroke and SampleIterator wrappers
 * report the same values as the core types for one pen file read with the sample PAD. The main
 * test reads the same file once through each API and walks both trees in step, driven by the core
 * side, so a facade tree that is shorter or longer makes the test fail. Values that may be null or
 * may throw are compared through outcome, which turns a thrown exception into its simple name. A
 * second test wraps a bare core stroke to show that the facade reads through to it.
 */
package com.milador.api;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.junit.Test;

import com.milador.api.core.PenStrokeFactory;

/**
 * The facade gives what the core gives: a pen file read through com.milador.api.PenHome and
 * through com.milador.api.core.PenHome, with the sample PAD loaded, walked page by page, stroke
 * by stroke and sample by sample.
 */
public class FacadeTest
{
	private static final String APP = "facadeTest";
	private static final String PAD = "../002_renderer/testfiles/169.1.10.X.pad";
	private static final String PGC = "../002_renderer/testfiles/169.1.10.2.pgc";

	/**
	 * A single-method call that outcome can run and catch; the lambdas in the main test supply it.
	 */
	interface Call
	{
		Object run() throws Exception;
	}

	/** The result of a call, or the simple name of what it threw (facade and core exceptions share names). */
	private static Object outcome(Call call)
	{
		try
		{
			return call.run();
		}
		catch (Exception e)
		{
			// assertEquals on two outcomes passes when both calls return equal values or both
			// throw under the same name, and fails when only one of them throws.
			return e.getClass().getSimpleName();
		}
	}

	@Test
	public void readsAPenFileLikeTheCore() throws Exception
	{
		// The PAD is loaded through the facade but used by both reads below, so the two PenHome
		// classes see the same loaded PADs.
		PenHome.loadPad(APP, new File(PAD));
		try
		{
			final Pen pen;
			final com.milador.api.core.Pen corePen;
			// Each read consumes its stream, so the file is opened a second time for the core
			// read.
			InputStream in = new FileInputStream(PGC);
			try { pen = PenHome.read(in, APP); } finally { in.close(); }
			in = new FileInputStream(PGC);
			try { corePen = com.milador.api.core.PenHome.read(in, APP); } finally { in.close(); }

			Iterator pages = pen.getPages();
			Iterator corePages = corePen.getPages();
			int strokes = 0;
			int samples = 0;
			// The core iterator drives the walk: asserting the facade's hasNext before each next
			// catches a facade with fewer pages, and the assertFalse after the loop catches one
			// with more.
			while (corePages.hasNext())
			{
				assertTrue(pages.hasNext());
				Page page = (Page) pages.next();
				com.milador.api.core.Page corePage = (com.milador.api.core.Page) corePages.next();
				assertEquals(corePage.getPageAddress(), page.getPageAddress());
				assertEquals(corePage.getPageName(), page.getPageName());
				assertEquals(corePage.getPageNumber(), page.getPageNumber());
				assertEquals(corePage.getDefaultRenderingWidth(), page.getDefaultRenderingWidth());
				assertEquals(corePage.getDefaultRenderingHeight(), page.getDefaultRenderingHeight());

				PenStrokes penStrokes = page.getPenStrokes();
				com.milador.api.core.PenStrokes corePenStrokes = corePage.getPenStrokes();
				assertEquals(corePenStrokes.getDefaultRenderingWidth(), penStrokes.getDefaultRenderingWidth());
				assertEquals(corePenStrokes.getDefaultRenderingHeight(), penStrokes.getDefaultRenderingHeight());
				// A second call to getPenStrokes must give an equal result on the facade exactly
				// when it does on the core.
				assertEquals(corePenStrokes.equals(corePage.getPenStrokes()), penStrokes.equals(page.getPenStrokes()));
				assertBoundsEqual(corePenStrokes.getBounds(), penStrokes.getBounds());
				// Counting the strokes inside each side's own full bounds must give the same
				// number.
				assertEquals(count(corePenStrokes.getIterator(corePenStrokes.getBounds())),
					count(penStrokes.getIterator(penStrokes.getBounds())));

				Iterator strokeIterator = penStrokes.getIterator();
				Iterator coreStrokeIterator = corePenStrokes.getIterator();
				while (coreStrokeIterator.hasNext())
				{
					PenStroke stroke = (PenStroke) strokeIterator.next();
					com.milador.api.core.PenStroke coreStroke = (com.milador.api.core.PenStroke) coreStrokeIterator.next();
					strokes++;
					assertBoundsEqual(coreStroke.getBounds(), stroke.getBounds());
					assertEquals(coreStroke.getColor(), stroke.getColor());
					assertEquals(coreStroke.getLineWidth(), stroke.getLineWidth(), 0f);
					assertEquals(coreStroke.getStartTime(), stroke.getStartTime());
					SampleIterator sampleIterator = stroke.getSampleIterator();
					com.milador.api.core.SampleIterator coreSampleIterator = coreStroke.getSampleIterator();
					while (coreSampleIterator.hasNext())
					{
						assertTrue(sampleIterator.hasNext());
						sampleIterator.next();
						coreSampleIterator.next();
						samples++;
						assertEquals(coreSampleIterator.getX(), sampleIterator.getX(), 0f);
						assertEquals(coreSampleIterator.getY(), sampleIterator.getY(), 0f);
						assertEquals(coreSampleIterator.getForce(), sampleIterator.getForce());
						assertEquals(coreSampleIterator.getTimestamp(), sampleIterator.getTimestamp());
					}
					// No facade sample may be left once the core stroke is exhausted.
					assertFalse(sampleIterator.hasNext());
				}
				assertFalse(strokeIterator.hasNext());
			}
			assertFalse(pages.hasNext());
			// Keeps an empty walk from passing: the file must hold at least one stroke and more
			// samples than strokes, so some stroke has two or more samples.
			assertTrue("the pen file has strokes", strokes > 0 && samples > strokes);

			// pen data, owner data and capabilities: null where the core gives null, else the same values
			assertEquals(corePen.getPenData() == null, pen.getPenData() == null);
			// If the pen data is null, both getPenId calls throw and are compared by exception
			// name.
			assertEquals(outcome(() -> corePen.getPenData().getPenId()), outcome(() -> pen.getPenData().getPenId()));
			assertEquals(outcome(() -> corePen.getPenData().getPenSerial()), outcome(() -> pen.getPenData().getPenSerial()));
			assertEquals(corePen.hasPenOwnerData(), pen.hasPenOwnerData());
			assertEquals(corePen.getPenOwnerData() == null, pen.getPenOwnerData() == null);
			if (corePen.getPenOwnerData() != null)
			{
				assertEquals(corePen.getPenOwnerData().isEmpty(), pen.getPenOwnerData().isEmpty());
				assertEquals(outcome(() -> corePen.getPenOwnerData().getEmail()), outcome(() -> pen.getPenOwnerData().getEmail()));
			}
			// Even the null check goes through outcome, so a getPenCapabilities that throws must
			// throw under the same name on both sides.
			assertEquals(outcome(() -> corePen.getPenCapabilities() == null), outcome(() -> pen.getPenCapabilities() == null));

			// logical books, split at the strokes in the "drawing" area: each a page iterator yielding facade pages
			Iterator books = pen.getLogicalBooks("drawing");
			Iterator coreBooks = corePen.getLogicalBooks("drawing");
			int bookPages = 0;
			while (coreBooks.hasNext())
			{
				// Each book is itself an iterator of pages, walked in step with the core book.
				Iterator book = (Iterator) books.next();
				Iterator coreBook = (Iterator) coreBooks.next();
				while (coreBook.hasNext())
				{
					com.milador.api.core.Page corePage = (com.milador.api.core.Page) coreBook.next();
					Page page = (Page) book.next();
					bookPages++;
					assertEquals(corePage.getPageAddress(), page.getPageAddress());
					assertEquals(count(corePage.getPenStrokes().getIterator()), count(page.getPenStrokes().getIterator()));
				}
				assertFalse(book.hasNext());
			}
			assertFalse(books.hasNext());
			// At least one page must come out of the books, so the comparison above has something
			// to compare.
			assertTrue(bookPages > 0);
		}
		finally
		{
			// Unloading in finally keeps APP out of the loaded PADs even when an assertion fails.
			PenHome.unloadPad(APP);
		}
	}

	@Test
	public void strokeWithoutSamplesHasNoBounds()
	{
		// A stroke made by the factory starts with no samples, so both the core and the facade
		// report null bounds.
		com.milador.api.core.PenStroke coreStroke = PenStrokeFactory.create();
		PenStroke stroke = new PenStrokeImpl(coreStroke);
		assertNull(stroke.getBounds());
		// The sample is added to the core stroke after it is wrapped, and the facade's bounds then
		// show it at x 12, so the wrapper reads the core stroke on each call rather than keeping
		// its own copy.
		coreStroke.addSample(12, 34);
		assertBoundsEqual(coreStroke.getBounds(), stroke.getBounds());
		assertEquals(12, stroke.getBounds().getX());
	}

	private static void assertBoundsEqual(com.milador.api.core.Bounds core, Bounds bounds)
	{
		// Null core bounds must be matched by null facade bounds; otherwise all four fields are
		// compared.
		if (core == null)
		{
			assertNull(bounds);
			return;
		}
		assertEquals(core.getX(), bounds.getX());
		assertEquals(core.getY(), bounds.getY());
		assertEquals(core.getWidth(), bounds.getWidth());
		assertEquals(core.getHeight(), bounds.getHeight());
	}

	/**
	 * Exhausts the iterator, so each caller passes a fresh one.
	 */
	private static int count(Iterator iterator)
	{
		int n = 0;
		for (; iterator.hasNext(); iterator.next())
			n++;
		return n;
	}
}
