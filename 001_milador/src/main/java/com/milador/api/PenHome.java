/*
 * Gives applications one static entry point for building pens from a servlet request or an input
 * stream, for loading, registering and unloading pads by application name, for key store and
 * certificate loading, and for the ticket-id cache. The class has no fields, so any pads,
 * registrations or cache are held by com.milador.api.core.PenHome, and calls here act on the same
 * state as direct core calls. Each method calls a core method of the same name, except
 * unregisterPads, registerPadAsDefault and unRegisterDefaultPad. The shorter create and loadPad
 * forms fill in null or false for the missing argument.
 */
package com.milador.api;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static-only facade over com.milador.api.core.PenHome. Every call is forwarded unchanged. Core
 * checked exceptions are rethrown as the same-named com.milador.api types, built around the core
 * exception.
 */
public final class PenHome
{

    /**
     * Private and never called here, so the class cannot be instantiated and is reached only
     * through its static methods.
     */
    private PenHome() {}

    /**
     * The core pen is wrapped in a PenImpl, so callers only ever see the com.milador.api Pen
     * interface.
     */
    static public final Pen create (HttpServletRequest req, 
                                    HttpServletResponse res, 
                                    String indata) throws PenCreationException
    {
      try
     {

      // indata is handed on as given; the two-argument form below passes null in its place.
      return new PenImpl(com.milador.api.core.PenHome.create (req, res, indata));
     }
    catch(com.milador.api.core.PenCreationException pce) 
    {
    // The core exception becomes the cause, so its own message and stack trace stay reachable
    // through getCause().
    throw new PenCreationException("", pce);
    }
    }
  /**
   * Behaves like the three-argument create with indata null, but calls the core create directly
   * rather than going through that overload.
   */
  static public final Pen create (HttpServletRequest req, 
                                  HttpServletResponse res) throws PenCreationException
  {
 try
    {
     return new PenImpl(com.milador.api.core.PenHome.create (req, res, null));
    }
    catch(com.milador.api.core.PenCreationException pce)   
    {
      throw new PenCreationException("", pce);
    }
  }
  
  /**
   * Builds a pen from a stream instead of a servlet request; the stream is passed to the core
   * without being read or closed here.
   */
  static public final Pen read (InputStream s, 
                                String applicationName) throws PenCreationException
  {
    try
    {
     // The application name is forwarded to the core read unchanged.
     return new PenImpl(com.milador.api.core.PenHome.read(s, applicationName));
    }
    catch(com.milador.api.core.PenCreationException pce)
    {
     throw new PenCreationException("", pce);
    }
  }


  /**
   * Calls the one-argument core read rather than passing a null application name to the
   * two-argument form.
   */
  static public final Pen read (InputStream s) throws PenCreationException
  {
    try
    {
      return new PenImpl(com.milador.api.core.PenHome.read(s));
    }
    catch (com.milador.api.core.PenCreationException pce)
    {
      throw new PenCreationException("", pce);
    }
  }
  
  /**
   * Same as loadPad(applicationName, pad, false): the core receives the flag fixed to false.
   */
  static public final void loadPad(String applicationName,
                                   File pad) throws IllegalValueException, 
                                                    FormatException, 
                                                    NotAllowedException
  {
    try
    {
      com.milador.api.core.PenHome.loadPad(applicationName, pad, false);
    }
  catch(com.milador.api.core.IllegalValueException ive)
    {
    throw new IllegalValueException("", ive);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException("", fe);
    }
  catch(com.milador.api.core.NotAllowedException nae)
     {
     throw new NotAllowedException("", nae);
     }
  }

  /**
   * overwrite is forwarded as given; the two-argument file form always passes false.
   */
  static public final void loadPad(String applicationName,
                                   File pad,
                                   boolean overwrite) throws IllegalValueException, 
                                                    FormatException, 
                                                    NotAllowedException
  {
    try
    {
      com.milador.api.core.PenHome.loadPad(applicationName, pad, overwrite);
    }
  catch(com.milador.api.core.IllegalValueException ive)
    {
    throw new IllegalValueException("", ive);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException("", fe);
    }
  catch(com.milador.api.core.NotAllowedException nae)
     {
     throw new NotAllowedException("", nae);
     }
  }

  

  /**
   * Stream counterpart of the file form above, again with the flag fixed to false.
   */
  static public final void loadPad(String applicationName,
                                   InputStream pad) throws 
    IllegalValueException, FormatException,NotAllowedException
  {
try
    {
     com.milador.api.core.PenHome.loadPad(applicationName, pad,false);
    }
  catch(com.milador.api.core.IllegalValueException ive)
    {
    throw new IllegalValueException("", ive);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException("", fe);
    }
  catch(com.milador.api.core.NotAllowedException nae)
     {
     throw new NotAllowedException("", nae);
     }
  }

