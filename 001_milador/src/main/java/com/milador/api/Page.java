package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a DigitalPen page containing pen strokes.
 * <br />A page normally contains pen data, but can also be empty.
 * The empty page can for example represent a blank page in an order form.
 * <br /> <br />An undefined page is not registered in the ordersystem.
 * <br />A defined page after logical or form splitting contains pen stroke data.
 *
 */
public interface Page extends Renderable {
    /**
     * Get the logical pages within the current page.<br />
     * When splitting paper pages into multiple logical pages, this method is usable
     * on pages where you are unsure how many logical pages are within the current page.
     * For more information and tips see: {@link Pen#split()}.
     * <br />Note that the logical pages do not contain any real pen strokes of their own,
     * instead, pen stroke data is cropped from the paper page depending on pen stroke
     * attributes LOG_POS.
     *
     * @return Iterator contains PageImpl
     * @throws PageException
     * @throws PageAreaException
     * @throws IllegalValueException
     */
    Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException;

    /**
     * Get specific type of logical pages within the current page.
     *
     * @param pageType the type of logical pages
     * @return Iterator contains PageImpl
     * @throws PageException
     * @throws PageAreaException
     * @throws IllegalValueException
     */
    Iterator getLogicalPages(int pageType) throws PageException, PageAreaException, IllegalValueException;

    /**
     * Get those logical pages within the current page that have a page area with
     * the specific name.
     *
     * @param areaName the name of the page area to look for
     * @return Iterator contains PageImpl
     * @throws PageException
     * @throws PageAreaException
     * @throws NoSuchAreaException
     */
    Iterator getLogicalPages(String areaName) throws PageException, PageAreaException, NoSuchAreaException;

    /**
     * Get those logical pages within the current page that have page areas 
     * of the specific types.
     *
     * @param areaTypes contains the types of the page areas to look for
     * @return Iterator contains PageImpl
     * @throws PageException
     * @throws PageAreaException
     * @throws NoSuchAreaException
     */
    Iterator getLogicalPages(int[] areaTypes) throws PageException, PageAreaException, NoSuchAreaException;

    /**
     * A logical page is defined by a logical position, which is used to know
     * where this logical page is defined within the cartesian orderpapercoordinate system.
     * <br />To create it the page needs to furst know wether the position is from
     * a local or central origin.
     * <br />In the case of a page having a single local origin (single book case),
     * it will compute the logical page relative to that origin.
     * <br />In the case of a page having several local origins (multiple book case),
     * LOG_POS will be understood as global coordinates to be mapped onto one local
     * origin.
     * <br />Finally, when LOG_POS i encoded in central coordinates,
     * <br /><code>getLogicalPages(strokes);<br /></code> contains all the logical
     * pages that have an local origin defined relatively to current origin, and
     * for each of this local origin, will perform local origin mapping as above.
     *
     * @param strokes strokes that form this page
     * @return the created logical page
     * @throws PageException
     * @throws IllegalValueException
     */
    Page createLogicalPage(PenStrokes strokes) throws PageException, IllegalValueException;

    /**
     * @return formatted address as a String
     */
    String getPageAddress();

    /**
     * @return name of the page
     */
    String getPageName();

    /**
     * @return the pagenumber of the page
     */
    int getPageNumber();

    /**
     * Get the value of the icr pidget with the specific poem (nth appearance of
     * this pidget on this page)
     * <pre>
     * Example:
     *  to get the value of an icr pidget with poem=2 do:
     *      page.getICRText((short) 2);
     * </pre>
     *
     * @param poem
     * @return icrText
     * @throws NoSuchPidgetException
     * @throws WrongTypeException
     */
    String getICRText(short poem) throws NoSuchPidgetException, WrongTypeException;

    /**
     * Gets the value of the identified pidget.
     * <pre>
     * Example:
     *  to get the value of an icr pidget with poem=2 do:
     *      page.getValue((short) 2);
     * For non-quantative pidgets sufficient pidget id would be:
     *      page.getValue((short) 0);
     * </pre>
     *
     * @param pidgetId used to uniquely identify the pidget
     * @return value
     * @throws NoSuchPidgetException
     * @throws WrongTypeException
     */
    String getValue(short pidgetId) throws NoSuchPidgetException, WrongTypeException;

