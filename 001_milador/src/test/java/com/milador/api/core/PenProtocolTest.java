/*
 * Builds pen requests in memory with SplitPenDataImpl, encodes them to bytes and reads the bytes
 * back through both the core PenHome and com.milador.api.PenHome. The tests check pages,
 * properties, pen data, owner data, request kind and splitting. The request and page helpers give
 * every test the same four properties, trigger pidget and stroke layout, so expected counts such
 * as five or six property ids follow from what each test adds. The in, list and write helpers turn
 * bytes into streams, iterators into lists and pens back into bytes, so a read can be compared
 * byte for byte with its input.
 */
package com.milador.api.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.PidgetAddress;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Pen files made in memory with the project's encoder, read through both PenHomes.
 */
public class PenProtocolTest {

	/**
	 * Id of the pen-id property as a short, used for lookups and, in penData, for replacing the id
	 * that request sets.
	 */
	private static final short PEN_ID = PropertySet.PEN_ID.id;

	private static SplitPenDataImpl request(String[] addresses, short triggerPidget) throws Exception {
		SplitPenDataImpl request = new SplitPenDataImpl(new ProtocolVersion(ProtocolVersion.VERSION_1));
		for (int i = 0; i < addresses.length; i++) {
			request.addPage(page(addresses[i], 1000 * i));
		}
		// Twelve hex digits with a leading zero, which penData expects to keep in the serial
		// "0B3A".
		request.addProperty(PEN_ID, ValueFactory.createLong(0x0B3A17C29F41L));
		request.addProperty(PropertySet.PEN_SOFTWARE_VERSION.id, ValueFactory.createShort((short) 0x0201));
		request.addProperty(PropertySet.DAS_DIFF.id, ValueFactory.createLong(1781654400000L));
		request.addProperty(PropertySet.SYSTEM_TIME.id, ValueFactory.createLong(90000L));
		request.setTriggerPidgetAddress(new PidgetAddress(new PageAddress("169.1.10.2"), triggerPidget));
		return request;
	}

	/**
	 * Each page gets two strokes numbered 1 and 2 of five samples each, so a decoded page of one
	 * address has two strokes. Sample time is time + 100 * s + 13 * n: for the page at index 1,
	 * the last sample of stroke 2 is at 1000 + 100 + 52 = 1152.
	 */
	private static ProtocolPage page(String address, long time) throws Exception {
		ProtocolPage page = new ProtocolPage(new PageAddress(address));
		for (int s = 0; s < 2; s++) {
			ProtocolPage.Stroke stroke = new ProtocolPage.Stroke(s + 1, (short) 300);
			for (int n = 0; n < 5; n++) {
				stroke.addSample(100 + 10 * n, (byte) n, 200 + s * 50, (byte) (7 - n), (byte) (40 + n),
						time + 100 * s + 13 * n);
			}
			page.addStroke(stroke);
		}
		return page;
	}

	private static InputStream in(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Drains the iterator into a raw list so that iterator results can be compared with
	 * List.equals and counted with size.
	 */
	private static List list(Iterator iterator) {
		ArrayList list = new ArrayList();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * The core and facade Pen are separate types, so each gets its own overload; both gather what
	 * write emits into one array for byte-for-byte checks.
	 */
	private static byte[] write(Pen pen) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pen.write(out);
		return out.toByteArray();
	}

	private static byte[] write(com.milador.api.Pen pen) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pen.write(out);
		return out.toByteArray();
	}

