package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A page of paper that the pen wrote on: its strokes come from the pen's protocol page, its name,
 * number, picture, size, areas, pidgets and attributes from the PAD page.
 * <br />The strokes are built when first asked for, not in initiate(): pages are initiated while
 * the pen converts its pages, and the pen's style pages, which colour the strokes, are known only
 * when that is done.
 * <br />Logical pages are the page's strokes divided by time at the strokes in delimiter areas
 * (see DelimiterSet); each is a copy of this page holding one part of the strokes.
 * <br />Pidget values are read from the pidget area's attributes as PadParser documents them:
 * <code>kind</code> (icr or checkbox), <code>text</code> and <code>value</code>. A pidget is
 * checked, and has a text or value, when its area holds strokes.
 */
class PageImpl implements Page, Cloneable
{
	/** The area type that delimits logical pages and books unless others are named. */
	static final int DEFAULT_DELIMITER_TYPE = 1289;

	private Pen pen;
	private ProtocolPage protocolPage;
	private PageAddress pageAddress;
	private PadParserPage padParserPage;
	private long transactionId;
	private long penId;
	private long timeDiff;

	/** cache field, built from the protocol page when first asked for */
	private PenStrokes penStrokes = null;

	/** cache field, PageAreaImpl */
	private List pageAreas = null;

	PageImpl() {
	}

	/**
	 * @param pen the pen whose style pages colour the strokes
	 * @param protocolPage the page as the pen sent it; null for a page without strokes
	 * @param padPage the PAD page
	 * @param padParserPage the PAD page's data; null for a page that no PAD defines
	 * @param padParser the PAD
	 * @param transactionId the transaction id of the strokes
	 * @param penId the pen id of the strokes
	 * @param timeDiff what is added to the pen clock to give times
	 */
	void initiate(Pen pen, ProtocolPage protocolPage, PadPage padPage, PadParserPage padParserPage,
			PadParser padParser, long transactionId, long penId, long timeDiff) {
		this.pen = pen;
		this.protocolPage = protocolPage;
		if (protocolPage != null)
			this.pageAddress = protocolPage.getPageAddress();
		this.padParserPage = padParserPage;
		this.transactionId = transactionId;
		this.penId = penId;
		this.timeDiff = timeDiff;
	}

	/**
	 * For pages without a protocol page: their address and strokes.
	 */
	void initiate(PadParserPage padParserPage, PageAddress pageAddress, PenStrokes penStrokes) {
		this.padParserPage = padParserPage;
		this.pageAddress = pageAddress;
		this.penStrokes = penStrokes;
	}

	/**
	 * @return the logical pages holding strokes, delimited by the areas of type
	 * DEFAULT_DELIMITER_TYPE; the whole page when none holds strokes
	 */
	public Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException {
		DelimiterSet delimiters = new DelimiterSet();
		delimiters.add(this, new int[] { DEFAULT_DELIMITER_TYPE });
		return logicalPages(delimiters);
	}

	/**
	 * @return the logical pages holding strokes, delimited by the areas of this type
	 */
	public Iterator getLogicalPages(int pageType) throws PageException, PageAreaException, IllegalValueException {
		DelimiterSet delimiters = new DelimiterSet();
		delimiters.add(this, pageType);
		return logicalPages(delimiters);
	}

	/**
	 * @return the logical pages holding strokes, delimited by the area of this name
	 * @throws NoSuchAreaException if the page has no such area
	 */
	public Iterator getLogicalPages(String areaName) throws PageException, PageAreaException, NoSuchAreaException {
		getPageArea(areaName);
		DelimiterSet delimiters = new DelimiterSet();
		delimiters.add(this, areaName);
		return logicalPages(delimiters);
	}

	/**
	 * @return the logical pages holding strokes, delimited by the areas of these types
	 */
	public Iterator getLogicalPages(int[] areaTypes) throws PageException, PageAreaException, NoSuchAreaException {
		DelimiterSet delimiters = new DelimiterSet();
		delimiters.add(this, areaTypes);
		return logicalPages(delimiters);
	}

	/**
	 * @return the logical pages that hold strokes, in time order
	 */
	private Iterator logicalPages(DelimiterSet delimiters) throws PageException {
		PenStrokes[] parts = delimiters.split(getPenStrokes());
		return new EmptyPageFilteringIterator(new AbstractPageIterator(parts) {
			public Page getParent(int i) { return PageImpl.this; }
		});
	}

