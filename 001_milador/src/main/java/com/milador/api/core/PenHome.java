package com.milador.api.core;

import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.TicketIdCacheFactory;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class for creating Pen objects.
 *
 */

public final class PenHome
{
    /** Status code used for error responses. */
    static final int STATUS_CODE_SYSTEM_ERROR = 599;

    /** Max #insert strings. */
    static final int MAX_INSERTION_STRINGS = 8;

    /** Max character length of a string. */
    static final int MAX_STRING_LENGTH = 162;

    /** Default ID. */
    static final int DEFAULT_MESSAGE_ID = 11;

    /** The list of all loaded pads */
    private static HashMap padMap = new HashMap();

    /** The <code>KeyStoreHandler</code> containing currently loaded server certificates. */
    private static KeyStoreHandler keyStoreHandler = null;

    /** Standardized Service Licenses by application name. */
    private static HashMap standardizedServiceLicenseMap = new HashMap();

    /** Loaded PLS public keys by key id. */
    private static HashMap PLSPublicKeyMap = new HashMap();

    /** The TicketIdCache to prevent replay attacks. */
    private static TicketIdCache ticketIdCache = null;

    /** Registered pads and mapped addresses by application name. */
    private static HashMap registeredAppMap = new HashMap();

    /** Default pads by application name. */
    private static HashMap defaultPadMap = new HashMap();

    /** Access to the padMap */
    static Map getPadMap()
    {
    	return padMap;	
	}

    /**
     * <p>Returns a <code>Pen</code> that will handle pen communication and interpretation of
     * input coming in from the pen via the supplied <code>HttpServletRequest</code>. If
     * specified, the pads loaded for the application with the name given in
     * <code>applicationName</code> will be used (for interpretation of the captured points).
     * </p>
     *
     * @param request the <code>HttpServletRequest</code> that, in addition to any
     *                specified <code>PAD</code>s and certificates, is used to
     *                create a <code>Pen</code>.
     * @throws PenCreationException if there is a problem creating the pen and/or no
     *                              PAD is loaded for application named <code>applicationName</code>
     * @see PenHome#loadPad(String, File)
     *
     */

    public static final Pen create(HttpServletRequest request,
                                   HttpServletResponse response,
                                   String applicationName)
            throws PenCreationException
    {
		PadParserStorage padParserStorage = null;
		PadLicense standardizedServiceLicense = null;

		try {
			if(applicationName != null) {
                // padMapGet only throws for a null name, which is excluded above. The catch below
                // just converts that type.
                padParserStorage = padMapGet(applicationName);
				standardizedServiceLicense
						= getStandardizedServiceLicense(applicationName);
			}
		} catch(IllegalValueException e) {
			throw new PenCreationException(
					"PenHome.create(): Illegal application name: " 
					+applicationName,
					e);
		}

		// A null name is allowed and gives a pen without PADs. A non-null name with nothing loaded
		// is an error.
		if(padParserStorage == null && applicationName != null)
			throw new PenCreationException(
					"PenHome.create(): no PAD file for application named "
					+applicationName);

		return new PenImpl(request,
						   response,
						   padParserStorage,
						   keyStoreHandler,
						   standardizedServiceLicense,
						   ticketIdCache,
		                   applicationName);
	}
    /**
     * <p>Returns a <code>Pen</code> that will handle pen communication and interpretation of
     * input coming in from the pen via the supplied <code>HttpServletRequest</code>.
     * </p>
     *
     * @param request the <code>HttpServletRequest</code> that, in addition to any
     *                specified <code>PAD</code>s and certificates, is used to
     *                create a <code>Pen</code>.
     * @throws PenCreationException if there is a problem creating the pen
     */
    public static final Pen create(HttpServletRequest request, HttpServletResponse response)
        throws PenCreationException
    {
		return create(request, response, null);
	}

  