	@Test
	public void readPenFile() throws Exception {
		// Three pages are encoded, but getPageAddresses is expected to give only the two
		// 169.1.10.x addresses, not 4094.0.1.3.
		SplitPenDataImpl request = request(new String[] { "169.1.10.2", "169.1.10.3", "4094.0.1.3" }, (short) 1);
		// The array comes back from getProperty as one string per element: the long 4711 prints as
		// 0x1267 and the unicode element as its text.
		request.addProperty(PropertySet.TRANSACTION_DATA.id, ValueFactory.createArray(new Value[] {
				ValueFactory.createLong(4711L), ValueFactory.createUnicode("extra") }));
		byte[] bytes = request.encode();

		Pen pen = PenHome.read(in(bytes));
		assertFalse(pen.hasApplicationName());
		// Only passing an application name to read makes hasApplicationName true; the one-argument
		// read above leaves it false.
		assertTrue(PenHome.read(in(bytes), "PenProtocolTest").hasApplicationName());
		assertEquals(Arrays.asList(new String[] { "169.1.10.2", "169.1.10.3" }), list(pen.getPageAddresses()));
		assertEquals("1", pen.getProtocolVersion());
		// The four properties from request plus TRANSACTION_DATA give five ids.
		assertEquals(5, list(pen.getPropertyIds()).size());
		assertTrue(list(pen.getPropertyIds()).contains(new Short(PEN_ID)));
		// Longs print as lowercase hex without leading zeros, so the pen id loses its leading 0
		// here.
		assertArrayEquals(new String[] { "0xb3a17c29f41" }, pen.getProperty(PEN_ID));
		assertArrayEquals(new String[] { "0x1267", "extra" }, pen.getProperty(PropertySet.TRANSACTION_DATA.id));
		assertTrue(pen.hasProperty(PEN_ID));
		assertFalse(pen.hasProperty(PropertySet.MODEM.id));
		// A missing property throws NoSuchPropertyException instead of giving an empty array, so
		// callers test with hasProperty first.
		try {
			pen.getProperty(PropertySet.MODEM.id);
			fail("unknown property read");
		} catch (NoSuchPropertyException expected) {
		}
		// A pen that was read and not changed must write back exactly the encoded input.
		byte[] written = write(pen);
		assertArrayEquals(bytes, written);
		assertEquals(list(pen.getPageAddresses()), list(PenHome.read(in(written)).getPageAddresses()));

		// The facade reads the same bytes into its own Pen type; the short 0x0201 prints as
		// "0x201".
		com.milador.api.Pen facadePen = com.milador.api.PenHome.read(in(bytes), "PenProtocolTest");
		assertTrue(facadePen.hasApplicationName());
		assertEquals(list(pen.getPageAddresses()), list(facadePen.getPageAddresses()));
		assertEquals("1", facadePen.getProtocolVersion());
		assertArrayEquals(new String[] { "0x201" }, facadePen.getProperty(PropertySet.PEN_SOFTWARE_VERSION.id));
		assertArrayEquals(bytes, write(facadePen));
		// The facade throws its own NoSuchPropertyException, not the core one.
		try {
			com.milador.api.PenHome.read(in(bytes)).getProperty(PropertySet.MODEM.id);
			fail("unknown property read");
		} catch (com.milador.api.NoSuchPropertyException expected) {
		}
	}

	@Test
	public void malformedPenFilesAreRefused() throws Exception {
		// Every input below must end in PenCreationException: the first four bytes overwritten,
		// byte 3 alone changed to 2, the last three bytes cut off, and a two-byte input.
		byte[] good = request(new String[] { "169.1.10.2" }, (short) 1).encode();
		byte[] secureStart = (byte[]) good.clone();
		secureStart[0] = 1;
		secureStart[1] = 0;
		secureStart[2] = 0;
		secureStart[3] = 4;
		byte[] version2 = (byte[]) good.clone();
		version2[3] = 2;
		byte[] truncated = Arrays.copyOf(good, good.length - 3);
		byte[][] bad = { secureStart, version2, truncated, new byte[] { 0x50, 0x47 } };
		for (int i = 0; i < bad.length; i++) {
			try {
				PenHome.read(in(bad[i]));
				fail("malformed pen file " + i + " read");
			} catch (PenCreationException expected) {
			}
		}
		// A valid encoding starts with 0x50, so secureStart really changes its first byte.
		assertEquals(0x50, good[0]);
	}

	@Test
	public void decoderJoinsPagesOfOneAddress() throws Exception {
		// Two pages share one address. ProtocolVersion.create must read the version from the
		// stream before createRequestDecoder consumes the rest of that same stream.
		InputStream stream = in(request(new String[] { "169.1.10.2", "169.1.10.2" }, (short) 1).encode());
		RequestDecoder decoded = ProtocolDriverFinder.findServerProtocolDriver(
				ProtocolVersion.create(stream)).createRequestDecoder(stream);
		List pages = list(decoded.getPages());
		// The decoder joins both pages into one that holds all their strokes, 2 + 2 = 4.
		assertEquals(1, pages.size());
		assertEquals(4, ((ProtocolPage) pages.get(0)).getStrokes().size());
	}

