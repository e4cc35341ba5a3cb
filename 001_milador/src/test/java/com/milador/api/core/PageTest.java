package com.milador.api.core;

import static org.junit.Assert.*;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.PidgetAddress;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Pages, areas, strokes, logical pages and books of pen files read with a loaded PAD of each kind.
 * <br />The page-based pen (PAD 169.1.10.X.pad): on 169.1.10.2 stroke 1 (time 1000) runs through
 * the title field, leaves it and comes back; stroke 2 (1100) is in the drawing, red and 3 wide by
 * a style page sent last; on 169.1.10.3 stroke 3 (2000) is in the drawing and stroke 4 (2500) ticks
 * "end of book"; then stroke 5 (3000) on 169.1.10.2. 169.1.11.1 is a page no PAD defines.
 */
public class PageTest
{
	private static final String PAD = "../002_renderer/testfiles/169.1.10.X.pad";
	private static final String PADS = "src/test/resources/pads/";
	private static final String APP = "pageTest.pageBased";
	/**
	 * Sent as the DAS_DIFF property; sample timestamps and stroke times read back as the written
	 * time plus this value, as 1010 + TIME_DIFF shows.
	 */
	private static final long TIME_DIFF = 1000000L;

	@After
	public void unloadPads() {
		// Only loaded PADs are cleared; these tests register none.
		PenHome.unloadAllPads();
	}

	/** A stroke whose n-th sample is at points[n] + 3/8, force 40 + n, time + 10 n. */
	private static ProtocolPage.Stroke stroke(int capCounter, long time, int[][] points) {
		// For stroke 1's second point (100, 40) this gives x 100 with fraction 3, y 40.375, force
		// 41 and time 1010.
		ProtocolPage.Stroke stroke = new ProtocolPage.Stroke(capCounter, (short) 300);
		for (int n = 0; n < points.length; n++)
			stroke.addSample(points[n][0], (byte) 3, points[n][1], (byte) 3, (byte) (40 + n), time + 10 * n);
		return stroke;
	}

	private static SplitPenDataImpl request(PageAddress trigger) throws Exception {
		// Strokes report the pen id 77 and transaction 4711 set here; a magic box PAD is looked up
		// through the trigger's page address.
		SplitPenDataImpl request = new SplitPenDataImpl(new ProtocolVersion(ProtocolVersion.VERSION_1));
		request.addProperty(PropertySet.PEN_ID.id, ValueFactory.createLong(77L));
		request.addProperty(PropertySet.TRANSACTION_DATA.id, ValueFactory.createLong(4711L));
		request.addProperty(PropertySet.DAS_DIFF.id, ValueFactory.createLong(TIME_DIFF));
		request.setTriggerPidgetAddress(new PidgetAddress(trigger, (short) 1));
		return request;
	}

