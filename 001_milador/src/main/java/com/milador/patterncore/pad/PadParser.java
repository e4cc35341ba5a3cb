package com.milador.patterncore.pad;

import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PageAddressOverflowException;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a PAD (page application definition): the paper of an application, that is the page
 * addresses it owns and, for each page, its name, number, picture, size, attributes and its named
 * and typed areas, some of them pidgets (paper buttons and form fields).
 *
 * <h3>Format</h3>
 * A PAD is an XML document, read with the JDK's DOM parser. Sizes, offsets and bounds are in pen
 * space units; numbers are decimal, property and pidget ids may also be written 0x + hex.
 * <pre>
 * &lt;pad type="page-based"&gt;                    type: page-based, magic-box or push-data
 *   &lt;owns address="169.1.10.*"/&gt;               zero or more, "*" wildcards allowed
 *   &lt;license key="169.1.10.1" persist="true" properties="0x22 0x24"/&gt;   optional
 *   &lt;page address="169.1.10.2" name="Flowers" number="2" image="New_Flowers_1_200.png"
 *         width="600" height="800" offsetX="0" offsetY="0"&gt;
 *     &lt;attribute name="..." value="..."/&gt;        the page's attributes, zero or more
 *     &lt;area name="title" type="3" x="50" y="40" width="300" height="80" pidget="1"&gt;
 *       &lt;attribute name="kind" value="icr"/&gt;     the area's attributes, zero or more
 *     &lt;/area&gt;
 *   &lt;/page&gt;
 * &lt;/pad&gt;
 * </pre>
 * <ul>
 * <li><code>pad</code>: the root. <code>type</code> gives the PAD kind ({@link #getType()}):
 * <code>page-based</code> (5) chooses the PAD by the address of each written page;
 * <code>magic-box</code> (1) chooses it by the page of the magic box that sent the pen data, and
 * a written page that the PAD does not define takes the PAD's first page;
 * <code>push-data</code> (2) is a printed form whose page addresses the pen's push data gives; it
 * needs <code>pages</code>, the number of pages of the form.</li>
 * <li><code>owns</code>: a page address the PAD owns. Without any, the PAD owns the addresses of
 * its pages. Two PADs of one application must not own the same address.</li>
 * <li><code>license</code>: the standardized service licence ({@link PadLicense}): the key page
 * address <code>key</code>, <code>persist</code> (true or false, default false) and
 * <code>properties</code>, the pen property ids the application may read, separated by blanks.
 * A PAD without it has no licence.</li>
 * <li><code>page</code>: one page. <code>address</code> is its exact page address (no wildcards);
 * push-data pages have none: the n-th page element (from 0) is the form's page n, with the address
 * 0.0.0.n, and the last one also stands for the form's pages after it. <code>width</code> and
 * <code>height</code> are required; <code>name</code> (default ""), <code>number</code> (default:
 * its place in the PAD, from 1), <code>image</code> (the picture's path, default none) and
 * <code>offsetX</code>, <code>offsetY</code> (default 0) are optional.</li>
 * <li><code>area</code>: an area of its page. <code>name</code>, <code>type</code> (a PageArea type
 * code, e.g. 0 drawing area, 3 ICR field, 768 pidget area, 1289 delimiter of logical books) and the
 * bounds <code>x</code>, <code>y</code>, <code>width</code>, <code>height</code> on the page are
 * required; <code>pidget</code>, the pidget id, makes the area a pidget.</li>
 * <li><code>attribute</code>: a <code>name</code> and <code>value</code> pair of its page or area.
 * Pidget areas use these attribute names for their values:
 *   <ul>
 *   <li><code>kind</code>: <code>icr</code> for a text field, <code>checkbox</code> for a box that
 *   is ticked by writing in it;</li>
 *   <li><code>text</code>: the text of an icr field (this library does no handwriting
 *   recognition);</li>
 *   <li><code>value</code>: the value of a ticked checkbox.</li>
 *   </ul></li>
 * </ul>
 */
public class PadParser
{
	/** PAD kind: the PAD is chosen by the page of the magic box. */
	public static final int TYPE_MAGIC_BOX = 1;

	/** PAD kind: a push-data (print on demand) form. */
	public static final int TYPE_PUSH_DATA = 2;

	/** PAD kind: the PAD is chosen by the page address. */
	public static final int TYPE_PAGE_BASED = 5;

	private int type;

	private int numberOfPages;

	private List ownedAddresses = new ArrayList();

	private List pages = new ArrayList();

	private PadLicense padLicense = null;

	/**
	 * Reads the PAD in a file.
	 */
	public PadParser(File padFile) throws PadException, IOException
	{
		InputStream in = new FileInputStream(padFile);
		try {
			parse(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the PAD from a stream.
	 */
	public PadParser(InputStream in) throws PadException
	{
		parse(in);
	}

	/**
	 * @return the PAD kind: {@link #TYPE_MAGIC_BOX}, {@link #TYPE_PUSH_DATA} or
	 *         {@link #TYPE_PAGE_BASED}
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * @return the number of pages: for a push-data PAD the number of pages of its form, else the
	 *         number of pages the PAD defines
	 */
	public int getNumberOfPages()
	{
		return numberOfPages;
	}

	/**
	 * @return the page addresses the PAD owns, each a PageAddress, wildcards allowed
	 */
	public List getOwnedAddresses()
	{
		return Collections.unmodifiableList(ownedAddresses);
	}

	/**
	 * @return the pages the PAD defines
	 */
	public PadPages getPages()
	{
		return new PadPages(pages);
	}

	/**
	 * @return the PAD's standardized service licence, or null when it has none
	 */
	public PadLicense getPadLicense()
	{
		return padLicense;
	}

	private void parse(InputStream in) throws PadException
	{
		Element pad;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Errors become the PadException below instead of also being printed.
			builder.setErrorHandler(new DefaultHandler());
			pad = builder.parse(in).getDocumentElement();
		} catch(Exception e) {
			throw new PadException("PAD is no XML document", e);
		}
		if (!pad.getTagName().equals("pad"))
			throw new PadException("PAD root element is <" + pad.getTagName() + ">, not <pad>");

		String typeName = pad.getAttribute("type");
		if (typeName.equals("page-based"))
			type = TYPE_PAGE_BASED;
		else if (typeName.equals("magic-box"))
			type = TYPE_MAGIC_BOX;
		else if (typeName.equals("push-data"))
			type = TYPE_PUSH_DATA;
		else
			throw new PadException("unknown PAD type '" + typeName + "'");

		List owns = children(pad, "owns");
		for (int i = 0; i < owns.size(); i++)
			ownedAddresses.add(address((Element)owns.get(i)));

		List licenses = children(pad, "license");
		if (!licenses.isEmpty())
			padLicense = license((Element)licenses.get(0));

		List pageElements = children(pad, "page");
		for (int i = 0; i < pageElements.size(); i++) {
			Element page = (Element)pageElements.get(i);
			PageAddress pageAddress;
			if (type == TYPE_PUSH_DATA) {
				pageAddress = new PageAddress(i);
			} else {
				pageAddress = address(page);
				if (pageAddress.getMagnitude() < PageAddress.PAGE)
					throw new PadException("page address " + pageAddress + " is no single page");
			}
			pages.add(new PadPage(pageAddress,
								  page.getAttribute("name"),
								  number(page, "number", i + 1),
								  page.hasAttribute("image") ? page.getAttribute("image") : null,
								  number(page, "width"),
								  number(page, "height"),
								  number(page, "offsetX", 0),
								  number(page, "offsetY", 0),
								  attributes(page),
								  areas(page)));
		}

		if (ownedAddresses.isEmpty() && type != TYPE_PUSH_DATA) {
			for (int i = 0; i < pages.size(); i++)
				ownedAddresses.add(((PadPage)pages.get(i)).getAddress());
		}

		if (type == TYPE_PUSH_DATA) {
			numberOfPages = number(pad, "pages");
			if (pages.isEmpty())
				throw new PadException("push-data PAD defines no page");
		} else {
			numberOfPages = pages.size();
		}
	}

	private PadLicense license(Element license) throws PadException
	{
		StringTokenizer ids = new StringTokenizer(license.getAttribute("properties"));
		short[] allowedPropertyIds = new short[ids.countTokens()];
		try {
			for (int i = 0; i < allowedPropertyIds.length; i++)
				allowedPropertyIds[i] = Integer.decode(ids.nextToken()).shortValue();
		} catch(NumberFormatException e) {
			throw new PadException("license: property id is no number", e);
		}
		return new PadLicense(allowedPropertyIds,
							  address(license, "key"),
							  Boolean.valueOf(license.getAttribute("persist")).booleanValue());
	}

	private List areas(Element page) throws PadException
	{
		List areas = new ArrayList();
		List areaElements = children(page, "area");
		for (int i = 0; i < areaElements.size(); i++) {
			Element area = (Element)areaElements.get(i);
			short pidgetId = -1;
			if (area.hasAttribute("pidget")) {
				try {
					pidgetId = Short.decode(area.getAttribute("pidget")).shortValue();
				} catch(NumberFormatException e) {
					throw new PadException("area pidget id is no number", e);
				}
			}
			areas.add(new PadPage.Area(area.getAttribute("name"),
									   number(area, "type"),
									   new Rectangle(number(area, "x"), number(area, "y"),
													 number(area, "width"), number(area, "height")),
									   attributes(area),
									   pidgetId));
		}
		return areas;
	}

	private static Map attributes(Element element)
	{
		Map attributes = new HashMap();
		List attributeElements = children(element, "attribute");
		for (int i = 0; i < attributeElements.size(); i++) {
			Element attribute = (Element)attributeElements.get(i);
			attributes.put(attribute.getAttribute("name"), attribute.getAttribute("value"));
		}
		return attributes;
	}

	private static PageAddress address(Element element) throws PadException
	{
		return address(element, "address");
	}

	private static PageAddress address(Element element, String name) throws PadException
	{
		String text = element.getAttribute(name);
		try {
			return new PageAddress(text);
		} catch(MalformedPageAddressException e) {
			throw new PadException("<" + element.getTagName() + "> " + name + " '" + text
								   + "' is no page address", e);
		} catch(PageAddressOverflowException e) {
			throw new PadException("<" + element.getTagName() + "> " + name + " '" + text
								   + "' is no page address", e);
		}
	}

	private static int number(Element element, String name, int defaultValue) throws PadException
	{
		return element.hasAttribute(name) ? number(element, name) : defaultValue;
	}

	private static int number(Element element, String name) throws PadException
	{
		try {
			return Integer.parseInt(element.getAttribute(name));
		} catch(NumberFormatException e) {
			throw new PadException("<" + element.getTagName() + "> " + name + " '"
								   + element.getAttribute(name) + "' is no number", e);
		}
	}

	/** The child elements of element with the given name, in document order. */
	private static List children(Element element, String name)
	{
		List children = new ArrayList();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
				children.add(node);
		}
		return children;
	}
}