	@Test
	public void penData() throws Exception {
		SplitPenDataImpl request = request(new String[] { "169.1.10.2" }, (short) 1);
		request.addProperty(PropertySet.TRANSACTION_DATA.id, ValueFactory.createLong(4711L));
		request.addProperty(PropertySet.CSSP_ID.id, ValueFactory.createInt(42));
		request.addProperty(PropertySet.PEN_BATTERY_LEVEL.id, ValueFactory.createByte((byte) 87));
		request.addProperty(PropertySet.PEN_FREE_MEMORY.id, ValueFactory.createLong(1572864L));
		// Push data is a six-element array: a page address as a long, a form id, a form instance
		// id, a URL string, binary routing data and an allocation string. getPenData takes the PLS
		// host name and port from the URL.
		request.addProperty(PropertySet.PUSH_DATA.id, ValueFactory.createArray(new Value[] {
				ValueFactory.createLong(new PageAddress("169.1.10.0").longValue()),
				ValueFactory.createUnicode("form-7"), ValueFactory.createUnicode("instance-3"),
				ValueFactory.createUnicode("http://pls.example.com:8080/push"),
				ValueFactory.createBinary(new byte[] { 5, 6 }), ValueFactory.createUnicode("allocation") }));
		byte[] bytes = request.encode();

		PenData data = PenHome.read(in(bytes)).getPenData();
		assertEquals(0x0B3A17C29F41L, data.getPenId());
		// The serial is the pen id as twelve uppercase hex digits in groups of four:
		// 0x0B3A17C29F41 gives 0B3A-17C2-9F41.
		assertEquals("0B3A-17C2-9F41", data.getPenSerial());
		assertEquals(4711L, data.getTransactionId());
		assertEquals(0x0201, data.getSoftwareVersion());
		assertEquals(42, data.getSubscriptionProviderId());
		assertEquals(87, data.getBatteryLevel());
		assertEquals(1572864L, data.getFreeMemory());
		assertEquals(1781654400000L, data.getTimeDiff());
		assertEquals("form-7", data.getFormId());
		assertEquals("instance-3", data.getFormInstanceId());
		assertEquals("pls.example.com", data.getPlsName());
		assertEquals(8080, data.getPlsPort());
		// Routing data is a stream over the binary element, yielding 5, then 6, then end of
		// stream.
		InputStream routing = data.getCustomRoutingData();
		assertEquals(5, routing.read());
		assertEquals(6, routing.read());
		assertEquals(-1, routing.read());
		assertEquals("allocation", data.getCustomAllocationData());

		com.milador.api.PenData facadeData = com.milador.api.PenHome.read(in(bytes)).getPenData();
		assertEquals("0B3A-17C2-9F41", facadeData.getPenSerial());
		assertEquals(4711L, facadeData.getTransactionId());
		assertEquals(0x0201, facadeData.getSoftwareVersion());
		assertEquals(1781654400000L, facadeData.getTimeDiff());
		assertEquals("instance-3", facadeData.getFormInstanceId());
		assertEquals(5, facadeData.getCustomRoutingData().read());

		// a pen id over 48 bits forms no serial
		SplitPenDataImpl noId = request(new String[0], (short) 1);
		// 1L << 48 is 281474976710656, one more than twelve hex digits can hold. The test relies
		// on this second addProperty replacing the id set by request; the serial then becomes a
		// marker text holding the decimal number.
		noId.addProperty(PEN_ID, ValueFactory.createLong(1L << 48));
		assertEquals("<Invalid pen id: " + (1L << 48) + ">", PenHome.read(in(noId.encode())).getPenData().getPenSerial());
		// push data that is no array gives no routing data
		noId.addProperty(PropertySet.PUSH_DATA.id, ValueFactory.createUnicode("push"));
		// A routing stream is still returned, but it is empty, so the first read gives -1.
		assertEquals(-1, PenHome.read(in(noId.encode())).getPenData().getCustomRoutingData().read());
	}

