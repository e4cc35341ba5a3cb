package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;
import com.milador.util.collection.ByteArray;
import com.milador.util.collection.IntArray;
import com.milador.util.collection.LongArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a request: its address, the strokes written on it and its attachments. A page whose
 * address has the segment <code>Styles.STYLE_SEGMENT</code> is a style page; its strokes mark the
 * time spans that get its colour and width. The encoding is described in {@link RequestDecoder}.
 */
public class ProtocolPage {

	private PageAddress address;

	private ArrayList strokes = new ArrayList();

	private ArrayList attachments = new ArrayList();

	public ProtocolPage(PageAddress address) {
		this.address = address;
	}

	public PageAddress getPageAddress() {
		return address;
	}

	/**
	 * @return the strokes (ProtocolPage.Stroke) in the order the pen wrote them
	 */
	public List getStrokes() {
		return strokes;
	}

	public void addStroke(ProtocolPage.Stroke stroke) {
		strokes.add(stroke);
	}

	/**
	 * @return the attachments (ProtocolPage.Attachment)
	 */
	public List getAttachments() {
		return attachments;
	}

	public void addAttachment(ProtocolPage.Attachment attachment) {
		attachments.add(attachment);
	}

	/**
	 * One stroke: the samples from pen down to pen up. A sample position is an integer part in pen
	 * units and a fraction in eighths (0..7); the force is a byte and the timestamp is the pen's
	 * clock in milliseconds.
	 */
	public static class Stroke {

		private int capCounter;

		private short gridSize;

		private IntArray xInts = new IntArray();

		private ByteArray xFractions = new ByteArray();

		private IntArray yInts = new IntArray();

		private ByteArray yFractions = new ByteArray();

		private ByteArray forces = new ByteArray();

		private LongArray timestamps = new LongArray();

		public Stroke(int capCounter, short gridSize) {
			this.capCounter = capCounter;
			this.gridSize = gridSize;
		}

		public int getCapCounter() {
			return capCounter;
		}

		public short getGridSize() {
			return gridSize;
		}

		public void addSample(int xInt, byte xFraction, int yInt, byte yFraction, byte force,
				long timestamp) {
			xInts.append(xInt);
			xFractions.append(xFraction);
			yInts.append(yInt);
			yFractions.append(yFraction);
			forces.append(force);
			timestamps.append(timestamp);
		}

		public int getNumberOfSamples() {
			return timestamps.size();
		}

		public int getXInt(int i) {
			return xInts.get(i);
		}

		public byte getXFraction(int i) {
			return xFractions.get(i);
		}

		public int getYInt(int i) {
			return yInts.get(i);
		}

		public byte getYFraction(int i) {
			return yFractions.get(i);
		}

		public byte getForce(int i) {
			return forces.get(i);
		}

		public long getTimestamp(int i) {
			return timestamps.get(i);
		}
	}

	/**
	 * Data the pen attached to a page, such as a scanned barcode (type 1) or a push timestamp
	 * (type 2).
	 */
	public static class Attachment {

		private byte type;

		private long timestamp;

		private int capCounter;

		private byte[] data;

		public Attachment(byte type, long timestamp, int capCounter, byte[] data) {
			this.type = type;
			this.timestamp = timestamp;
			this.capCounter = capCounter;
			this.data = data;
		}

		public byte getType() {
			return type;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public int getCapCounter() {
			return capCounter;
		}

		public byte[] getData() {
			return data;
		}
	}
}