	private static byte[] pageBasedPenFile() throws Exception {
		SplitPenDataImpl request = request(new PageAddress("169.1.10.2"));
		ProtocolPage page2 = new ProtocolPage(new PageAddress("169.1.10.2"));
		page2.addStroke(stroke(1, 1000, new int[][] { { 60, 30 }, { 100, 40 }, { 400, 50 }, { 200, 60 } }));
		page2.addStroke(stroke(1, 1100, new int[][] { { 100, 200 }, { 150, 250 }, { 200, 300 } }));
		page2.addStroke(stroke(2, 3000, new int[][] { { 300, 400 }, { 310, 410 } }));
		ProtocolPage page3 = new ProtocolPage(new PageAddress("169.1.10.3"));
		page3.addStroke(stroke(1, 2000, new int[][] { { 100, 100 }, { 120, 120 } }));
		page3.addStroke(stroke(2, 2500, new int[][] { { 540, 750 }, { 550, 760 } }));
		page3.addAttachment(new ProtocolPage.Attachment(Attachment.ATTACHMENT_TYPE_BARCODE, 2600L, 2, new byte[] { 4, 2 }));
		ProtocolPage undefined = new ProtocolPage(new PageAddress("169.1.11.1"));
		undefined.addStroke(stroke(3, 4000, new int[][] { { 10, 10 }, { 20, 30 } }));
		// The style stroke at 1090 falls after stroke 1 ends (1030) and before stroke 2 starts
		// (1100); only stroke 2 comes back red and 3 wide, though this page is added last.
		ProtocolPage style = new ProtocolPage(new PageAddress(Styles.STYLE_SEGMENT, 0, 2, 3));
		style.addStroke(stroke(1, 1090, new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 } }));
		request.addPage(page2);
		request.addPage(page3);
		request.addPage(undefined);
		request.addPage(style);
		return request.encode();
	}

	private static Pen pageBasedPen() throws Exception {
		// With override true, a repeated load under APP does not clash with the one before it.
		PenHome.loadPad(APP, new File(PAD), true);
		return PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP);
	}

	private static List list(Iterator i) {
		List list = new ArrayList();
		while (i.hasNext())
			list.add(i.next());
		return list;
	}

	private static List addresses(Iterator pages) {
		List list = new ArrayList();
		while (pages.hasNext()) {
			Object page = pages.next();
			// Accepts core and facade pages alike, so one list can compare both APIs.
			list.add(page instanceof Page ? ((Page) page).getPageAddress() : ((com.milador.api.Page) page).getPageAddress());
		}
		return list;
	}

	private static List startTimes(PenStrokes strokes) {
		List list = new ArrayList();
		for (Iterator i = strokes.getIterator(); i.hasNext();)
			list.add(new Long(((PenStroke) i.next()).getStartTime(false)));
		return list;
	}

	private static List times(long[] times) {
		List list = new ArrayList();
		for (int i = 0; i < times.length; i++)
			list.add(new Long(times[i]));
		return list;
	}

	@Test
	public void pagesOfAPageBasedPad() throws Exception {
		Pen pen = pageBasedPen();
		// Only the two pages the PAD defines come back, in the order written; the undefined page
		// and the style page are left out.
		assertEquals(Arrays.asList(new String[] { "169.1.10.2", "169.1.10.3" }), addresses(pen.getPages()));
		assertEquals("169.1.10.3", pen.getPage("169.1.10.3").getPageAddress());
		try {
			pen.getPage("169.1.10.1");
			fail("a page the pen did not write");
		} catch (NoSuchPageException expected) {}
		try {
			pen.getPage("169.one.10.2");
			fail("a malformed address");
		} catch (FormatException expected) {}

		assertTrue(pen.hasUndefinedPages());
		List undefined = list(pen.getUndefinedPages());
		assertEquals(1, undefined.size());
		Page page = (Page) undefined.get(0);
		assertEquals("169.1.11.1", page.getPageAddress());
		assertEquals(1, page.getPageNumber());
		assertNull(page.getPageName());
		assertFalse(page.getPageAreas().hasNext());
		assertEquals(21, page.getDefaultRenderingWidth());

		// The facade gets a fresh read of the same bytes and must list the same addresses.
		com.milador.api.Pen facade = com.milador.api.PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP);
		assertEquals(addresses(pen.getPages()), addresses(facade.getPages()));
		assertEquals(1, list(facade.getUndefinedPages()).size());
		try {
			facade.getPage("169.1.10.1");
			fail("a page the pen did not write");
		} catch (com.milador.api.NoSuchPageException expected) {}
	}

	@Test
	public void identityDataAndAttachmentsOfAPage() throws Exception {
		Page page = pageBasedPen().getPage("169.1.10.2");
		assertEquals("Flowers 2", page.getPageName());
		assertEquals(2, page.getPageNumber());
		assertEquals(10, page.getBook());
		assertEquals(1, page.getShelf());
		assertEquals(169, page.getSegment());
		assertEquals("New_Flowers_1_200.png", page.getImage());
		assertEquals("flowers", page.getAttribute("series"));
		assertEquals(1, page.getAttributes().size());
		assertFalse(page.isEmpty());
		// Pidget attributes are keyed by the pidget id as a Short; pidget 2 is the checkbox.
		assertEquals("checkbox", ((java.util.Map) page.getPagesAttributes().get(new Short((short) 2))).get("kind"));
		assertEquals(2, page.getPagesAttributes().size());
		Bounds bounds = page.getBounds();
		assertEquals(600, bounds.getWidth());
		assertEquals(800, bounds.getHeight());
		assertEquals(600, page.getDefaultRenderingWidth());
		assertEquals(800, page.getDefaultRenderingHeight());
		assertEquals(0, page.getOffsetX() + page.getOffsetY());
		assertFalse(page.hasAttachments());

		// This second read reloads the PAD under APP, which the override allows.
		Page page3 = pageBasedPen().getPage("169.1.10.3");
		assertTrue(page3.hasAttachments());
		Attachment attachment = (Attachment) page3.getAttachments().next();
		assertEquals(Attachment.ATTACHMENT_TYPE_BARCODE, attachment.getType());
		// The timestamp stays 2600 as written; TIME_DIFF is not added to attachments.
		assertEquals(2600L, attachment.getTimestamp());
		assertEquals(2, attachment.getCapCounter());
		assertArrayEquals(new byte[] { 4, 2 }, attachment.getData());

		com.milador.api.Page facade = com.milador.api.PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP)
				.getPage("169.1.10.3");
		assertEquals("Flowers 3", facade.getPageName());
		assertEquals(2600L, ((com.milador.api.Attachment) facade.getAttachments().next()).getTimestamp());
	}

	@Test
	public void areasAndFormValues() throws Exception {
		Page page = pageBasedPen().getPage("169.1.10.2");
		assertEquals(4, list(page.getPageAreas()).size());
		// Lookup by type: 1289 matches one area, and a negative type is refused instead of
		// matching nothing.
		assertEquals(1, list(page.getPageAreas(1289)).size());
		assertTrue(page.hasPageArea("title"));
		assertFalse(page.hasPageArea("nothing"));
		try {
			page.getPageArea("nothing");
			fail("an unknown area");
		} catch (NoSuchAreaException expected) {}
		try {
			page.getPageAreas(-1);
			fail("no area type");
		} catch (IllegalValueException expected) {}

		PageArea title = page.getPageArea("title");
		assertEquals(PageArea.ICR_FIELD, title.getType());
		assertEquals(50, title.getBounds().getX());
		assertEquals(300, title.getDefaultRenderingWidth());
		assertEquals("icr", title.getAttribute("kind"));
		// Only stroke 1 touches the title, and getPenStrokes gives it once and whole.
		assertEquals(times(new long[] { 1000 }), startTimes(title.getPenStrokes()));
		// stroke 1 leaves the field and comes back: two parts inside it
		PenStrokes cropped = title.getCroppedPenStrokes();
		// The title spans x 50 to 350 (x 50, width 300); stroke 1's third sample, x 400 at time
		// 1020, lies outside, so the cropped parts start at 1000 and at 1030 with the fourth
		// sample at x 200.
		assertEquals(times(new long[] { 1000, 1030 }), startTimes(cropped));
		// An ICR area's toString is its recognized text, the same as getICRText for pidget 1.
		assertEquals("Flowers", title.toString());
		assertFalse(page.getPageArea("liked").hasPenStrokes());

		assertEquals("Flowers", page.getICRText((short) 1));
		assertEquals("Flowers", page.getValue((short) 1));
		// isChecked is true for the ICR field holding text and false for the checkbox, whose
		// getValue is null.
		assertTrue(page.isChecked((short) 1));
		assertFalse(page.isChecked((short) 2));
		assertNull(page.getValue((short) 2));
		try {
			// getICRText on a checkbox throws WrongTypeException instead of returning null, and an
			// unknown pidget id throws NoSuchPidgetException.
			page.getICRText((short) 2);
			fail("a checkbox has no icr text");
		} catch (WrongTypeException expected) {}
		try {
			page.isChecked((short) 9);
			fail("an unknown pidget");
		} catch (NoSuchPidgetException expected) {}

		com.milador.api.Page facade = com.milador.api.PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP)
				.getPage("169.1.10.2");
		assertEquals("Flowers", facade.getICRText((short) 1));
		assertEquals("Flowers", facade.getPageArea("title").toString());
		try {
			// The facade throws its own NoSuchPidgetException for the unknown id, from getValue as
			// well.
			facade.getValue((short) 9);
			fail("an unknown pidget");
		} catch (com.milador.api.NoSuchPidgetException expected) {}
	}

	@Test
	public void strokesSamplesAndStyles() throws Exception {
		PenStrokes strokes = pageBasedPen().getPage("169.1.10.2").getPenStrokes();
		assertEquals(times(new long[] { 1000, 1100, 3000 }), startTimes(strokes));
		Iterator i = strokes.getIterator();
		PenStroke first = (PenStroke) i.next();
		PenStroke styled = (PenStroke) i.next();
		// No style stroke comes before stroke 1, so it keeps the default colour and width 1.
		assertEquals(Styles.DEFAULT_PENSTROKE_COLOR, first.getColor());
		assertEquals(1f, first.getLineWidth(), 0f);
		// the style page came after the data pages
		assertEquals(Styles.getColor(2), styled.getColor());
		assertEquals(3f, styled.getLineWidth(), 0f);
		// Because one stroke differs in colour and width, the collection reports a non-default
		// colour, several widths and a largest width of 3.
		assertTrue(strokes.isNonDefaultColor());
		assertTrue(strokes.isMultiWidth());
		assertEquals(3f, strokes.getMaxWidth(), 0f);

		SampleIterator samples = first.getSampleIterator();
		// next must be called before a sample is read; two calls leave the iterator on the second
		// sample, point (100, 40) at time 1010.
		samples.next();
		samples.next();
		assertEquals(100, samples.getXInt());
		assertEquals(3, samples.getXFraction());
		assertEquals(40.375f, samples.getY(), 0f);
		assertEquals(41, samples.getForce());
		assertEquals(1010 + TIME_DIFF, samples.getTimestamp());
		assertEquals(1000 + TIME_DIFF, first.getStartTime());
		// The end time is the last sample's: four samples ten apart end at 1030.
		assertEquals(1030 + TIME_DIFF, first.getEndTime());
		assertEquals(77L, first.getPenId());
		assertEquals(4711L, first.getTransactionId());
		assertEquals(4711L, strokes.getStrokeTransactionId());
		first.setGridSize((short) 600);
		assertEquals(600, PenStrokeFactory.copy(first).getGridSize());

		// Stroke 1's x runs from 60 to 400, so the width is 400 - 60 = 340; the shape's bounds
		// show the y start of 30 within 1.
		Bounds bounds = first.getBounds();
		assertEquals(60, bounds.getX());
		assertEquals(340, bounds.getWidth());
		assertEquals(30, first.asShape().getBounds().getY(), 1);
		// move shifts the stroke in place, x 60 + 5 = 65 and y 30 - 5 = 25, and the collection's
		// bounds follow it because stroke 1 is now the leftmost stroke.
		first.move(5, -5);
		assertEquals(65, first.getBounds().getX());
		assertEquals(25, first.getBounds().getY());
		assertEquals(65, strokes.getBounds().getX());
		// The collection's top plus height plus one is 411, one past stroke 5's largest y of 410.
		assertEquals(411, strokes.getBounds().getY() + strokes.getBounds().getHeight() + 1);

		com.milador.api.PenStroke facade = (com.milador.api.PenStroke) com.milador.api.PenHome
				.read(new ByteArrayInputStream(pageBasedPenFile()), APP).getPage("169.1.10.2").getPenStrokes()
				.getIterator().next();
		// The facade stroke reports the same start time, shifted by TIME_DIFF.
		assertEquals(1000 + TIME_DIFF, facade.getStartTime());
	}

	@Test
	public void logicalBooksAndPages() throws Exception {
		Pen pen = pageBasedPen();
		// "end of book" ticked on 169.1.10.3 at 2500: book 1 runs across both pages, book 2 is stroke 5
		List books = list(pen.getLogicalBooks());
		assertEquals(2, books.size());
		List book1 = list((Iterator) books.get(0));
		assertEquals(2, book1.size());
		assertEquals("169.1.10.2", ((Page) book1.get(0)).getPageAddress());
		assertEquals(times(new long[] { 1000, 1100 }), startTimes(((Page) book1.get(0)).getPenStrokes()));
		assertEquals(times(new long[] { 2000, 2500 }), startTimes(((Page) book1.get(1)).getPenStrokes()));
		List book2 = list((Iterator) books.get(1));
		assertEquals(1, book2.size());
		assertEquals(times(new long[] { 3000 }), startTimes(((Page) book2.get(0)).getPenStrokes()));
		assertEquals("Flowers 2", ((Page) book2.get(0)).getPageName());

		// Splitting by area name, by area type and by an array of types gives the same two books
		// here; an unknown name gives no books at all, whereas getLogicalPages below throws for
		// it.
		assertEquals(2, list(pen.getLogicalBooks("end of book")).size());
		assertEquals(2, list(pen.getLogicalBooks(1289)).size());
		assertEquals(2, list(pen.getLogicalBooks(new int[] { 1289 })).size());
		assertFalse(pen.getLogicalBooks("nothing").hasNext());

		Page page2 = pen.getPage("169.1.10.2");
		Page page3 = pen.getPage("169.1.10.3");
		assertEquals(1, list(page2.getLogicalPages()).size());
		assertEquals(1, list(page3.getLogicalPages("end of book")).size());
		assertEquals(1, list(page3.getLogicalPages(1289)).size());
		// the drawing of 169.1.10.3 holds stroke 3: it ends the first part
		List parts = list(page3.getLogicalPages(new int[] { 0 }));
		assertEquals(2, parts.size());
		assertEquals(times(new long[] { 2000 }), startTimes(((Page) parts.get(0)).getPenStrokes()));
		assertEquals(times(new long[] { 2500 }), startTimes(((Page) parts.get(1)).getPenStrokes()));
		try {
			page2.getLogicalPages("nothing");
			fail("an unknown area");
		} catch (NoSuchAreaException expected) {}

		PenStrokes one = PenStrokesFactory.create();
		one.addPenStroke((PenStroke) page2.getPenStrokes().getIterator().next());
		// The logical page has the same address but only the given strokes, so its drawing area is
		// empty, while page2 itself keeps all three strokes.
		Page logical = page2.createLogicalPage(one);
		assertEquals("169.1.10.2", logical.getPageAddress());
		assertEquals(times(new long[] { 1000 }), startTimes(logical.getPenStrokes()));
		assertFalse(logical.getPageArea("drawing").hasPenStrokes());
		assertEquals(3, list(page2.getPenStrokes().getIterator()).size());
		try {
			// A null stroke collection is refused.
			page2.createLogicalPage(null);
			fail("no strokes");
		} catch (IllegalValueException expected) {}

		com.milador.api.Pen facade = com.milador.api.PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP);
		// The first facade book has two pages, as in the core.
		Iterator facadeBooks = facade.getLogicalBooks();
		assertEquals(2, addresses((Iterator) facadeBooks.next()).size());
		assertEquals(1, list(facade.getPage("169.1.10.2").getLogicalPages()).size());
	}

	@Test
	public void rendering() throws Exception {
		Page page = pageBasedPen().getPage("169.1.10.2");
		// The page image has the page's default rendering size, 600 by 800, on a white ground;
		// (150, 250) is a sample of the red stroke 2.
		BufferedImage image = (BufferedImage) page.render();
		assertEquals(600, image.getWidth());
		assertEquals(800, image.getHeight());
		assertEquals(Color.WHITE.getRGB(), image.getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), image.getRGB(150, 250));

		// An area renders at its own size, 300 by 60 for the title, in coordinates relative to the
		// area: (10, 10) is inked by stroke 1, the only stroke in the title, and (10, 40) is not.
		BufferedImage area = (BufferedImage) page.getPageArea("title").render();
		assertEquals(300, area.getWidth());
		assertEquals(60, area.getHeight());
		assertTrue(area.getRGB(10, 10) != Color.WHITE.getRGB());
		assertEquals(Color.WHITE.getRGB(), area.getRGB(10, 40));

		// The strokes image keeps page coordinates, as the red pixel at (150, 250) shows, though
		// it is not page-sized.
		BufferedImage strokes = (BufferedImage) page.getPageArea("drawing").getPenStrokes().render();
		assertEquals(311, strokes.getWidth());
		assertEquals(Color.RED.getRGB(), strokes.getRGB(150, 250));

		com.milador.api.Page facade = com.milador.api.PenHome.read(new ByteArrayInputStream(pageBasedPenFile()), APP)
				.getPage("169.1.10.2");
		assertEquals(Color.RED.getRGB(), ((BufferedImage) facade.render()).getRGB(150, 250));
	}

	@Test
	public void magicBoxAndPushDataPads() throws Exception {
		// magic box: the PAD is found through the trigger's page, each page takes its PAD page
		PenHome.loadPad("pageTest.magicBox", new File(PADS + "magicbox.pad"), true);
		SplitPenDataImpl request = request(new PageAddress("12.0.0.1"));
		ProtocolPage note = new ProtocolPage(new PageAddress("77.0.0.7"));
		note.addStroke(stroke(1, 1000, new int[][] { { 10, 10 } }));
		request.addPage(note);
		List pages = list(PenHome.read(new ByteArrayInputStream(request.encode()), "pageTest.magicBox").getPages());
		assertEquals(1, pages.size());
		assertEquals("77.0.0.7", ((Page) pages.get(0)).getPageAddress());
		assertEquals("Note", ((Page) pages.get(0)).getPageName());

		// push data: pages 0 and 2 of a form of 4 written; 1 and 3 are empty
		PenHome.loadPad("pageTest.pushData", new File(PADS + "pushdata.pad"), true);
		PageAddress base = new PageAddress("300.0.5.0");
		request = request(base);
		// The push-data property holds the form's base address as a long and the text "form".
		request.addProperty(PropertySet.PUSH_DATA.id, ValueFactory.createArray(new Value[] {
				ValueFactory.createLong(base.longValue()), ValueFactory.createUnicode("form") }));
		ProtocolPage order = new ProtocolPage(new PageAddress("300.0.5.0"));
		order.addStroke(stroke(1, 1000, new int[][] { { 60, 60 }, { 70, 70 } }));
		ProtocolPage notes = new ProtocolPage(new PageAddress("300.0.5.2"));
		notes.addStroke(stroke(1, 2000, new int[][] { { 300, 300 } }));
		request.addPage(order);
		request.addPage(notes);
		Pen pen = PenHome.read(new ByteArrayInputStream(request.encode()), "pageTest.pushData");
		Iterator written = pen.getPages();
		// hasNext is called twice to show that it does not advance: the first next still returns
		// 300.0.5.0.
		assertTrue(written.hasNext());
		assertTrue(written.hasNext());
		assertEquals("300.0.5.0", ((Page) written.next()).getPageAddress());
		assertEquals("300.0.5.2", ((Page) written.next()).getPageAddress());
		assertFalse(written.hasNext());
		List all = list(pen.getPages(false));
		assertEquals(4, all.size());
		assertTrue(all.get(1) instanceof EmptyPageImpl);
		assertTrue(all.get(3) instanceof EmptyPageImpl);
		assertEquals("300.0.5.3", ((Page) all.get(3)).getPageAddress());
		assertFalse(((Page) all.get(3)).hasPenStrokes());
		// An empty page has no strokes but still carries its PAD page name.
		assertEquals("Notes", ((Page) all.get(3)).getPageName());
		Page first = (Page) all.get(0);
		assertEquals("Order", first.getPageName());
		assertEquals("Smith", first.getICRText((short) 1));

		// The facade, reading the same request bytes, also separates the written pages (2) from
		// all pages (4).
		com.milador.api.Pen facade = com.milador.api.PenHome.read(new ByteArrayInputStream(request.encode()), "pageTest.pushData");
		assertEquals(2, list(facade.getPages()).size());
		assertEquals(4, list(facade.getPages(false)).size());
	}
}