    /** Reads a <code>Pen</code> from a stream, using the pads loaded for <code>applicationName</code> if given. */
    public static final Pen read(final InputStream inputStream, String applicationName)
        throws PenCreationException   {
        try {
            PadParserStorage padParserStorage = null;
            PadLicense standardizedServiceLicense = null;

            if(applicationName != null) {
                padParserStorage = padMapGet(applicationName);
                standardizedServiceLicense = getStandardizedServiceLicense(applicationName);
            }

            // With a null name, the pen gets null PAD storage and a null license.
            return new PenImpl(inputStream, padParserStorage, standardizedServiceLicense, applicationName);
        }
        catch(IllegalValueException e) {
            throw new PenCreationException(
                    "PenHome.create(): Illegal application name: " + applicationName, e);

        }
    }

    /** Reads a <code>Pen</code> from a stream without application pads. */
    public static final Pen read(final InputStream inputStream)
        throws PenCreationException   {

        return read(inputStream, null);
       
    }


    /**
     * <p>Loads PAD from supplied file to be associated with the application named with 
     * <code>applicationName</code>. Once loaded, this PAD will be used for all calls
     * to create() where that same application name is used. The same PAD object is
     * supplied to each (and all) calls to create().
     * </p>
     *
     * @param applicationName the name associated with the PAD being loaded.
     * @param padFile the file containing the PAD to be read.
     * @throws IllegalValueException if method is called with empty applicationName
     * @throws FormatException if the PAD provided if of an invalid format or cannot be read
     * @throws NotAllowedException if the PAD may not be added for application name
     *         <code>applicationName</code>
     * @throws NullPointerException if padFile or applicationName is null 
     * @see PenHome#create(HttpServletRequest, HttpServletResponse, String)
     *
     */

	public static final void loadPad(String applicationName, File padFile)
		throws IllegalValueException, FormatException, NotAllowedException
	{
		// Plain loadPad overrides PADs already loaded under the same name.
		loadPad(applicationName, padFile, false, true);	
	}
	
	/**
     * <p>Same as <code>loadPad(String, File)</code> but with an <code>override</code>
     * flag that is passed on when the PAD is added to already loaded PADs
     * associated with the same application name.
     * </p>
     *
     * @param applicationName the name associated with the PAD being loaded.
     * @param padFile the file containing the PAD to be read.
     * @param override overrides loaded PADs
     * @throws IllegalValueException if method is called with empty applicationName
     * @throws FormatException if the PAD provided is not valid format or cannot be read
     * @throws NotAllowedException if the PAD may not be added
     * @throws NullPointerException if padFile or applicationName is null 
     */
	public static final void loadPad(String applicationName, File padFile, boolean override)
		throws IllegalValueException, FormatException, NotAllowedException
	{
		loadPad(applicationName, padFile, false, override);	
	}

	
	/**
     * <p>Same as <code>loadPad(String, File, boolean)</code> but using an 
     * <code>InputStream</code> instead of a <code>File</code>.
     * </p>
     *
     * @param applicationName the name associated with the PAD being loaded.
     * @param inputStream open stream containing the PAD to be read.
     * @param override overrides loaded PADs
     * @throws IllegalValueException if method is called with empty applicationName
     * @throws FormatException if the PAD provided is not valid format
     * @throws NotAllowedException if the PAD may not be added
     * @throws NullPointerException if applicationName is null 
     */
	public static final void loadPad(String applicationName, InputStream inputStream, boolean override)
		throws IllegalValueException, FormatException, NotAllowedException
	{
		loadPad(applicationName, inputStream, false, override);	
	}
	
	/** Loads a PAD and also stores its Standardized Service License under the given name. */
    public static final void loadStandardizedServiceLicense(String padFilePath, File padFile)
		throws IllegalValueException, FormatException, NotAllowedException
	{
		// padFilePath is the key under which both the PAD and its license are stored. Override is
		// always true here.
		loadPad(padFilePath, padFile, true, true);
    }