	/**
	 * @return a copy of this page holding the given strokes instead of its own
	 * @throws IllegalValueException if strokes is null
	 */
	public Page createLogicalPage(PenStrokes strokes) throws PageException, IllegalValueException {
		if (strokes == null)
			throw new IllegalValueException("A logical page needs strokes");
		try {
			PageImpl logicalPage = (PageImpl) clone();
			logicalPage.penStrokes = strokes;
			logicalPage.pageAreas = null;
			return logicalPage;
		} catch (CloneNotSupportedException e) {
			throw new PageException("Could not create a logical page of " + getPageAddress(), e);
		}
	}

	public String getPageAddress() {
		return pageAddress.toString();
	}

	PageAddress getPageAddressValue() {
		return pageAddress;
	}

	public String getPageName() {
		return padParserPage.getName();
	}

	public int getPageNumber() {
		return padParserPage.getNumber();
	}

	/**
	 * @return the text of the icr pidget, null while its field holds no strokes
	 * @throws WrongTypeException if the pidget is no icr field
	 */
	public String getICRText(short poem) throws NoSuchPidgetException, WrongTypeException {
		PageAreaImpl pidget = getPidget(poem);
		if (!PageAreaImpl.KIND_ICR.equals(pidget.getAttribute(PageAreaImpl.KIND)))
			throw new WrongTypeException("Pidget " + poem + " on page " + getPageAddress() + " is no icr field");
		return pidget.getText();
	}

	/**
	 * @return the text of an icr pidget or the value of a checkbox, null while its area holds no
	 * strokes
	 * @throws WrongTypeException if the pidget is neither
	 */
	public String getValue(short pidgetId) throws NoSuchPidgetException, WrongTypeException {
		PageAreaImpl pidget = getPidget(pidgetId);
		String kind = pidget.getAttribute(PageAreaImpl.KIND);
		if (PageAreaImpl.KIND_ICR.equals(kind))
			return pidget.getText();
		if (PageAreaImpl.KIND_CHECKBOX.equals(kind))
			return pidget.hasPenStrokes() ? pidget.getAttribute(PageAreaImpl.VALUE) : null;
		throw new WrongTypeException("Pidget " + pidgetId + " on page " + getPageAddress() + " has no value");
	}

	/**
	 * @return true if the pidget's area holds strokes
	 */
	public boolean isChecked(short poem) throws NoSuchPidgetException {
		return getPidget(poem).hasPenStrokes();
	}

	private PageAreaImpl getPidget(short pidgetId) throws NoSuchPidgetException {
		Iterator i = getAreaList().iterator();
		while (i.hasNext()) {
			PageAreaImpl area = (PageAreaImpl) i.next();
			if (area.getPidgetId() == pidgetId && pidgetId != -1)
				return area;
		}
		throw new NoSuchPidgetException("No pidget " + pidgetId + " on page " + getPageAddress());
	}

	public boolean hasPageArea(String areaName) {
		try {
			getPageArea(areaName);
			return true;
		} catch (NoSuchAreaException e) {
			return false;
		}
	}

	public PageArea getPageArea(String areaName) throws NoSuchAreaException {
		Iterator i = getAreaList().iterator();
		while (i.hasNext()) {
			PageArea area = (PageArea) i.next();
			if (area.getName().equals(areaName))
				return area;
		}
		throw new NoSuchAreaException("No area '" + areaName + "' on page " + getPageAddress());
	}

	/**
	 * @throws IllegalValueException if the type is negative: no area type is
	 */
	public Iterator getPageAreas(int areaType) throws IllegalValueException {
		if (areaType < 0)
			throw new IllegalValueException("No area type: " + areaType);
		List areas = new ArrayList();
		Iterator i = getAreaList().iterator();
		while (i.hasNext()) {
			PageArea area = (PageArea) i.next();
			if (area.getType() == areaType)
				areas.add(area);
		}
		return areas.iterator();
	}

	public Iterator getPageAreas() {
		return getAreaList().iterator();
	}

	/**
	 * @return the page's areas and pidgets, PageAreaImpl
	 */
	private List getAreaList() {
		if (pageAreas == null) {
			pageAreas = new ArrayList();
			Iterator i = getPadAreas().iterator();
			while (i.hasNext()) {
				pageAreas.add(new PageAreaImpl(this, (PadPage.Area) i.next()));
			}
		}
		return pageAreas;
	}

	/**
	 * @return the areas that the PAD page defines, PadPage.Area
	 */
	List getPadAreas() {
		return padParserPage.getAreas();
	}

