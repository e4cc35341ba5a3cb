/*
 * Exposes one core pen owner record through the public PenOwnerData interface. Nothing is cached,
 * so each read returns what the core record gives at that moment. A missing property keeps the
 * core exception's message, through APIException's cause constructor. A refused permission gets an
 * empty reason, and the core exception is kept as its cause. isEmpty declares no checked
 * exceptions and returns the core answer unchanged.
 */
package com.milador.api;

/**
 * Every getter delegates to the core record and rethrows its NoSuchPropertyException and
 * NoSuchPermissionException as the public ones, as PenImpl and PenDataImpl do.
 */
class PenOwnerDataImpl implements PenOwnerData
{

  /**
   * Package-visible and set only by the constructor, which does no null check. Every getter reads
   * it, so a null here makes each getter fail with a NullPointerException.
   */
  com.milador.api.core.PenOwnerData corePenOwnerData;

  /**
   * The record is held, not copied, so later changes to the core record show through this adapter.
   */
  public PenOwnerDataImpl( com.milador.api.core.PenOwnerData corePenOwnerData )
  {
    this.corePenOwnerData = corePenOwnerData;
  }

  /**
   * Every getter has the same shape. The core NoSuchPropertyException is caught first and the core
   * NoSuchPermissionException second, and each maps to its own public type. Any other exception
   * passes through unwrapped.
   */
  public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getEmail();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      // The message comes from the core exception's message. If that message is null, the message
      // is the text null.
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      // The reason is empty. The core exception's details stay reachable only through getCause().
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * A missing mobile number and a refused permission are reported the same way as for getEmail.
   */
  public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getMobilePhone();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The full name is returned as the core gives it. No trimming or joining is done here.
   */
  public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getFullName();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getHomePhone();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The business, home and mobile phone getters follow the same mapping but differ only in which
   * core field they read.
   */
  public String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getBusinessPhone();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * A missing pager number gives NoSuchPropertyException, not a null return, unless the core
   * itself returns null.
   */
  public String getPager() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPager();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The postal Street, Line2, City, Zip, State and Country getters each read one core field. None
   * of them is built from getPostalAddress.
   */
  public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_Street();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_Line2();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_City();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_Zip();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_State();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress_Country();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The array is returned exactly as the core gives it. This adapter makes no copy, so writes to
   * it reach whatever the core shares.
   */
  public String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getPostalAddress();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The same rule applies as for getPostalAddress: the core's array is handed back without a copy.
   */
  public String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The invoice Street to Country getters mirror the postal ones field for field, with the same
   * exception mapping.
   */
  public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_Street();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_Line2();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_City();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_Zip();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_State();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getInvoiceAddress_Country();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The home and business fax getters differ only in the core field read.
   */
  public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getHomeFax();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getBusinessFax();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The language is a String, unlike the ICR language, which is a short code.
   */
  public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getLanguage();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The country code is passed through as the core's String, with no check of its form.
   */
  public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getCountrycode();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The short is passed through unchanged. Its meaning as a zone code is set by the core record.
   */
  public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getTimezone();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * The short is returned unchanged, so it can be compared with PenOwnerData's ICR_LANGUAGE_
   * constants, 1 for English through 6 for Finnish.
   */
  public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException
  {
    try
    {
      return corePenOwnerData.getICRLanguage();
    }
    catch( com.milador.api.core.NoSuchPropertyException e )
    {
      throw new NoSuchPropertyException( e );
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * This is the only member without a try block, since it declares no checked exceptions. A caller
   * can test it before reading any field.
   */
  public boolean isEmpty()
  {
    return corePenOwnerData.isEmpty();
  }
}