  /**
   * Declares no checked exception, so there is nothing to translate; response and message go
   * straight to the core.
   */
  public static void writePenResponse (HttpServletResponse response,
                                     String message)
  {
    com.milador.api.core.PenHome.writePenResponse(response, message);
  }
  
  
  /**
   * The flag, named override here, fills the same core argument position as overwrite in the file
   * form.
   */
  static public final void loadPad(String applicationName,
                                   InputStream pad,
                                   boolean override) throws
    IllegalValueException, FormatException, NotAllowedException
  {
    try
    {
      com.milador.api.core.PenHome.loadPad(applicationName, pad, override);
    }
    catch( com.milador.api.core.IllegalValueException ive )
    {
      throw new IllegalValueException("", ive);
    }
    catch( com.milador.api.core.FormatException fe )
    {
      throw new FormatException("", fe);
    }
    catch( com.milador.api.core.NotAllowedException nae )
    {
      throw new NotAllowedException("", nae);
    }
  }

  /**
   * Only FormatException is declared and translated; the password string reaches the core
   * unchanged.
   */
  static public final void loadKeyStore(File keyStore, String password)
    throws FormatException
  {
    try
    {
      com.milador.api.core.PenHome.loadKeyStore(keyStore, password);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException("", fe);
    }
  }
  
  static public final void loadPLSCertificate(File cert)
    throws FormatException
  {
    try
    {
      com.milador.api.core.PenHome.loadPLSCertificate(cert);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException("", fe);
    }
  }
  
  static public final void createTicketIdCache()
   {
     // This form passes no size or TTL; the two-argument form passes both to the core, TTL first.
     com.milador.api.core.PenHome.createTicketIdCache();
   }
  
  static public final void createTicketIdCache(int cacheSize, int cacheTTL)
  {
    com.milador.api.core.PenHome.createTicketIdCache(cacheTTL, cacheSize);
  }
  
   static public final void clearTicketIdCache()
   {
     com.milador.api.core.PenHome.clearTicketIdCache();
   }
  
  static public void unloadPad(String applicationName)
  {
    com.milador.api.core.PenHome.unloadPad(applicationName);
  }

  static public void unloadAllPads()
  {
    com.milador.api.core.PenHome.unloadAllPads();
  }

  static public boolean isPadLoaded(String applicationName)
  {
    return com.milador.api.core.PenHome.isPadLoaded(applicationName);
  }

  public static Iterator getApplicationNames()
  {
    // Returns the core iterator itself, so its elements are not wrapped in com.milador.api types.
    return com.milador.api.core.PenHome.getApplicationNames();
  }


  /**
   * Passes the pad path as a String, not a File, to the core registerPad; the three core
   * exceptions are translated as in loadPad.
   */
  public static final void registerPad(String applicationName, 
				       String padPath)
  throws IllegalValueException, FormatException, NotAllowedException
  {
  try
  {
      com.milador.api.core.PenHome.registerPad(applicationName, padPath);
  }
  catch(com.milador.api.core.IllegalValueException ive)
  {
      throw new IllegalValueException("", ive);
  }
  catch(com.milador.api.core.FormatException fe)
  {
      throw new FormatException("", fe);
  }
  catch(com.milador.api.core.NotAllowedException nae)
  {
      throw new NotAllowedException("", nae);
  }
  }

  /**
   * Calls the two-argument core unregisterPad with both the application name and one path.
   */
  public static void unregisterPad(String applicationName, String padPath)
  {
     com.milador.api.core.PenHome.unregisterPad(applicationName, padPath);
  }


  public static void unregisterPads( String applicationName )
  {
     // Calls the one-argument core unregisterPad with applicationName only.
     com.milador.api.core.PenHome.unregisterPad(applicationName);
  }


  public static void unregisterAllPads()
  {
     com.milador.api.core.PenHome.unregisterAllPads();
  }


  public static boolean padIsRegistered(String applicationName)
  {
      return com.milador.api.core.PenHome.padIsRegistered(applicationName);
  }
  

  /**
   * Unlike the other translating methods, each new exception takes its message from the core
   * exception's getInfo(), so the core's detail text shows directly in getMessage().
   */
  static public final void registerPadAsDefault(String applicationName, String padPath)
    throws IllegalValueException, FormatException, NotAllowedException
  {
    try
    {
      com.milador.api.core.PenHome.registerDefaultPad(applicationName, padPath);
    }
    catch(com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive.getInfo(), ive);
    }
    catch(com.milador.api.core.FormatException fe)
    {
      throw new FormatException(fe.getInfo(), fe);
    }
    catch(com.milador.api.core.NotAllowedException nae)
    {
      throw new NotAllowedException(nae.getInfo(), nae);
    }
  }
  
  
  
    /**
     * Differs from the core method name unregisterDefaultPad only in the capital R; the
     * application name is forwarded unchanged.
     */
    public static void unRegisterDefaultPad(String applicationName) {
        com.milador.api.core.PenHome.unregisterDefaultPad(applicationName);
    }
    
    public static boolean defaultPadIsRegistered(String applicationName) {
        return com.milador.api.core.PenHome.defaultPadIsRegistered(applicationName);
    }
    
}
