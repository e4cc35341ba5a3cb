package com.milador.infra.core.protocol;

import java.util.Iterator;
import java.util.Map;

/**
 * A pen request: the pen's properties, its pages and the pidget that sent it.
 * <p>
 * <b>Format.</b> The pen-protocol bytes of a request, and so a .pgc pen file, are exactly the
 * {@link ProtocolVersion} header followed by the request. Version 1 of the request is, big-endian
 * throughout (java.io.DataOutputStream):
 * 
 * <pre>
 * short propertyCount
 *   propertyCount times: short propertyId, Value      (Value encoding: see Value)
 * short pageCount
 *   pageCount times:
 *     long pageAddress                                (PageAddress.longValue())
 *     int strokeCount
 *       strokeCount times:
 *         int capCounter, short gridSize, int sampleCount
 *         sampleCount times:
 *           int xInt, byte xFraction, int yInt, byte yFraction, byte force, long timestamp
 *     short attachmentCount
 *       attachmentCount times: byte type, long timestamp, int capCounter, int length, length bytes
 * long triggerPageAddress, short triggerPidgetId
 * </pre>
 * 
 * Property ids are those of <code>PropertySet</code>. Sample positions are pen units with a
 * fraction in eighths (0..7); timestamps are the pen's clock in milliseconds (the DAS_DIFF
 * property holds its offset). A page whose segment is <code>Styles.STYLE_SEGMENT</code> (4094)
 * is a style page with the address 4094.0.&lt;colour index&gt;.&lt;line width&gt;: each of its
 * strokes marks a time span, its first to its last sample timestamp, and every data stroke that
 * starts in such a span is drawn with that colour and width. The decoder joins pages that share
 * an address into one, in the order they came. Bytes after the trigger pidget are ignored.
 * {@link RequestEncoder} writes this format.
 */
public interface RequestDecoder {

	/**
	 * @return a new iterator over the pages (ProtocolPage), style pages included
	 */
	Iterator getPages();

	/**
	 * @return all properties, Short id to Value
	 */
	Map getProperties();

	/**
	 * @throws UnknownFieldException
	 *             if the request lacks the property
	 */
	Value getPropertyValue(short id) throws UnknownFieldException, WrongTypeException;

	/**
	 * @return the pidget whose tap sent the request
	 */
	PidgetAddress getTriggerPidgetAddress();
}