	public boolean hasPenStrokes() throws PageException {
		return getPenStrokes().getIterator().hasNext();
	}

	/**
	 * @return the page's strokes, with the colours and widths of the pen's style pages
	 */
	public PenStrokes getPenStrokes() throws PageException {
		if (penStrokes == null) {
			StyleMap styleMap = null;
			if (pen instanceof PenImpl && ((PenImpl) pen).hasStyleMap())
				styleMap = ((PenImpl) pen).getStyleMap();
			PenStrokes strokes = PenStrokesFactory.create();
			strokes.setStrokeTransactionId(transactionId);
			strokes.setStrokePenId(penId);
			strokes.setStrokeTimeDiff(timeDiff);
			Iterator i = protocolPage.getStrokes().iterator();
			while (i.hasNext()) {
				ProtocolPage.Stroke stroke = (ProtocolPage.Stroke) i.next();
				PenStrokeImpl ps = new PenStrokeImpl();
				for (int s = 0; s < stroke.getNumberOfSamples(); s++) {
					ps.addSample(stroke.getXInt(s), stroke.getXFraction(s), stroke.getYInt(s),
							stroke.getYFraction(s), stroke.getForce(s), stroke.getTimestamp(s));
				}
				ps.setCapCounter(stroke.getCapCounter());
				ps.setGridSize(stroke.getGridSize());
				ps.setTransactionId(transactionId);
				ps.setPenId(penId);
				ps.setTimeDiff(timeDiff);
				if (styleMap != null)
					styleMap.applyStyle(ps);
				strokes.addPenStroke(ps);
			}
			Log.trace(this, "getPenStrokes: page " + getPageAddress() + " has "
					+ protocolPage.getStrokes().size() + " strokes");
			penStrokes = strokes;
		}
		return penStrokes;
	}

	/**
	 * Attachments carry no strokes, so these are the page's strokes.
	 */
	public PenStrokes getPenStrokesAndAttachmentStrokes() throws PageException {
		return getPenStrokes();
	}

	public String getImage() {
		return padParserPage.getImage();
	}

	public String getAttribute(String key) {
		return (String) getAttributes().get(key);
	}

	/**
	 * @return the page drawn: its strokes on white, as large as the page
	 */
	public Image render() throws Exception {
		return PenStrokesImpl.render(getPenStrokes(), getOffsetX(), getOffsetY(),
				getDefaultRenderingWidth(), getDefaultRenderingHeight());
	}

	/**
	 * @return the page's rectangle in pen space: its offsets and size
	 */
	public Bounds getBounds() {
		return BoundsFactory.create(new Rectangle(getOffsetX(), getOffsetY(),
				getDefaultRenderingWidth(), getDefaultRenderingHeight()));
	}

	public Map getAttributes() {
		return new HashMap(padParserPage.getAttributes());
	}

	/**
	 * @return pidget id (Short) to a Map of that pidget's attributes
	 */
	public Map getPagesAttributes() {
		Map pidgets = new HashMap();
		Iterator i = getAreaList().iterator();
		while (i.hasNext()) {
			PageAreaImpl area = (PageAreaImpl) i.next();
			if (area.getPidgetId() != -1)
				pidgets.put(new Short(area.getPidgetId()), area.getAttributes());
		}
		return pidgets;
	}

	public boolean isEmpty() {
		return getAttributes().isEmpty();
	}

	public int getDefaultRenderingHeight() {
		return padParserPage.getHeight();
	}

	public int getDefaultRenderingWidth() {
		return padParserPage.getWidth();
	}

	public int getOffsetX() {
		return padParserPage.getOffsetX();
	}

	public int getOffsetY() {
		return padParserPage.getOffsetY();
	}

	public int getBook() {
		return pageAddress.getBook();
	}

	public int getShelf() {
		return pageAddress.getShelf();
	}

	public int getSegment() {
		return pageAddress.getSegment();
	}

	public boolean hasAttachments() throws PageException {
		return getAttachments().hasNext();
	}

	/**
	 * @return the attachments the pen sent with the page, Attachment
	 */
	public Iterator getAttachments() throws PageException {
		if (protocolPage == null)
			return Collections.EMPTY_LIST.iterator();
		List attachments = new ArrayList();
		Iterator i = protocolPage.getAttachments().iterator();
		while (i.hasNext()) {
			attachments.add(new AttachmentImpl((ProtocolPage.Attachment) i.next()));
		}
		return attachments.iterator();
	}
}