	private static final PadLicense getStandardizedServiceLicense(
			String applicationName)
	{
		synchronized(standardizedServiceLicenseMap) {
			// This returns null when no license was stored for the name, including names loaded
			// only with loadPad.
			return (PadLicense)standardizedServiceLicenseMap.get(applicationName);
		}
	}

	private static final void loadPad(
			String applicationName,
			File padFile,
			boolean storeLicense,
			boolean override)
		throws IllegalValueException, FormatException, NotAllowedException
	{
		InputStream padFileStream = null;

		try {
			padFileStream = new FileInputStream(padFile);
			
			loadPad(applicationName, padFileStream, storeLicense, override);
		} catch(IOException e) {
			throw new FormatException("PenHome.loadPad(): cannot read " + padFile, e);
		} finally	{
			// The stream opened in this method is always closed here, also when loading throws.
			if(padFileStream != null) {
				try {
					padFileStream.close();
				} catch(IOException e) {}
			}
		}
	}

	private static final void loadPad(
			String applicationName,
			InputStream padFileStream,
			boolean storeLicense,
			boolean override)
			throws IllegalValueException, FormatException, NotAllowedException {
		// A null name fails here with NullPointerException. An empty name is rejected before the
		// stream is parsed.
		if(applicationName.length() == 0) {
			throw new IllegalValueException("empty applicationName");
		}

		try {
			PadParser padParser = new PadParser(padFileStream);

			// The PAD is stored before the license. If padMapPut throws, no license is stored for
			// this call.
			PenHome.padMapPut(applicationName, ExtendedPadParserFactory.create(padParser), override);

			if(storeLicense) {
				// The license map has its own lock, separate from padMap's. A reader may see the
				// new PAD before its license.
				synchronized(standardizedServiceLicenseMap) {
					PadLicense license = padParser.getPadLicense();

					standardizedServiceLicenseMap.put(applicationName, license);
				}
			}

		} catch(PadException e) {
			throw new FormatException("Error in PAD format", e);
		}
	}
	
	

	/**
	 * <p>Unloads PAD(s) associated with application named
	 * <code>applicationName</code>.
	 * </p>
	 *
	 * @param applicationName the application name that is associated with the
	 *                        PAD(s) to be unloaded.
	 *
	 * @see PenHome#loadPad(String, File)
	 *
	 */
	public static final void unloadPad(String applicationName)
	{
		padMapRemove(applicationName);
	}
	
	/** Unloads the PADs of all applications. */
	public static final void unloadAllPads() {
		padMapRemoveAll();
	}
	
	
	/** <p>Checks if there exists a pad under the designated application.</p>
	 */
	public static final boolean isPadLoaded(String applicationName) {
		return padMapHasApplication(applicationName);
	}

	/**
	 * <p>Iterate the names of the applications under which pads are loaded or
	 * registered.
	 *
	 * @return the iterator of application names
	 */
	public static final Iterator getApplicationNames() {
	    
	    Set loadedApplications = padMapApplicationNames();
	    Set registeredApplications = registeredApplicationNames();
	    
	    if (loadedApplications.isEmpty() && registeredApplications.isEmpty()) {
	        return Collections.EMPTY_SET.iterator();
	    }
	    
	    // The union is copied into a new set, so a name both loaded and registered appears once.
	    // The returned iterator does not follow later map changes.
	    Set result = new HashSet();
	    result.addAll(loadedApplications);
	    result.addAll(registeredApplications);
	    
		return result.iterator();
	}



	/** Utility-method for padMap. */
    static synchronized PadParserStorage padMapGet(String applicationName)
            throws IllegalValueException
    {
        if (applicationName == null) {
            throw new IllegalValueException("PenHome.padMapGet(): applicationName == null");
        }

        // An unknown name gives null, not an exception.
        if (padMap.containsKey(applicationName)) {
            return (PadParserStorage) padMap.get(applicationName);
        }

        return null;
    }

