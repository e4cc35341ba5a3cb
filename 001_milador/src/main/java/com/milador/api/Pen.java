package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 *  The pen interface represents the top level api object used to access
 *  the contents from the pen. Through this you are able to:
 * <ul><li>read basic pen related information</li>
 * <li> handle pen data
 * <ul><li>split into pages</li>
 * <li> split into forms</li>
 * <li> split into booleans</li>
 * <li> split by icr</li>
 * <li> split by pidget</li>
 * <li> split by page area</li></ul>
 * </li>
 * </ul>
 */
public interface Pen {
    /**
     * Values are distinct single bits (1, 2, 4, 8), so ORing any of them gives a unique number,
     * for example OWNER_EMAIL | OWNER_DATA = 5.
     */
    short OWNER_EMAIL = 1;
    short PEN_DATA = 2;
    short OWNER_DATA = 4;
    short OWNER_MOBILE_PHONE = 8;

    /**
     * I/O failures on the given stream surface as IOException.
     */
    void write( OutputStream out ) throws IOException;

    /**
     * May refuse with NotAllowedException; hasApplicationName() is the matching query.
     */
    void setApplicationName( String name )
            throws NotAllowedException, IllegalValueException;

    boolean hasApplicationName();

    String getProtocolVersion();

    Iterator getPages() throws PageException ;

    /**
     * Default to true in base case
     * If true, append the following to all StrokesPages pageAttributes discovered during a getPages call if not already there:
     * Collects the content from all pen strokes on a page and compiles it to a hashtable with the pidget ids as keys.
     * these extra attributes should contain all pidget attributes from the <code>PidgetImp</code>
     * If false, don't append or sort by pidget id.
     * @param sortByPidgetId
     * @return pages
     * @throws PageException
     */
    Iterator getPages( final boolean sortByPidgetId ) throws PageException;

    /**
     * This method is used when you only are interested in the register
     * within the pen that have belonged to defined pages in OPC,
     * but there is no need to do any kind of splitting.
     *
     * @return the defined page addresses
     */
    Iterator getPageAddresses();

    Iterator getPropertyIds();

    /**
     * This will perform all the split operations, available for the pen default settings:
     * Next split operation;
     * <ol>
     * <li>Split on pen level, into Undefined pages and Defined pages</li>
     * <li> the defined pages are split into sub classes</li>
     * </ol>
     * Undefined pages includes pages that haventt been defined in Orderwork, or
     * haven't received correct attributes integer.
     * <br />The undefined pages are described as a form in getUndefinedPages();
     * <code>Pen.getProperty(Pen.MAGIC_BOX_ID)</code> can be used to fetch the MAGIC_BOX_ID initially used,
     * <code>Pen.getProperty(Pen.MAGIC_BOX_PAGE)</code> can be used to fetch the MAGIC_BOX_PAGE initially used.
     * <br />By splitting the undefined pages on MagicBox, you will automatically land in the pages,
     * even if they haven't been properly defined.
     *
     * @return the split pens
     */
    Iterator split();

    /**
     * This is for splitting the defined pages within a pen,
     * into only specific descriptions, to neglect the other defined pages.
     * <br /> <code>split( new Short( short[]{ 1 } ) { null } </code>
     * <br /> will split pen into forms with formIds 1
     * <br /> <code>split( null,{ new String[]{ "user1" } } </code>
     * <br /> will split pen into pens for packages starting with "user1"
     * <br /> <code>split( new String[]{ "org1" }, new String[]{ "user2" } )</code>
     * <br /> will split pen into pens for forms with descriptions starting with "org1",
     * and pens for pidgets starting with "user2"
     * <br /> <code> split( null, null ) </code>
     * <br /> will iterate through split(), and return for both pens "pen data" and pages
     * <br /> <code> Iterator iterator = split( new String[]{ "org1" }, new Short[]{ short[]{ 1, 2 } ) )</code>
     * <br /> will return first the pens for forms with descriptions starting with "org1",
     * and then the filtered forms within the pens.
     *
     * @param descriptions description must start with this to be split on
     * @return pens split into pens and pages
     */
    Iterator split( final String[] descriptions ) throws IllegalValueException;

    /**
     * This is for splitting the defined pages within a pen,
     * into only specific descriptions, to neglect the other defined pages.
     * <br /> <code>split( new Short( short[]{ 1 } ) { null } </code>
     * <br /> will split pen into forms with formIds 1
     * <br /> <code>split( null,{ new String[]{ "user1" } } </code>
     * <br /> will split pen into pens for packages starting with "user1"
     * <br /> <code>split( new String[]{ "org1" }, new String[]{ "user2" } )</code>
     * <br /> will split pen into pens for forms with descriptions starting with "org1",
     * and pens for pidgets starting with "user2"
     * <br /> <code> split( null, null ) </code>
     * <br /> will iterate through split(), and return for both pens "pen data" and pages
     * <br /> <code> Iterator iterator = split( new String[]{ "org1" }, new Short[]{ short[]{ 1, 2 } ) )</code>
     * <br /> will return first the pens for forms with descriptions starting with "org1",
     * and then the filtered forms within the pens.
     *
     * @param formIds filters organizations within PenData, to discard/keep the current set
     * @return pens split into pens and pages
     */
    Iterator split( final short[] formIds ) throws IllegalValueException;