	@Test
	public void penOwnerDataAndCapabilities() throws Exception {
		SplitPenDataImpl request = request(new String[] { "169.1.10.2" }, (short) 1);
		// Eighteen vCard fields, v0 to v17, so each owner getter can be matched to its array
		// index.
		Value[] vCard = new Value[18];
		for (int i = 0; i < vCard.length; i++) {
			vCard[i] = ValueFactory.createUnicode("v" + i);
		}
		request.addProperty(PropertySet.PEN_OWNER_EMAIL.id, ValueFactory.createUnicode("ann@example.com"));
		request.addProperty(PropertySet.PEN_OWNER_CELL_PHONE.id, ValueFactory.createUnicode("+46 70 123"));
		request.addProperty(PropertySet.PEN_OWNER_VCARD.id, ValueFactory.createArray(vCard));
		// The locale array holds, in order, the country code, the language, the timezone as a
		// short and the ICR language as a byte.
		request.addProperty(PropertySet.PEN_OWNER_LOCALE.id, ValueFactory.createArray(new Value[] {
				ValueFactory.createUnicode("SE"), ValueFactory.createUnicode("sv"),
				ValueFactory.createShort((short) 60), ValueFactory.createByte((byte) 2) }));
		byte[] bytes = request.encode();

		Pen pen = PenHome.read(in(bytes));
		assertTrue(pen.hasPenOwnerData());
		PenOwnerData owner = pen.getPenOwnerData();
		assertEquals("ann@example.com", owner.getEmail());
		assertEquals("+46 70 123", owner.getMobilePhone());
		// Full name is element 0, and getPostalAddress()[5] is v6, so the postal address array
		// starts at element 1. The invoice fields follow, with the country at 12, then the home
		// phone at 13, the pager at 14 and the business phone at 17.
		assertEquals("v0", owner.getFullName());
		assertEquals("v3", owner.getPostalAddress_City());
		assertEquals("v6", owner.getPostalAddress()[5]);
		assertEquals("v12", owner.getInvoiceAddress_Country());
		assertEquals("v13", owner.getHomePhone());
		assertEquals("v14", owner.getPager());
		assertEquals("v17", owner.getBusinessPhone());
		assertEquals("SE", owner.getCountrycode());
		assertEquals("sv", owner.getLanguage());
		assertEquals(60, owner.getTimezone());
		assertEquals(2, owner.getICRLanguage());
		// No capability property is set, so the core reader gives an EmptyPenCapabilitiesImpl; the
		// facade only has to return something non-null.
		assertTrue(pen.getPenCapabilities() instanceof EmptyPenCapabilitiesImpl);

		com.milador.api.Pen facadePen = com.milador.api.PenHome.read(in(bytes));
		assertTrue(facadePen.hasPenOwnerData());
		assertEquals("ann@example.com", facadePen.getPenOwnerData().getEmail());
		assertEquals("v9", facadePen.getPenOwnerData().getInvoiceAddress_City());
		assertEquals(60, facadePen.getPenOwnerData().getTimezone());
		assertNotNull(facadePen.getPenCapabilities());

		Pen anonymous = PenHome.read(in(request(new String[] { "169.1.10.2" }, (short) 1).encode()));
		assertFalse(anonymous.hasPenOwnerData());
		try {
			// Without owner properties, getPenOwnerData still returns an object, but its getters
			// throw NoSuchPropertyException.
			anonymous.getPenOwnerData().getEmail();
			fail("e-mail of a pen without one");
		} catch (NoSuchPropertyException expected) {
		}
		assertFalse(com.milador.api.PenHome.read(in(request(new String[0], (short) 1).encode())).hasPenOwnerData());
	}

	@Test
	public void requestKind() throws Exception {
		// Trigger pidget SEND_BOOK makes this a book request. RESULT_CONFIRM and
		// RESULT_AUTHENTICATION make it a confirmation and an authentication request, and their
		// boolean values give isConfirmed true and isAuthenticated false.
		SplitPenDataImpl answer = request(new String[] { "169.1.10.2" }, Pidget.SEND_BOOK);
		answer.addProperty(PropertySet.RESULT_CONFIRM.id, ValueFactory.createBoolean(true));
		answer.addProperty(PropertySet.RESULT_AUTHENTICATION.id, ValueFactory.createBoolean(false));
		byte[] answerBytes = answer.encode();
		// No pages and pidget 7 give an empty request, which is none of the other kinds.
		byte[] emptyBytes = request(new String[0], (short) 7).encode();

		Pen pen = PenHome.read(in(answerBytes));
		assertTrue(pen.isConfirmationRequest());
		assertTrue(pen.isConfirmed());
		assertTrue(pen.isAuthenticationRequest());
		assertFalse(pen.isAuthenticated());
		assertTrue(pen.isBookRequest());
		assertFalse(pen.isEmptyRequest());
		assertTrue(pen.isFileBased());
		assertEquals(Pidget.SEND_BOOK, pen.getMagicBoxId());
		assertEquals("169.1.10.2", pen.getMagicBoxPage());

		Pen empty = PenHome.read(in(emptyBytes));
		assertFalse(empty.isConfirmationRequest());
		assertFalse(empty.isAuthenticationRequest());
		assertFalse(empty.isBookRequest());
		assertTrue(empty.isEmptyRequest());

		com.milador.api.Pen facadePen = com.milador.api.PenHome.read(in(answerBytes));
		assertTrue(facadePen.isConfirmed());
		assertTrue(facadePen.isAuthenticationRequest());
		assertTrue(facadePen.isBookRequest());
		assertTrue(facadePen.isFileBased());
		assertEquals(Pidget.SEND_BOOK, facadePen.getMagicBoxId());
		assertEquals("169.1.10.2", facadePen.getMagicBoxPage());
		assertTrue(com.milador.api.PenHome.read(in(emptyBytes)).isEmptyRequest());
	}