    /** Utility-method for padMap. */
	private static synchronized void padMapPut(String applicationName,
		ExtendedPadParser extendedPadParser, boolean override)
			throws IllegalValueException, NotAllowedException
	{
		if(applicationName == null) {
			throw new IllegalValueException("PenHome.padMapPut(): applicationName == null");
		}

		if(padMap.containsKey(applicationName)) {
			PadParserStorage padParserStorage = (PadParserStorage) padMap.get(applicationName);
				// The existing storage is changed in place, with override deciding how it merges
				// with PADs already loaded under the name. The remove and put that follow map the
				// name to the same object again.
				padParserStorage.add(extendedPadParser, override);
				padMap.remove(applicationName);
				padMap.put(applicationName, padParserStorage);

		} else {
			// The first PAD for a name creates its storage. Later PADs are added to it in the
			// branch above.
			PadParserStorage padParserStorage = PadParserStorageFactory.create(extendedPadParser);

			padMap.put(applicationName, padParserStorage);
		}
    }

    /** Utility-method for padMap. */
    private static synchronized void padMapRemove(String applicationName) {
        padMap.remove(applicationName);
    }

    /** Utility-method for padMap. */
     private static synchronized void padMapRemoveAll() {
        // This replaces the map instead of clearing it. A map or key set handed out earlier by
        // getPadMap or padMapApplicationNames keeps the old entries.
        padMap =  new HashMap();
     }
    
    /** Utility-method for padMap. */
    static synchronized boolean padMapHasApplication(String applicationName) {
    	return padMap.containsKey(applicationName);
    }
    
    /** Utility-method for padMap. */
    static synchronized Set padMapApplicationNames() {
        // A copy taken under the lock, so the caller may iterate it while PADs are loaded.
        return new HashSet(padMap.keySet());
    }

	/**
	 * Loads a java.security.KeyStore from a file. The KeyStore will be accessed
	 * using the keyStorePassword supplied.
	 *
	 * @param keyStore the java.security.KeyStore file to use for loading a KeyStore
	 * @param keyStorePassword the password to be used to access KeyStore and key
	 * @throws FormatException if some error occurs
	 */
	public static final void loadKeyStore(File keyStore, String keyStorePassword)
			throws FormatException {
		try {
			// This replaces the handler for pens created from now on. Pens created earlier were
			// given the previous reference.
			keyStoreHandler = new KeyStoreHandler(keyStore, keyStorePassword, "keytool");
			Log.trace(PenHome.class, "PenHome: KeyStore loaded, name == " + keyStore.getAbsolutePath());
		} catch(Exception e) {
			throw new FormatException("PenHome.loadKeyStore(): exception thrown", e);
		}
	}
	
	/**
	 * <p>Loads the PLSCertificate used to identify PLS.
	 * </p>
	 *
	 * @param plsCert the file containing the PLS certificate.
	 * @throws FormatException if some error occurs
	 */
	public static final void loadPLSCertificate(File plsCert)
		throws FormatException
	{
		synchronized(PLSPublicKeyMap) {
			try {
				com.milador.infra.core.security.PublicKey publicKey =
						CertificateHandler.getPublicKey(plsCert.getAbsolutePath());

				// Certificates are keyed by key id. A certificate with an id already loaded
				// replaces the earlier key.
				PLSPublicKeyMap.put(new Integer(publicKey.getKeyId()), publicKey);
				Log.trace(PenHome.class, "PenHome: PLSCertificate loaded, id == "
						+ publicKey.getKeyId() + " name == "
						+ plsCert.getAbsolutePath());
			} catch(Exception e) {
				throw new FormatException(
						"PenHome.loadPLSCertificate(): exception thrown ", e);
			}
		}
	}

	public static final com.milador.infra.core.security.PublicKey getPLSPublicKey(int keyId) {
		synchronized(PLSPublicKeyMap) {
			// This returns null when no certificate with this key id has been loaded.
			return (com.milador.infra.core.security.PublicKey)PLSPublicKeyMap.get(new Integer(keyId));
		}
	}

