package com.milador.api;

import java.awt.Image;
import java.util.Map;

/**
 * Represents a location on a DigitalPen page that is used to map different areas.
 * 
 */
public interface PageArea extends Renderable {
    /**
     * Area type codes as returned by getType(). Values are not unique across names, so check the
     * duplicates below before adding a new one.
     */
    int DRAWING_AREA = 0; // pagearea is a drawing area
    int MAGIC_BOX = 1; // pagearea is an openservice magicbox
    int CORE_MAGIC_BOX = 2; // pagearea is an openservice magicbox created through sdk
    /**
     * Shares value 1 with MAGIC_BOX, so getType() cannot tell the two apart, and a switch cannot
     * list both as case labels.
     */
    int OPEN_SERVICE_MAGIC_BOX = 1; // pagearea is an openservice magicbox
    int DAS_MAGIC_BOX = 4; // pagearea is an das magicbox
    /**
     * Shares value 2 with CORE_MAGIC_BOX, so the same switch restriction applies.
     */
    int STANDARDIZED_SERVICE_MAGIC_BOX = 2; // pagearea is a standardized magicbox
    int ICR_FIELD = 3; // pagearea is an ICR field
    int LOCAL_ACTION_BOX = 5; // pagearea is a local action box
    int SERVICE_SELECTION_BOX = 7; // pagearea is a service selection box
    int DEVICE_SELECTION_BOX = 8; // pagearea is a device selection box
    int BUZZ_PIDGET_BOX_1 = 10; // pagearea is a buzz pidget 1 box
    int BUZZ_PIDGET_BOX_2 = 11; // pagearea is a buzz pidget 2 box
    int BUZZ_PIDGET_BOX_3 = 12; // pagearea is a buzz pidget 3 box
    int BUZZ_PIDGET_BOX_4 = 13; // pagearea is a buzz pidget 4 box
    /**
     * These three step by 256 (256, 512, 768), above every other value in this interface, so they
     * do not collide with the small codes.
     */
    int USER_AREA = 256; //pagearea is some sort of shape or graph (a custom style)
    int PIDGET_GROUP = 512; // pagearea is a pigdet group (A bin belongs to a pidget area and they have a lot of other properties even if a pigdet group is just actually a user defined area)
    int PIDGET_AREA = 768; // pagearea is a pidget area
    /**
     * The SERVICE_DAS_ values reuse 0 to 5, overlapping the area types above, so a bare int does
     * not say which of the two sets it belongs to.
     */
    int SERVICE_DAS_GENERIC = 0; // pagearea is a generic service selction box with no DAS service attached
    int SERVICE_DAS_PAGE = 1; // pagearea is a service selection box with page DAS service
    int SERVICE_DAS_BOOK = 2; // pagearea is a service selection box with book DAS service
    int SERVICE_DAS_ALL_FORMS = 3;
    int SERVICE_DAS_ALL_NOTEANDORG = 4;
    int SERVICE_DAS_ALL = 5;
    /**
     * 413 and 414 are adjacent and clash with no other constant in this interface.
     */
    int PGC_SEND_PAGE = 413; // pgc.send_page service selection box PageArea
    int PGC_SEND_BOOK = 414; // pgc.send_book service selection box PageArea

    /**
     * Gets the name of this pageArea
     *
     * @return the name of this pageArea
     */
    String getName();

    /**
     * Gets the bounds of this pageArea in OPC units
     *
     * @return the bounds of the StrokePage in OPC units, or null if no bounds are set.
     */
    Bounds getBounds();

    /**
     * Gets the type of this pageArea
     *
     * @return the type of this pageArea
     */
    int getType();

    /**
     * @return true if this pagearea has penstrokes, false if not
     */
    boolean hasPenStrokes();

    /**
     * @return PenStrokes in the bounds of this pageArea
     * @throws PageAreaException
     */
    PenStrokes getPenStrokes() throws PageAreaException;

    /**
     * Return PenStrokes in the bounds of this pageArea.<br />
     * Any parts of the stroke that are outside the pageArea will be cropped away
     *
     * @return PenStrokes in the bounds of this pageArea
     * @throws PageAreaException
     */
    PenStrokes getCroppedPenStrokes() throws PageAreaException;

    /**
     * Gets the requested attribute for this pageArea
     *
     * @param attrName name of the attribute for requested attribute value
     * @return attribute for this pageArea
     */
    String getAttribute(String attrName);

    /**
     * Gets all attributes for this pageArea
     * <br />the map can be edited, but changes doesn't apply.
     *
     * @return map containing all attributes for this pageArea
     */
    Map getAttributes();

    /**
     * @return An image containing strokes within this pageArea
     */
    Image render();

    /**
     * This function returns the textdata inside the pagearea.
     *
     * @return string containing the data this pagearea designates
     */
    String toString();

    /**
     * set and get the height of image
     *
     * @return default pen stroke bounds height
     */
    int getDefaultRenderingHeight();

    /**
     * set and get the width of the image
     *
     * @return default pen stroke bounds width
     */
    int getDefaultRenderingWidth();

    /**
     * @return the pen stroke bounds x offset in pen space units
     */
    int getOffsetX();

    /**
     * @return the pen stroke bounds y offset in pen space units
     */
    int getOffsetY();


}
