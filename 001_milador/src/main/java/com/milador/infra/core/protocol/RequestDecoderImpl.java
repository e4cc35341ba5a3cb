/*
 * Parses a whole version 1 request in the constructor, so a decoder exists only once every byte
 * through the trigger pidget has been read. The getters then just hand out the parsed properties,
 * pages and trigger.
 */
package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a version 1 request, in the format described in {@link RequestDecoder}, when it is
 * created.
 */
class RequestDecoderImpl implements RequestDecoder {

	/**
	 * Keeps property ids in the order the request lists them; a repeated id keeps its first
	 * position but takes the later value.
	 */
	private LinkedHashMap properties = new LinkedHashMap();

	private ArrayList pages = new ArrayList();

	private PidgetAddress triggerPidgetAddress;

	/**
	 * @param in
	 *            the request, right after the version header
	 * @throws IOException
	 *             if the request ends early or holds an unknown value type
	 */
	RequestDecoderImpl(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);

		// Counts are read unsigned, so a count field of FFFF means 65535 entries, not -1.
		int propertyCount = data.readUnsignedShort();
		for (int i = 0; i < propertyCount; i++) {
			short id = data.readShort();
			properties.put(new Short(id), ValueFactory.read(data));
		}

		LinkedHashMap pagesByAddress = new LinkedHashMap();
		int pageCount = data.readUnsignedShort();
		for (int i = 0; i < pageCount; i++) {
			PageAddress address = new PageAddress(data.readLong());
			// A page address that appears twice is merged: if address A comes first with 2 strokes
			// and again with 1, one ProtocolPage gets all 3, and pages keep the order in which
			// they first appear.
			ProtocolPage page = (ProtocolPage) pagesByAddress.get(address);
			if (page == null) {
				page = new ProtocolPage(address);
				pagesByAddress.put(address, page);
			}
			int strokeCount = data.readInt();
			for (int s = 0; s < strokeCount; s++) {
				ProtocolPage.Stroke stroke = new ProtocolPage.Stroke(data.readInt(), data.readShort());
				int sampleCount = data.readInt();
				for (int n = 0; n < sampleCount; n++) {
					int xInt = data.readInt();
					byte xFraction = data.readByte();
					int yInt = data.readInt();
					byte yFraction = data.readByte();
					byte force = data.readByte();
					// Each sample is 19 bytes: an int and a fraction byte for x, the same for y, a
					// force byte, then the long timestamp read in the argument list.
					stroke.addSample(xInt, xFraction, yInt, yFraction, force, data.readLong());
				}
				page.addStroke(stroke);
			}
			int attachmentCount = data.readUnsignedShort();
			for (int a = 0; a < attachmentCount; a++) {
				byte type = data.readByte();
				long timestamp = data.readLong();
				int capCounter = data.readInt();
				// The body length is an int read before the bytes; readFully throws EOFException
				// if the stream holds fewer.
				byte[] bytes = new byte[data.readInt()];
				data.readFully(bytes);
				page.addAttachment(new ProtocolPage.Attachment(type, timestamp, capCounter, bytes));
			}
		}
		pages.addAll(pagesByAddress.values());

		// The trigger pidget follows the last page as a long page address and a short pidget id.
		triggerPidgetAddress = new PidgetAddress(new PageAddress(data.readLong()), data.readShort());
	}

	public Iterator getPages() {
		return pages.iterator();
	}

	public Map getProperties() {
		return properties;
	}

	public Value getPropertyValue(short id) throws UnknownFieldException {
		// Keys are Short objects, so the lookup wraps the id as the constructor did; a missing id
		// throws rather than returning null.
		Value value = (Value) properties.get(new Short(id));
		if (value == null) {
			throw new UnknownFieldException("No property " + id + " in the request");
		}
		return value;
	}

	public PidgetAddress getTriggerPidgetAddress() {
		return triggerPidgetAddress;
	}
}