	/**
	 * <p>Creates and enables the <code>TicketIdCache</code> used to secure against
	 * replay attacks.
	 * </p>
	 */
	public static final void createTicketIdCache() {
		// Until this or the overload below is called, ticketIdCache is null and create() passes
		// null to each pen.
		ticketIdCache = TicketIdCacheFactory.create();
	}

	/**
	 * <p>Creates and enables the <code>TicketIdCache</code> used to secure against
	 * replay attacks, tuned with the given parameters.
	 * </p>
	 * @param expirationDelayMinutes the number of minutes that a ticket ID is
	 *                               to be stored before dropped.
	 * @param minimumCapacity the minimum number of ticket IDs to store in the Cache.
	 *
	 */
	public static final void createTicketIdCache(
		int expirationDelayMinutes,
		int minimumCapacity)
	{
		// This replaces any existing cache, dropping the ticket ids it held.
		ticketIdCache = TicketIdCacheFactory.create(
							expirationDelayMinutes,
							minimumCapacity);
	}

	/**
	 * <p>Clears the <code>TicketIdCache</code> used to secure against replay attacks,
	 * if one has been created.
	 * </p>
	 */
	public static final void clearTicketIdCache() {
		// Clearing before any cache is created does nothing.
		if (ticketIdCache != null)
			ticketIdCache.clear();
	}

	/* Public but currently does nothing. */
	public static final void loadPenCapabilities(File penCapFile) {
	}

  
	/** Formats and writes an error response to the given response.

		Following L_STR error message formatting conventions:
		<MESSAGE ID>'\t'<INSERTION STRING>

		written as: 
		
		L_STR_XXY '\t' Str <TAB>...
		 
		e.g., L_STR_44 '\t' java.lang.NullPointerException '\t'
	*/

	public static void writePenResponse(HttpServletResponse response, String msg) {
		// The single message goes into the first insertion slot under DEFAULT_MESSAGE_ID. The
		// other seven slots stay empty.
		String insertionStrings[] = { msg };
		writePenResponse(response, DEFAULT_MESSAGE_ID, insertionStrings);
	}

	private static void writePenResponse(
										 HttpServletResponse response,
										 int messageId,
										 String insertionStrings[])
	{
		try {
			// The message always has exactly MAX_INSERTION_STRINGS + 1 tabs after the id. For msg
			// "oops" the result is "L_STR_11\toops" followed by eight more tabs. Insertion strings
			// beyond the eighth are dropped.
			String formattedMessages = "L_STR_" + messageId;
			for (int insertionNum = 0; insertionNum < MAX_INSERTION_STRINGS; insertionNum++) {
				if (insertionNum < insertionStrings.length) {
					// The truncation counts chars, not bytes, so a string cut to 162 chars may
					// take more than 162 bytes once encoded.
					int strLength = Math.min(insertionStrings[insertionNum].length(),
											 MAX_STRING_LENGTH);
					formattedMessages +=
						('\t' + insertionStrings[insertionNum].substring(0, strLength) );
				} else {
					formattedMessages += '\t';
				}
			}
			formattedMessages += '\t';

			byte[] utf8Msg = formattedMessages.getBytes("UTF-8");

			response.setContentType("text/plain");
			// Set every header and the status before getOutputStream is called, because the
			// servlet container may commit the headers once the body is written.
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0 caches might not implement Cache-control and might only implement Pragma, so both headers:
			response.setHeader("Cache-Control", "no-store"); // Directive for all caches
			// 599 is a non-standard status, used only for these error responses.
			response.setStatus(STATUS_CODE_SYSTEM_ERROR);
			// The content length is the UTF-8 byte count, not the char count, so it matches what
			// is written for non-ASCII text.
			response.setContentLength(utf8Msg.length);
			response.setDateHeader ("Expires", 0); // At very past date, => immediate expire.

			OutputStream out = response.getOutputStream();
			out.write(utf8Msg);
			out.flush();
			out.close();
		}
		catch(Exception ioe) {
			// Any failure here, including a null insertion string, is only logged. The response
			// may then be left without a body.
			Log.logError( ioe.toString() );
		}
	}

	
	