    /**
     * Determine wether this page containes a specific PageArea
     *
     * @param areaName the name of the pageArea
     * @return true if the Page containes the named PageArea, otherwise false
     */
    boolean hasPageArea(String areaName);

    /**
     * Returns a PageArea of the page.
     *
     * @param areaName the name of the pageArea that is in the Page
     * @return PageArea matching the specific pageArea name
     * @throws NoSuchAreaException
     */
    PageArea getPageArea(String areaName) throws NoSuchAreaException;

    /**
     * Returns all PageAreas of a specific type on this page.
     *
     * @param areaType type of pageArea to retrieve from this page
     * @return Iterator containing all PageAreas of a given type
     * @throws IllegalValueException
     */
    Iterator getPageAreas(int areaType) throws IllegalValueException;

    /**
     * Returns all PageAreas present on this page.
     *
     * @return Iterator containing all PageAreas present on this page
     */
    Iterator getPageAreas();

    /**
     * Determines wether this page contains penstrokes,
     * can eg be false if no attribute FORM_ID is set,
     * or if this page represents multiple pages possible to split.
     *
     * @return true if page contains penstrokes, false if not
     * @throws PageException
     */
    boolean hasPenStrokes() throws PageException;

    /**
     * Returns the penStrokes belonging to this page
     *
     * @return the penstrokes on this page
     * @throws PageException
     */
    PenStrokes getPenStrokes() throws PageException;

    /**
     * Determine whether a (checkbox) pidget was checked or not.
     *
     * @param poem of the pidget to be examined
     * @return true if pidget was checked, false if not
     * @throws NoSuchPidgetException
     */
    boolean isChecked(short poem) throws NoSuchPidgetException;

    /**
     * Gets the image file of the page
     *
     * @return string containing the filepath for this images location
     */
    String getImage();

    /**
     * Returns the attribute matching the specified key
     *
     * @param key used to get the matching attribute
     * @return Attribute
     */
    String getAttribute(String key);

    /**
     * Returns An image containing strokes within this page
     *
     * @return An image containing strokes within this page
     * @throws Exception if the render operation fails
     */
    Image render() throws Exception;

    /**
     * @return bounds of this page in OPC units
     */
    Bounds getBounds();

    /**
     * Returns only page attributes.<br />
     * The map is editable, but changes doesn't apply
     *
     * @return Map of the page attributes
     */
    Map getAttributes();

    /**
     * Returns a Map with the pidget IDs as keys and all pidget attributes
     * associated with that ID.
     *
     * @return Map of pidget attributes, or an empty Map if pidgets doesn't exist
     */
    Map getPagesAttributes();

    /**
     * @return true if Page doesn't contain attributes
     */
    boolean isEmpty();

    /**
     * @return default pen stroke bounds height
     */
    int getDefaultRenderingHeight();

    /**
     * @return default pen stroke bounds width
     */
    int getDefaultRenderingWidth();

    /**
     * @return pen stroke bounds X origin in pen space units
     */
    int getOffsetX();

    /**
     * @return pen stroke bounds Y origin in pen space units
     */
    int getOffsetY();

    /**
     * @return the book in PenCoordinates
     */
    int getBook();

    /**
     * @return the shelf in PenCoordinates, -1 if unavailable
     */
    int getShelf();

    /**
     * @return the segment in PenCoordinates, -1 if unavailable
     */
    int getSegment();

    /**
     * Returns <tt>true</tt> if this page contains attachments.
     *
     * @return <tt>true</tt> if there are attachments
     * @throws PageException
     */
    boolean hasAttachments() throws PageException;


    /**
     * Returns an Iterator of all attachments available for this page.
     *
     * @return Iterator containing <tt>Attachment</tt>s
     * @throws PageException
     */
    Iterator getAttachments() throws PageException;
}
