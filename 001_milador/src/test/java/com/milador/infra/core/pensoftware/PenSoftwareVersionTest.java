/*
 * Checks how PenSoftwareVersion is created from a short, a string, a protocol Value or a decoded
 * request. It also checks how bestGuess maps an unknown number to a known constant, and that
 * equality, hash code and order depend only on the version number. Known numbers yield the shared
 * constants, which the tests check with assertSame; anything that cannot be read yields the
 * default passed in.
 */
package com.milador.infra.core.pensoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

import com.milador.infra.core.protocol.PidgetAddress;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.patterncore.PageAddress;

public class PenSoftwareVersionTest {

	/** A request holding only the given properties, written and read back with the pen protocol. */
	private static RequestDecoder request(final Map properties) throws Exception {
		// An anonymous decoder with no pages supplies the properties. Its getPropertyValue throws,
		// so every test using this helper would fail if the encoder called it.
		RequestDecoder written = new RequestDecoder() {
			public Iterator getPages() {
				return Collections.EMPTY_LIST.iterator();
			}

			public Map getProperties() {
				return properties;
			}

			public Value getPropertyValue(short id) throws UnknownFieldException {
				throw new UnknownFieldException("not used");
			}

			public PidgetAddress getTriggerPidgetAddress() {
				return new PidgetAddress(new PageAddress(169, 1, 10, 2), (short) 1);
			}
		};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RequestEncoder.encode(written, bytes);
		// The bytes are decoded with the version-1 server driver, which gives a real
		// RequestDecoder to pass to create.
		return ProtocolDriverFinder.findServerProtocolDriver(new ProtocolVersion(ProtocolVersion.VERSION_1))
				.createRequestDecoder(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void createsFromNumberStringValueAndRequest() throws Exception {
		assertSame(PenSoftwareVersion.V2_1, PenSoftwareVersion.create((short) 0x0201, null));
		assertSame(PenSoftwareVersion.LATEST, PenSoftwareVersion.create((short) 0x0206, PenSoftwareVersion.LATEST));
		assertSame(PenSoftwareVersion.V3_1, PenSoftwareVersion.create("3.1", null));
		// The string "2.10" is not read as version 2.1, so the default comes back.
		assertSame(PenSoftwareVersion.V1_1, PenSoftwareVersion.create("2.10", PenSoftwareVersion.V1_1));
		assertSame(PenSoftwareVersion.V3_0, PenSoftwareVersion.create(ValueFactory.createShort((short) 0x0300), null));
		// a value that is no short gives the default
		assertSame(PenSoftwareVersion.V2_0, PenSoftwareVersion.create(ValueFactory.createUnicode("3.0"), PenSoftwareVersion.V2_0));

		Map properties = new HashMap();
		properties.put(new Short(PropertySet.PEN_SOFTWARE_VERSION.id), ValueFactory.createShort((short) 0x0203));
		// The property is found in the decoded request by its PEN_SOFTWARE_VERSION id, and 0x0203
		// gives V2_3.
		assertSame(PenSoftwareVersion.V2_3, PenSoftwareVersion.create(request(properties), null));
		// a request without the property gives the default
		assertSame(PenSoftwareVersion.V1_2, PenSoftwareVersion.create(request(new HashMap()), PenSoftwareVersion.V1_2));
	}

	@Test
	public void bestGuessTakesTheClosestVersionNotNewer() {
		// An exact number maps to its constant. 0x0250 lies above V2_5 and below every newer known
		// version, so it gets V2_5.
		assertSame(PenSoftwareVersion.V2_1, PenSoftwareVersion.bestGuess((short) 0x0201));
		assertSame(PenSoftwareVersion.V2_5, PenSoftwareVersion.bestGuess((short) 0x0250));
		// (short) 0x8000 is -32768 as a Java short, yet V4_0 is expected, so the number is not
		// ordered as a signed value.
		assertSame(PenSoftwareVersion.V4_0, PenSoftwareVersion.bestGuess((short) 0x8000));
		// older than every known version: the oldest
		assertSame(PenSoftwareVersion.V1_1, PenSoftwareVersion.bestGuess((short) 0x0050));
	}

	@Test
	public void equalityAndOrderFollowTheNumber() {
		// The same number with another description is equal, has the same hash and compares as 0,
		// so the description takes no part.
		PenSoftwareVersion same = new PenSoftwareVersion((short) 0x0201, "another description");
		assertEquals(PenSoftwareVersion.V2_1, same);
		assertEquals(PenSoftwareVersion.V2_1.hashCode(), same.hashCode());
		assertFalse(PenSoftwareVersion.V2_1.equals(PenSoftwareVersion.V2_2));
		// Comparing with a String gives false rather than an exception.
		assertFalse(PenSoftwareVersion.V2_1.equals("2.1"));
		assertEquals(0, PenSoftwareVersion.V2_1.compareTo(same));
		assertTrue(PenSoftwareVersion.V2_1.compareTo(PenSoftwareVersion.V3_0) < 0);
		assertTrue(PenSoftwareVersion.V4_0.compareTo(PenSoftwareVersion.V1_1) > 0);
	}
}