	/**
     * <p>Associates the page addresses of the PAD in <code>padFile</code> with the
     * PAD file under the given application name.
     * </p>
     *
     * @throws FormatException          if the given PAD file cannot be parsed.
     * @throws IllegalValueException    if the PAD file path cannot be resolved.
     * @throws NotAllowedException      the specified application name is already used
     *                                  in the collection of loaded pads
     * @throws NullPointerException if padFile is null
     */
    public static final void registerPad(final String applicationName,final File padFile)
                throws IllegalValueException, FormatException, NotAllowedException
    {
        registerPad( applicationName, padFile,false);
    }


    public static final void registerPad(final String applicationName,final String padPath)
                throws IllegalValueException, FormatException, NotAllowedException
    {
        // The path is wrapped in a File and resolved to its canonical form during registration.
        registerPad(applicationName,new File(padPath),false);
    }

    public static final void registerDefaultPad(final String applicationName,final File padFile)
                throws IllegalValueException, FormatException, NotAllowedException
    {
        registerPad( applicationName, padFile,true);
    }


    public static final void registerDefaultPad(final String applicationName,final String padPath)
                throws IllegalValueException, FormatException, NotAllowedException
    {
        registerPad(applicationName,new File(padPath),true);
    }

    public static final void registerPadAsDefault(final String applicationName,final String padPath)
                throws IllegalValueException, FormatException, NotAllowedException
    {
        // This does the same as registerDefaultPad(String, String).
        registerPad(applicationName,new File(padPath),true);
    }

    private static final void registerPad(final String applicationName,final File padFile, boolean asDefaultPad)
            throws IllegalValueException, FormatException, NotAllowedException
    {
        // A name already used by loaded PADs cannot also be registered.
        if (padMap.containsKey(applicationName)) {
            throw new NotAllowedException(applicationName+" already in use for loaded PADs");
        }

        PadParser padParser;
        try {
            // The PAD is parsed before its path is resolved. An unreadable file therefore reports
            // FormatException, not IllegalValueException.
            padParser = new PadParser(padFile);
        } catch (Exception e) {
            throw new FormatException("Pad Parser error!",e);
        }

        String resolvedPadPath;
        try {
            // The canonical path is stored so that unregisterPad(String, String) can match it
            // after resolving its argument the same way.
            resolvedPadPath = padFile.getCanonicalPath();
        } catch (Exception e) {
            throw new IllegalValueException("Illegal PAD file path",e);
        }

        if(asDefaultPad) {
	        synchronized(defaultPadMap) {
	            // One default per application. Registering another one replaces the previous path.
	            defaultPadMap.put(applicationName, resolvedPadPath);
	        }
        }
        else {
	        synchronized(registeredAppMap) {
	
	            Iterator pages;
	            HashMap addressMap ;
	            // Registrations for the same name are merged. When two PADs share a page address,
	            // the one registered last wins.
	            if (!registeredAppMap.containsKey(applicationName)) {
	                addressMap = new HashMap();
	                registeredAppMap.put(applicationName,addressMap);
	            }
	            else {
	                addressMap = (HashMap) registeredAppMap.get(applicationName);
	            }
	            pages = padParser.getPages().getPages();
	
	
	
	            while (pages.hasNext()) {
	                PadPage page = (PadPage) pages.next();
	                addressMap.put(page.getAddress(),resolvedPadPath);
	            }
        	}
        }

    }


    public static void unregisterPad(String applicationName)
    {
	    synchronized(registeredAppMap) {
	       // This drops both the address registrations and the default pad for the name.
	       registeredAppMap.remove(applicationName);
	    }
	    	
	    synchronized(defaultPadMap) {
        	defaultPadMap.remove(applicationName);
	    }
    }

    public static void unregisterDefaultPad(String applicationName)
    {
	    synchronized(defaultPadMap) {
        	defaultPadMap.remove(applicationName);
	    }
    }