	@Test
	public void splitWriteAndReadBack() throws Exception {
		// Three 169 addresses plus 4094.0.1.3; battery and free memory bring the property count to
		// six.
		SplitPenDataImpl request = request(new String[] { "169.1.10.1", "169.1.10.2", "169.1.11.1", "4094.0.1.3" }, (short) 1);
		request.addProperty(PropertySet.PEN_BATTERY_LEVEL.id, ValueFactory.createByte((byte) 87));
		request.addProperty(PropertySet.PEN_FREE_MEMORY.id, ValueFactory.createLong(1572864L));
		Pen pen = PenHome.read(in(request.encode()));
		short battery = PropertySet.PEN_BATTERY_LEVEL.id;
		short memory = PropertySet.PEN_FREE_MEMORY.id;

		// A plain split gives one part per reported address, in input order, so part 1 holds
		// 169.1.10.2.
		List parts = list(pen.split());
		assertEquals(3, parts.size());
		for (int i = 0; i < parts.size(); i++) {
			byte[] written = write((Pen) parts.get(i));
			Pen readBack = PenHome.read(in(written));
			assertEquals(list(((Pen) parts.get(i)).getPageAddresses()), list(readBack.getPageAddresses()));
			// Every part keeps all six properties and writes the same bytes again after being
			// read.
			assertEquals(6, list(readBack.getPropertyIds()).size());
			assertArrayEquals(written, write(readBack));
			assertEquals(pen.getProtocolVersion(), ((Pen) parts.get(i)).getProtocolVersion());
			InputStream stream = in(written);
			List pages = list(ProtocolDriverFinder.findServerProtocolDriver(ProtocolVersion.create(stream))
					.createRequestDecoder(stream).getPages());
			assertEquals(2, pages.size()); // the page and the style page
			assertEquals(2, ((ProtocolPage) pages.get(0)).getStrokes().size());
		}
		assertEquals(Arrays.asList(new String[] { "169.1.10.2" }), list(((Pen) parts.get(1)).getPageAddresses()));

		List book = list(pen.split(new String[] { "169.1.10.*" }));
		assertEquals(1, book.size());
		assertEquals(2, list(PenHome.read(in(write((Pen) book.get(0)))).getPageAddresses()).size());

		// Splitting by property ids still gives one part per address. Each part keeps the listed
		// battery property and the pen id but not free memory.
		List byProperty = list(pen.split(new short[] { battery }));
		assertEquals(3, byProperty.size());
		Pen part = PenHome.read(in(write((Pen) byProperty.get(0))));
		assertTrue(part.hasProperty(battery));
		assertTrue(part.hasProperty(PEN_ID));
		assertFalse(part.hasProperty(memory));

		List both = list(pen.split(new String[] { "169.1.11.1" }, new short[] { memory }));
		assertEquals(1, both.size());
		part = PenHome.read(in(write((Pen) both.get(0))));
		assertEquals(Arrays.asList(new String[] { "169.1.11.1" }), list(part.getPageAddresses()));
		assertTrue(part.hasProperty(memory));
		assertFalse(part.hasProperty(battery));

		// The facade split takes both filters at once and keeps the two 169.1.10.* pages together.
		List facadeParts = list(com.milador.api.PenHome.read(in(request.encode())).split(new String[] { "169.1.10.*" }, new short[] { memory }));
		assertEquals(1, facadeParts.size());
		com.milador.api.Pen facadePart = com.milador.api.PenHome.read(in(write((com.milador.api.Pen) facadeParts.get(0))));
		assertEquals(2, list(facadePart.getPageAddresses()).size());
		assertTrue(facadePart.hasProperty(memory));
		assertFalse(facadePart.hasProperty(battery));
	}
}
