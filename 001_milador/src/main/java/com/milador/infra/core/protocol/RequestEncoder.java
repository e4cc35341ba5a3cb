/*
 * Serializes any RequestDecoder into the version 1 body that RequestDecoderImpl reads. It writes
 * the property map, then each page with its strokes, samples and attachments, then the trigger
 * pidget, with counts ahead of each group.
 */
package com.milador.infra.core.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a request in the version 1 format described in {@link RequestDecoder}, without the
 * version header.
 */
public class RequestEncoder {

	public static void encode(RequestDecoder request, OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);

		Map properties = request.getProperties();
		// The count goes out as a short and the decoder reads it unsigned, so up to 65535
		// properties round-trip.
		data.writeShort(properties.size());
		for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			data.writeShort(((Short) entry.getKey()).shortValue());
			((Value) entry.getValue()).write(data);
		}

		// getPages gives only an iterator, so the pages are counted in a first pass and written in
		// a second; this needs each getPages call to return a fresh iterator over the same pages.
		int pageCount = 0;
		for (Iterator i = request.getPages(); i.hasNext(); i.next()) {
			pageCount++;
		}
		data.writeShort(pageCount);
		for (Iterator i = request.getPages(); i.hasNext();) {
			ProtocolPage page = (ProtocolPage) i.next();
			data.writeLong(page.getPageAddress().longValue());
			List strokes = page.getStrokes();
			// Stroke and sample counts are ints, while the attachment count below is a short,
			// matching the decoder's reads.
			data.writeInt(strokes.size());
			for (int s = 0; s < strokes.size(); s++) {
				ProtocolPage.Stroke stroke = (ProtocolPage.Stroke) strokes.get(s);
				data.writeInt(stroke.getCapCounter());
				data.writeShort(stroke.getGridSize());
				data.writeInt(stroke.getNumberOfSamples());
				for (int n = 0; n < stroke.getNumberOfSamples(); n++) {
					data.writeInt(stroke.getXInt(n));
					data.writeByte(stroke.getXFraction(n));
					data.writeInt(stroke.getYInt(n));
					data.writeByte(stroke.getYFraction(n));
					data.writeByte(stroke.getForce(n));
					data.writeLong(stroke.getTimestamp(n));
				}
			}
			List attachments = page.getAttachments();
			data.writeShort(attachments.size());
			for (int a = 0; a < attachments.size(); a++) {
				ProtocolPage.Attachment attachment = (ProtocolPage.Attachment) attachments.get(a);
				data.writeByte(attachment.getType());
				data.writeLong(attachment.getTimestamp());
				data.writeInt(attachment.getCapCounter());
				data.writeInt(attachment.getData().length);
				data.write(attachment.getData());
			}
		}

		PidgetAddress trigger = request.getTriggerPidgetAddress();
		data.writeLong(trigger.getPageAddress().longValue());
		data.writeShort(trigger.getPidgetId());
		// The flush is passed on to out without closing it, so the caller still owns and closes
		// the stream.
		data.flush();
	}
}