    public static void unregisterPad(String applicationName, String padPath)
    {
        String canonicalPadPath;

        try {
            // If the path cannot be resolved, nothing is unregistered.
            canonicalPadPath = (new File(padPath)).getCanonicalPath();
        }
        catch (IOException ioe) {
            return ;
        }

	    synchronized(registeredAppMap) {
	        HashMap addressMap = (HashMap) registeredAppMap.get(applicationName);
	
	        // A new map is built from the entries that remain, rather than removing entries while
	        // iterating.
	        HashMap updatedAddressMap = new HashMap();
	
	        // A path not registered for this application leaves the address map untouched.
	        if ((addressMap != null) && addressMap.containsValue(canonicalPadPath)) {
	
	            Iterator i = addressMap.entrySet().iterator();
	            
	            while(i.hasNext()) {
	                Map.Entry entry = (Map.Entry) i.next(); 
	                if (!canonicalPadPath.equals(entry.getValue())) 
	                    updatedAddressMap.put(entry.getKey(), entry.getValue());
	            }
	
	
	            // When no addresses remain, the application entry is removed, so isPadRegistered
	            // returns false for it.
	            if (updatedAddressMap.isEmpty()) 
	                registeredAppMap.remove(applicationName);
	            else
	                registeredAppMap.put(applicationName,updatedAddressMap);
	        }
	    }
	    
	    synchronized(defaultPadMap) {
	        String defaultPad = (String) defaultPadMap.get(applicationName);

	        // The default pad is removed only when it is the same canonical path.
	        if ((defaultPad != null) && defaultPad.equals(canonicalPadPath)) {
	           defaultPadMap.remove(applicationName);
	        }
   }
}


    public static void unregisterAllPads() {
	    synchronized(registeredAppMap) {
	       registeredAppMap.clear();
	    }
	    	
	    synchronized(defaultPadMap) {
        	defaultPadMap.clear();
	    }
    }

	/** Utility-method for registeredApps. */
	private static Set registeredApplicationNames() {
	    synchronized(registeredAppMap) {
        	// A copy taken under the lock, so the caller may iterate it while PADs are registered.
        	return new HashSet(registeredAppMap.keySet());
	    }
	}

    public static boolean isPadRegistered(String applicationName)
    {
        return registeredAppMap.containsKey(applicationName);
    }

 	public static boolean padIsRegistered(String applicationName)
    {
        return registeredAppMap.containsKey(applicationName);
    }

 	public static boolean isDefaultPadRegistered(String applicationName)
    {
        return defaultPadMap.containsKey(applicationName);
    }

 	public static boolean defaultPadIsRegistered(String applicationName)
    {
        return defaultPadMap.containsKey(applicationName);
    }

    static HashMap getAddressMap(String applicationName)
    {
        // This returns the stored map itself, keyed by PageAddress with canonical PAD paths as
        // values.
        return (HashMap) registeredAppMap.get(applicationName);
    }

    static String getDefaultPad(String applicationName)
    {
        return (String) defaultPadMap.get(applicationName);
    }

    /**
     * This prints the page addresses of registered PADs first, then each default pad path. Loaded
     * PADs are not listed.
     */
    public static void displayRegisteredApps(PrintStream printStream) {
        String app ;
        printStream.println("Registered Applications with addresses");
        Iterator i = registeredAppMap.keySet().iterator();
        while (i.hasNext()) {
            app = (String) i.next();
            printStream.println(" application name: "+app);
            Iterator j = ((HashMap) registeredAppMap.get(app)).keySet().iterator();
            while (j.hasNext()) {
                printStream.println("  address "+j.next().toString());
            }
        }
        i = defaultPadMap.keySet().iterator();
        while (i.hasNext()) {
            app = (String) i.next();
            printStream.print(" application name: "+app);
            printStream.println(" has default Pad "+defaultPadMap.get(app));
        }
        printStream.println("--------------------------------------");
    }
}
