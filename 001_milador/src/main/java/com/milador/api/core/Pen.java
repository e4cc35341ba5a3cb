/*
 * Declares what a service can do with one pen request: read the pages it carries, split it into
 * parts by page id and property filters, group pages into logical books, and query what kind of
 * request it is. It also declares the replies a service sends back, such as confirmation,
 * authentication, redirect, commit and abort, each of which may throw PenResponseException.
 * Further methods give access to pen data, owner data, capabilities and raw properties by id. The
 * interface holds no state; all behaviour comes from implementations.
 */
package com.milador.api.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public interface Pen {

  /**
   * Each constant is a distinct bit (1, 2, 4, 8), so values combine by bitwise OR without overlap;
   * for example, OWNER_EMAIL | PEN_DATA gives 3.
   */
  public final static short OWNER_EMAIL = 1;
  public final static short PEN_DATA = 2;
  public final static short OWNER_DATA = 4;
  public final static short OWNER_MOBILE_PHONE = 8;

  public void write(OutputStream out) throws IOException;

  public void setApplicationName(String applicationName)
      throws NotAllowedException, IllegalValueException;

  public boolean hasApplicationName();

  public String getProtocolVersion();

  /**
   * The raw Iterator leaves the element type unchecked, so callers must cast each element.
   */
  public Iterator getPages() throws PageException;

  public Iterator getPages(boolean filterEmpties) throws PageException;

  public Iterator getPageAddresses();

  public Iterator getPropertyIds();

  /**
   * split() takes no filter; the other overloads take page ids, property ids, or both.
   */
  public Iterator split();

  public Iterator split(String[] pageIdFilter) throws IllegalValueException;

  public Iterator split(short[] propertyFilter) throws com.milador.api.core.IllegalValueException;

  public Iterator split(String[] pageIdFilter, short[] propertyFilter)
      throws IllegalValueException;

  public Iterator getUndefinedPages() throws PageException;

  public boolean hasUndefinedPages();

  public Page getPage(String pageId) throws PageException, NoSuchPageException, FormatException, IllegalValueException;

  /**
   * The overloads select books by no filter, an area type, an area name or an int array. The name
   * and array forms declare NoSuchAreaException, while the others declare IllegalValueException.
   */
  public Iterator getLogicalBooks() throws PageException, PageAreaException, IllegalValueException;
  
  public Iterator getLogicalBooks(int areaType) throws PageException, PageAreaException, IllegalValueException;

  public Iterator getLogicalBooks(String areaName) throws PageException, PageAreaException, NoSuchAreaException;
  
  public Iterator getLogicalBooks(int[] filter) throws PageException, PageAreaException, NoSuchAreaException;
  
  public boolean isConfirmed();
  
  public boolean isConfirmationRequest();

  public boolean isAuthenticated();
  
  public boolean isAuthenticationRequest();
  
  public boolean isBookRequest();
  
  public boolean isFileBased();

  public boolean isEmptyRequest();

  public byte[] getTicketId();

  public boolean hasTicket();
  
  public boolean isEncrypted();
  
  public short getMagicBoxId();
  
  public String getMagicBoxPage();
  
  /**
   * propertyFlags is a short, so it cannot exceed 32767.
   */
  public void userConfirm(String[] confirmPages, short propertyFlags, String message, String header, boolean last) throws PenResponseException, IllegalValueException, FormatException;
  
  public void userAuthenticate(String[] authPages, short propertyFlags, String message, boolean persist) throws PenResponseException, IllegalValueException, FormatException;

  public void redirect(String[] redirectPages, short propertyFlags, String message, boolean last) throws PenResponseException, IllegalValueException, FormatException;

  public void redirect(String[] redirectPages, short propertyFlags, String message, String serviceName, boolean last) throws PenResponseException, IllegalValueException, FormatException;

  /**
   * The commit and abort overloads add a header message and then a service name in steps; of the
   * two, only commit takes the last flag.
   */
  public void commitTransaction(String message, boolean last) throws PenResponseException;

  public void commitTransaction(String message, String headerMsg, boolean last) throws PenResponseException;
  
  public void commitTransaction(String message, String headerMsg, String serviceName, boolean last) throws PenResponseException;

  public void abortTransaction(String message) throws PenResponseException;  

  public void abortTransaction(String message, String headerMsg)
      throws PenResponseException;

  public void abortTransaction(String message, String headerMsg, String serviceName) throws PenResponseException; 

  public PenOwnerData getPenOwnerData();
  
  public PenData getPenData();
  
  public PenCapabilities getPenCapabilities() throws APIException;  
  
  /**
   * Both property lookups take a short property id and declare NoSuchPropertyException;
   * getProperty returns the values as a String array.
   */
  public String[] getProperty(short propertyId) throws NoSuchPropertyException;
  
  public boolean hasProperty(short propertyId) throws NoSuchPropertyException;

	public boolean canPersistOnCommit();

  public boolean hasPenOwnerData();

  /**
   * Persists the strokes for the page given by pageId.
   *
   * @param pageId
   * @throws FormatException
   */
  public void persistPage(String pageId) throws FormatException;
}