    /**
     * This is for splitting the defined pages within a pen,
     * into only specific descriptions, to neglect the other defined pages.
     * <br /> <code>split( new Short( short[]{ 1 } ) { null } </code>
     * <br /> will split pen into forms with formIds 1
     * <br /> <code>split( null,{ new String[]{ "user1" } } </code>
     * <br /> will split pen into pens for packages starting with "user1"
     * <br /> <code>split( new String[]{ "org1" }, new String[]{ "user2" } )</code>
     * <br /> will split pen into pens for forms with descriptions starting with "org1",
     * and pens for pidgets starting with "user2"
     * <br /> <code> split( null, null ) </code>
     * <br /> will iterate through split(), and return for both pens "pen data" and pages
     * <br /> <code> Iterator iterator = split( new String[]{ "org1" }, new Short[]{ short[]{ 1, 2 } ) )</code>
     * <br /> will return first the pens for forms with descriptions starting with "org1",
     * and then the filtered forms within the pens.
     *
     * @param formIds      filters organizations within PenData, to discard/keep the current set
     * @param descriptions description must start with this to be split on
     * @return pens split into pens and pages
     */
    Iterator split( final String[] descriptions, final short[] formIds ) throws IllegalValueException;

    /**
     * hasUndefinedPages() is the boolean counterpart of this iterator and declares no checked
     * exception.
     */
    Iterator getUndefinedPages() throws PageException;

    boolean hasUndefinedPages();

    Page getPage( String addressString )
            throws PageException, NoSuchPageException, FormatException, IllegalValueException;

    /**
     * The getLogicalBooks overloads mirror Page.getLogicalPages, with the same parameter shapes
     * and the same exception set for each overload.
     */
    Iterator getLogicalBooks()
            throws PageException, PageAreaException, IllegalValueException;

    Iterator getLogicalBooks( int pageType )
            throws PageException, PageAreaException, IllegalValueException;

    Iterator getLogicalBooks( String areaName )
            throws PageException, PageAreaException, NoSuchAreaException;

    Iterator getLogicalBooks( int[] pageTypes )
            throws PageException, PageAreaException, NoSuchAreaException;

    boolean isConfirmed();

    boolean isConfirmationRequest();

    boolean isAuthenticated();

    boolean isAuthenticationRequest();

    boolean isBookRequest();

    boolean isFileBased();

    boolean isEmptyRequest();

    /**
     * Pairs with hasTicket(); the id comes back as raw bytes, not a string.
     */
    byte[] getTicketId();

    boolean hasTicket();

    boolean isEncrypted();

    short getMagicBoxId();

    String getMagicBoxPage();

    /**
     * propertyFlags is a Java short, so it ranges from -32768 to 32767. Checked failures are split between
     * PenResponseException, IllegalValueException and FormatException.
     */
    void userConfirm( String[] pageAddresses, short propertyFlags, String message, String url )
            throws PenResponseException, IllegalValueException, FormatException;

    void userAuthenticate( String[] pageAddresses, short propertyFlags, String message )
            throws PenResponseException, IllegalValueException, FormatException;

    void redirect( String[] pageAddresses, short propertyFlags, String message )
            throws PenResponseException, IllegalValueException, FormatException;

    /**
     * Same as the three-argument redirect, with an extra service name.
     */
    void redirect( String[] pageAddresses, short propertyFlags, String message, String serviceName )
            throws PenResponseException, IllegalValueException,
            FormatException;

    /**
     * commitTransaction and abortTransaction each come in three overloads: message only, then with
     * url, then with url and service name. All of them report failure only through
     * PenResponseException.
     */
    void commitTransaction( String message )
            throws PenResponseException;

    void commitTransaction( String message, String url )
            throws PenResponseException;

    void commitTransaction( String message, String url, String serviceName )
            throws PenResponseException;

    /**
     * These are used to allow for not sending anything but just removing the
     * ticket and releasing the pen.
     *
     * @param message
     * @throws PenResponseException
     */
    void abortTransaction( String message )
            throws PenResponseException;

    void abortTransaction( String message, String url )
            throws PenResponseException;

    void abortTransaction( String message, String url, String serviceName )
            throws PenResponseException;

    /**
     * hasPenOwnerData() pairs with this getter; getPenData() has no matching test.
     */
    PenOwnerData getPenOwnerData();

    PenData getPenData();

    /**
     * Only the capabilities lookup declares the broad APIException.
     */
    PenCapabilities getPenCapabilities() throws APIException;

    /**
     * A property can yield several values, hence String[]. hasProperty declares
     * NoSuchPropertyException too, so it may throw rather than return false.
     */
    String[] getProperty( short property )
            throws NoSuchPropertyException;

    boolean hasProperty( short property )
            throws NoSuchPropertyException;

    boolean hasPenOwnerData();
}
