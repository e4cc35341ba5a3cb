/*
 * Exposes the core pen data record through the public PenData interface, forwarding each getter to
 * the wrapped core object and returning its value unchanged. Every getter that can fail catches
 * the core NoSuchPermissionException and throws the public NoSuchPermissionException, built from
 * an empty message and the core exception. toString() has no such handling. Two extra getters, for
 * a subscription provider id and a battery level, are public on the class but absent from the
 * interface.
 */
package com.milador.api;

import java.io.InputStream;

class PenDataImpl implements PenData
{

  /**
   * The core record that all getters read; it is package-private and assigned only by the
   * constructor.
   */
  com.milador.api.core.PenData corePenData;

  public PenDataImpl( com.milador.api.core.PenData corePenData )
  {
    this.corePenData = corePenData;
  }

  public String getPenSerial() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getPenSerial();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      // The same two-argument rethrow recurs in every getter of this class; only the core call
      // inside the try differs.
      throw new NoSuchPermissionException( "", e );
    }
  }

  public long getPenId() throws NoSuchPermissionException
  {
    try
    {
      // The primitive long is returned exactly as the core gives it, with no conversion.
      return corePenData.getPenId();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }

  }

  public long getTransactionId() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getTransactionId();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

   public short getSoftwareVersion() throws NoSuchPermissionException
  {
    try
    {
      // The short passes through unchanged, so it keeps the version encoding described by the
      // interface.
      return corePenData.getSoftwareVersion();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  /**
   * Public but not part of PenData, and the class is package-private, so only code in
   * com.milador.api can call this or getBatteryLevel().
   */
  public int getSubscriptionProviderId() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getSubscriptionProviderId();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public byte getBatteryLevel() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getBatteryLevel();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String toString()
  {
    // Not guarded by any try; the text is whatever the core record's toString() produces.
    return corePenData.toString();
  }


  public String getCustomAllocationData() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getCustomAllocationData();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public InputStream getCustomRoutingData() throws NoSuchPermissionException
  {
    try
    {
      // The stream object is returned directly; this wrapper neither buffers nor closes it.
      return corePenData.getCustomRoutingData();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getFormId() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getFormId();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public String getFormInstanceId() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getFormInstanceId();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

   public String getPlsName() throws NoSuchPermissionException
  {
    try
    {
      return corePenData.getPlsName();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

  public short getPlsPort() throws NoSuchPermissionException
  {
    try
    {
      // The port comes back as a Java short, so the value is limited to the range -32768 through
      // 32767 as the core returns it.
      return corePenData.getPlsPort();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }

   public long getTimeDiff() throws NoSuchPermissionException
  {
    try
    {
      // The long time difference is forwarded unchanged, with no scaling done here.
      return corePenData.getTimeDiff();
    }
    catch( com.milador.api.core.NoSuchPermissionException e )
    {
      throw new NoSuchPermissionException( "", e );
    }
  }
}
