/*
 * Wraps one pen request behind the Pen interface. The constructors read raw bytes, either from an
 * HTTP request or from a stream. For HTTP, a four-byte prefix chooses between a plain pen-protocol
 * body and a secure envelope, which may be decrypted and may carry a validated ticket. A request
 * decoder, response encoder and software profile are then built over the pen-protocol part. Most
 * getters work lazily off that decoder and cache results in fields: pages are converted once,
 * through PAD parser storage or per-page PAD files for the application name. split cuts the
 * request into child pens. The redirect, confirm, authenticate, commit and abort calls encode and
 * send a response, but only for requests that arrived in the secure envelope; all other pens
 * return at once.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.Constants;
import com.milador.infra.core.pensoftware.PenResponseFactory;
import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.pensoftware.PropertyAccess;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SecureProtocolDriverFinder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.TicketFactory;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.infra.core.security.common.Utilities;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.Styles;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;
import com.milador.util.collection.ByteArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PenImpl implements Pen
{

	/**
	 * Upper bound checked by getOptionalProps: 15 + 16 = 31 lets any mix of the five lowest flag
	 * bits pass, and any value above 31 or below 0 is refused.
	 */
	private static final int MAX_PROPERTY_FLAGS = 15 + 16;
	private static final int MAX_REQUEST_PAGES = 16; 

	private static final short SECURITY_VERSION_MIN = 1;
	private static final short SECURITY_VERSION_MAX = Short.MAX_VALUE - 128;

	private static final short PEN_PROTOCOL_VERSION_MIN = 1;
	private static final short PEN_PROTOCOL_VERSION_MAX = Short.MAX_VALUE - 128;
	
	private static final short STROKE_FORMAT_VERSION_MIN = 1;
	private static final short STROKE_FORMAT_VERSION_MAX = 256;

	/**
	 * Servlet response written by writeResponse; only the HTTP constructor sets it.
	 */
	private HttpServletResponse sRes;
	private PadParserStorage padParserStorage;
	private RequestDecoder reqDec;
	private ServerProtocolDriver protocolDriver;
	private ResponseEncoder respEnc;
	private PenSoftware software = null;
	/**
	 * Pen id read from the secure envelope and passed to each ticket validation call.
	 */
	private long securePenId;
	/**
	 * True only when the secure envelope was encrypted; writeResponse then encrypts the reply with
	 * symmetricKey.
	 */
	private boolean useEncryption = false;
	private byte[] transactionTicket = null; 
	/**
	 * Key recovered by decrypting the request with the application private key, reused to encrypt
	 * the response.
	 */
	private byte[] symmetricKey = null; 
	/**
	 * Set only after a ticket validates against a PLS public key; hasTicket and getTicketId report
	 * it.
	 */
	private byte[] ticketId = null;
	/**
	 * This and the two application-layer fields below stay null unless the request came in the
	 * secure envelope. writeResponse needs them, which is why every response method returns early
	 * for PGC-originated pens.
	 */
	private SecureProtocolVersion secureProtocolVersion;
	private ProtocolVersion protocolVersion;
	private ApplicationServerProtocolDriver applicationServerProtocolDriver = null;
	private ApplicationRequestDecoder applicationRequestDecoder = null;
	
	/** The raw pen protocol bytes of the request */
	// TODO in joint contexts this is blunt and heavy
	private byte[] penProtocolBuffer;

	/** cache field */
	private StyleMap styleMap = null;

	/** cache field */
	private ArrayList pages = null;

	/** cache field */
	private ArrayList pagesIncludingEmpties = null;

	/** cache field */
	private PenCapabilities penCapabilities = null;

	/** cache field */
	private PenData penData = null;

	/** cache field */
	private PenOwnerData penOwnerData = null;

	/** cache field */
	private LicenseData licenseData = null;

	/** cache field */
	private boolean pagesConverted = false;

	/** cache field */
	private String applicationName = null;

	/** cache field */
	private boolean isConfirmed = false;

	/** cache field */
	private boolean isConfirmationRequest = false;

	/** cache field */
	private boolean isAuthenticated = false;

	/** cache field */
	private boolean isAuthenticationRequest = false;

	/** cache field */
	private boolean isBookRequest = false;

	/** cache field */
	private boolean isEmptyRequest = false;

	/** cache field */
	private boolean requestTypeUnknown = true;
	
	/** Flag to indicate whether this PenImpl object has been
	 * originated from a request coming directly from a PGC
	 */
	private boolean pgcOriginated = false; 
	
	/**
	 * Property id read by readPushData. Its array value gives the push-data base page address
	 * first and the forms instance id second, both cached in the fields below once pushDataValue
	 * is set.
	 */
	private static final short PUSH_DATA_PROPERTY_ID = 0x2020;
	private Value pushDataValue = null;
	private String pushDataFormsInstanceId = null;
	private PageAddress pushDataPageAddress = null;
	
	/** cache field */
	private long strokeTransactionId;
	
	/** cache field */
	private long strokePenId;
	
	/** cache field */
	private long strokeTimeDiff = -1L;
	
	/**
	 * True when a PadLicense was handed to a constructor; that license also fills licenseData
	 * directly, so getLicenseData skips the PAD lookup.
	 */
	private boolean hasStandardizedServiceLicense = false;

	/**
	 * Placeholder service name: getServiceName swaps it for applicationName, so calls made without
	 * a service name answer under the application's own name.
	 */
	private static String PLS_SERVICE_NAME = "USE_PLS_SERVICE_NAME";

	/** cache field */
	private ArrayList persistPages = null;

	/** cache field */
	private ArrayList undefinedPages = null;
	
	// TODO move this to split related code
	/** cache field */
	private ArrayList requestPageList = null;

	// TODO move this to split related code
	/** cache field */
	private ArrayList requestPropertyList = null;

	// TODO move this to split related code
	boolean splitPen = false;
	
	/**
	 * Builds a pen from an HTTP request. The body is read into memory and its first four bytes
	 * decide the path. A plain body is parsed directly as pen protocol and marked pgcOriginated.
	 * The secure prefix leads through the envelope decoder, optional decryption and ticket
	 * validation before the inner pen-protocol bytes are parsed. Every exception, including
	 * PenCreationException from the key and ticket checks, is logged and rethrown wrapped in a new
	 * PenCreationException.
	 */
	PenImpl(
		HttpServletRequest request,
		HttpServletResponse sRes,
		PadParserStorage storage,
		KeyStoreHandler keystore,
		PadLicense padLicense,
		TicketIdCache ticketIdCache,
		String appName)
		throws PenCreationException
	{
		// Delegating first sets applicationName and runs the field initialisers, so strokeTimeDiff
		// holds -1 before getStrokeTimeDiff is reached below.
		this(appName);
			
		byte[] requestBytes = null;
		
		try {
		
			request.getHeader("Transfer-Encoding");
			
			// getContentLength returns -1 when the length is unknown, which selects the chunked
			// read below.
			int requestLength = request.getContentLength();
			Log.trace(this, "PenImpl(): requestLength == " + requestLength);
			
			this.sRes = sRes;

			hasStandardizedServiceLicense = padLicense != null;
			if (hasStandardizedServiceLicense)
			{
				Log.trace(this, " loading standardized service license ");
				licenseData = new LicenseDataImpl(padLicense);
			}

			
			this.padParserStorage = storage;
						
			InputStream input = request.getInputStream();
			
			if (requestLength > -1) {

				int totalBytesRead = 0;
				requestBytes = new byte[requestLength];

				// Loops because a single read may return fewer bytes than asked for.
				while (totalBytesRead < requestLength)
				{
					int bytesRead = input.read(requestBytes, totalBytesRead, requestLength - totalBytesRead);

					totalBytesRead += bytesRead;
				}
			} else {
				
				// Starting at 1 lets the loop run at least once; it ends when read returns -1 at
				// end of stream, or 0.
				int bytesRead = 1;
				ByteArray byteArray = new ByteArray();
				byte[] tmpBuffer = new byte[256];
				
				while (bytesRead > 0) {
					bytesRead = input.read(tmpBuffer);
					if (bytesRead > 0) {
						// Copies only the bytes filled by this read, since tmpBuffer is reused and
						// its tail may still hold older data.
						byteArray.append(Arrays.copyOf(tmpBuffer, bytesRead));
					}
				}
				requestBytes = byteArray.toArray();
			}
						
			// A fixed four-byte prefix marks the secure envelope; any other start is treated as a
			// bare pen-protocol body.
			boolean isSecureProtocol = (requestBytes[0] == 0x01 && requestBytes[1] == 0x00 && requestBytes[2] == 0x00 && requestBytes[3] == 0x04);
			ByteArrayInputStream requestStream = new ByteArrayInputStream(requestBytes);
			
			if ( !isSecureProtocol )
			{
				// Plain bodies are flagged as PGC-originated, which makes every response method
				// return without writing. The whole body is kept as penProtocolBuffer for write().
				pgcOriginated = true;
				this.penProtocolBuffer = requestBytes;
				// The version is read off the shared stream first, so the request decoder created
				// next starts right after it.
				protocolVersion = ProtocolVersion.create(requestStream);
				protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);
				reqDec = protocolDriver.createRequestDecoder(requestStream);
				respEnc = protocolDriver.createResponseEncoder();
				software = PenSoftware.get(PenSoftwareVersion.create(reqDec,PenSoftwareVersion.LATEST));
				
				// These must follow the decoder setup and the pgcOriginated flag: the first two
				// read the pen data through reqDec, and the time difference depends on the flag.
				strokeTransactionId = getStrokeTransactionId();
				strokePenId			= getStrokePenId();
				strokeTimeDiff		= getStrokeTimeDiff();

				hasStandardizedServiceLicense = padLicense != null;
				if (hasStandardizedServiceLicense)
				{
					Log.trace(this, " loading standardized service license ");
					licenseData = new LicenseDataImpl(padLicense);
				}
				// Returns here so the secure-envelope handling below never runs for a plain body.
				return;
			}
			
			// Each step consumes the next part of requestStream: first the secure version, then
			// the application request, which supplies the pen id, encryption flag, key id and
			// ticket.
			secureProtocolVersion = new SecureProtocolVersion(requestStream);
			applicationServerProtocolDriver = SecureProtocolDriverFinder.findApplicationServerProtocolDriver(secureProtocolVersion);
			applicationRequestDecoder = applicationServerProtocolDriver.createApplicationRequestDecoder(requestStream);
			securePenId = applicationRequestDecoder.getPenId();
						
			if (applicationRequestDecoder.isEncrypted())
			{
				Log.trace(this, "Request was encrypted");
				useEncryption = true;
				int applicationKeyId = applicationRequestDecoder.getApplicationKeyId();
				PrivateKey applicationDecryptionKey;
				// A keystore picks the private key by the id in the request. Without one, only the
				// built-in test decryption key is accepted, and any other key id fails
				// construction.
				if (keystore != null) {
					applicationDecryptionKey = keystore.getPrivateKey(applicationKeyId);
				} else {
					if (applicationKeyId != KeyFinder.getApplicationDecryptionKey().getKeyId()){
						throw new PenCreationException(" Couldn't decrypt request due to missing key ");	
					}
					applicationDecryptionKey = KeyFinder.getApplicationDecryptionKey();
				}
				// The symmetric key is kept for writeResponse, which encrypts the reply with it.
				symmetricKey = applicationRequestDecoder.decrypt(applicationDecryptionKey);

				transactionTicket = applicationRequestDecoder.getTicket();

				if (transactionTicket != null) {
					 Utilities.traceByteArray(this, transactionTicket, "Ticket");
					 /**
					  * Find out which server and client keys 
					  * that was used to create the ticket
					  */
					TicketDecoder decoder = TicketFactory.create(secureProtocolVersion, new ByteArrayInputStream(transactionTicket));
				 	Log.trace(this, "Ticket server key id : " + decoder.getServerKeyId());
					Log.trace(this, "Ticket client key id : " + decoder.getApplicationKeyId());
					 
					// A PLS public key for the ticket's server key id selects validation with a
					// lifetime limit; a null key falls back to the test server key in the else
					// branch.
					PublicKey serverPublicKey = PenHome.getPLSPublicKey(decoder.getServerKeyId());
					if (serverPublicKey!=null){
						// Validate based on a public serverkey, probably a live scenario
						try {
							// Lifetime defaults to 600 when no ticket id cache is given; with a
							// cache, its configured lifetime is used instead.
							int ticketLifetime = 600;
							if (ticketIdCache!=null) {
								ticketLifetime = ticketIdCache.getTicketLifetime();
							}
							decoder.validate(serverPublicKey, applicationDecryptionKey, securePenId, ticketLifetime);
							ticketId = decoder.getTicketId();

							// If we're using a cache, add the ticketId
							if (ticketIdCache!=null) {
								Log.trace(this,"Adding to ticket id cache " + decoder.getTimestamp() +" : " + Utilities.byteToHex(ticketId));
								// Records the validated ticket id in the cache under the ticket's
								// timestamp.
								ticketIdCache.put(decoder.getTimestamp(), ticketId);
							}
						} catch (ContentNotDecryptedException ignored) {
							
						} catch (Exception e) {
							Log.logError(" Error when validating ticket. Used Server key id : "+decoder.getServerKeyId()+" and Application key id : "+decoder.getApplicationKeyId());
							// Treat this as an invalid Ticket
							throw new PenCreationException("Invalid ticket",e);
						}
					} else {
						// Validate based on a serverkey from the Milador  Test Server Key Store, test scenario
						try {
							// Used the hardcoded test server public key
							decoder.validate(KeyFinder.getServerAuthenticationKey(decoder.getServerKeyId()),
									applicationDecryptionKey,
									securePenId);
						} catch (Exception e) {
							Log.logError(" Error when validating ticket. Used Server Test key id : "+decoder.getServerKeyId()+" and Application key id : "+decoder.getApplicationKeyId());
							// Treat this as an invalid Ticket
							throw new PenCreationException("Invalid ticket",e);

						}
					}
				}

			}
			else
			{
				Log.trace(this, "Request was not encrypted");
			}
			InputStream penProtocolInputStream = applicationRequestDecoder.getPenProtocolInputStream();
			// Reads the pen-protocol payload out of the envelope into a buffer sized to the whole
			// request. Reading stops once read returns 0 or -1.
			this.penProtocolBuffer = new byte[requestBytes.length];
			System.out.println("request length: " + requestLength);
			int totalPenProtocolBytesRead = 0;
			int bytesRead = 0;
			while ((bytesRead = penProtocolInputStream.read(penProtocolBuffer, totalPenProtocolBytesRead,
					requestBytes.length - totalPenProtocolBytesRead)) > 0)
			{
				totalPenProtocolBytesRead += bytesRead;
				Log.trace(this,"bytesRead2: " + totalPenProtocolBytesRead);
			}
			// Trims the buffer to the bytes actually read. Example: a 500-byte request whose
			// payload yields 420 bytes leaves a 420-byte buffer for write() and for the decoder.
			this.penProtocolBuffer = Arrays.copyOf(penProtocolBuffer, totalPenProtocolBytesRead);

			ByteArrayInputStream penProtocolByteArrayInputStream = new ByteArrayInputStream(penProtocolBuffer);
			// From here the setup matches the plain path, only over the inner payload instead of
			// the whole request.
			protocolVersion = ProtocolVersion.create(penProtocolByteArrayInputStream);
			protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);
			respEnc = protocolDriver.createResponseEncoder();
			
			reqDec = protocolDriver.createRequestDecoder(penProtocolByteArrayInputStream);
			
			software = PenSoftware.get(PenSoftwareVersion.create(reqDec,PenSoftwareVersion.LATEST));

			strokeTransactionId = getStrokeTransactionId();
			strokePenId			= getStrokePenId();
			strokeTimeDiff		= getStrokeTimeDiff();
			
		} catch (Exception e) {
			Log.logError("Exception in Pen object constructor... throwing PenCreationException", e);
			throw new PenCreationException(
					" Error creating Pen "+e.toString() , e);
		}
		
	}
	
	/**
	 * Constructs a Pen belonging to the passed application, containing the
	 * data contained in the passed <code>InputStream</code> object.
	 * @param requestStream the <code>InputStream</code> object to be read
	 * @param storage the application's PAD file reference
	 * @param licenseData a licence data.
	 * @throws PenCreationException if a problem occurs
	 */
	PenImpl(
			InputStream requestStream,
			PadParserStorage storage,
			PadLicense licenseData)
	throws PenCreationException
	{
		this(requestStream, storage, licenseData, null);
	}
	
	/**
	 * Constructs a Pen belonging to the passed application, containing the
	 * data contained in the passed <code>InputStream</code> object.
	 * @param requestStream the <code>InputStream</code> object to be read
	 * @param storage the application's PAD file reference
	 * @param licenseData a licence data.
	 * @param appName application name
	 * @throws PenCreationException if a problem occurs
	 */
	PenImpl(
			InputStream requestStream,
			PadParserStorage storage,
			PadLicense licenseData,
			String appName)
	throws PenCreationException
	{
		// Takes the request length from available(), so the stream must report its whole content
		// at once, as a ByteArrayInputStream does; bytes that become available later are not read.
		this(appName);
		try
		{
			int requestLength = requestStream.available();

			Log.trace(this, "PenImpl.read(): bytes available == " + requestLength);

			byte[] requestBuffer = new byte[requestLength];
			int totalBytesRead = 0;

			while (totalBytesRead < requestLength)
			{
				int bytesRead = requestStream.read(requestBuffer, totalBytesRead, requestLength - totalBytesRead);

				totalBytesRead += bytesRead;

				Log.trace(this, "bytesRead == " + totalBytesRead + ", available == " + requestLength);
			}

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(requestBuffer);
			
			this.penProtocolBuffer = requestBuffer;

			this.padParserStorage = storage;
			
			protocolVersion = ProtocolVersion.create(byteArrayInputStream);
			protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);

			reqDec = protocolDriver.createRequestDecoder(byteArrayInputStream);
			respEnc = protocolDriver.createResponseEncoder();
			
			// Stream-built pens are always PGC-originated, so they never write responses and get
			// empty pen capabilities. The flag is set before getStrokeTimeDiff, which reads it.
			pgcOriginated = true;
			 
			software = PenSoftware.get(PenSoftwareVersion.create(reqDec,PenSoftwareVersion.LATEST));
			
			strokeTransactionId = getStrokeTransactionId();
			strokePenId			= getStrokePenId();
			strokeTimeDiff		= getStrokeTimeDiff();
			
			// The license is applied after the stroke lookups; none of those lookups read
			// licenseData.
			hasStandardizedServiceLicense = licenseData != null;
			if (hasStandardizedServiceLicense)
			{
				Log.trace(this, " loading standardized service license ");
				this.licenseData = new LicenseDataImpl(licenseData);
			}

		}
		catch (java.io.IOException e)
		{
			throw new PenCreationException(" Error creating Pen "+e.toString() , e);
		} catch (Exception e) {
			throw new PenCreationException(" Error creating Pen "+e.toString() , e);
		}
	}
	
	/**
	 * Shared by the public constructors. Apart from setApplicationName, it is the only place that
	 * assigns applicationName.
	 */
	private PenImpl(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Lists the request's page addresses as strings in decoder order, skipping style-segment
	 * pages, which convertPages folds into the style map instead of the page list.
	 */
	public Iterator getPageAddresses()
	{
		ArrayList pageAddresses = new ArrayList();
		Iterator pages = reqDec.getPages();

		while(pages.hasNext())
		{
			ProtocolPage page = (ProtocolPage) pages.next();
			if (page.getPageAddress().getSegment() == Styles.STYLE_SEGMENT) continue;
			pageAddresses.add(page.getPageAddress().toString());
		}

		return pageAddresses.iterator();
	}

	/**
	 * Copies the property id keys into a new list, so the returned iterator does not walk the
	 * decoder's own key set.
	 */
	public Iterator getPropertyIds()
	{
		Set pids = reqDec.getProperties().keySet();
		ArrayList props = new ArrayList();

        for (Iterator iter = pids.iterator(); iter.hasNext();) {
            props.add(iter.next());
        }

		return props.iterator();
	}

	/**
	 * Boxes each short so the ids can go through Arrays.asList as objects.
	 */
	private Short[] toShortArray(short[] array){
		ArrayList list = new ArrayList();
		for (int i= 0; i<array.length; i++)
			list.add(new Short(array[i]));

		return (Short[]) list.toArray(new Short[array.length]);
	}

	/**
	 * Splits by every non-style page address and keeps all properties. Any exception, including a
	 * malformed address, yields an empty iterator instead of being thrown.
	 */
	public
	Iterator split()
	{
	    try {
            return split(null, null);
        } catch (Exception e) {
            return Collections.EMPTY_LIST.iterator();
        }
	}
	
	/**
	 * Same as split() but keeps only mandatory properties plus the given ids; failures again give
	 * an empty iterator.
	 */
	public Iterator split(short[] propertyIds)
	{
	    try {
            return split(null, propertyIds);
        } catch (Exception e) {
            return Collections.EMPTY_LIST.iterator();
        }
	}
	
	/**
	 * Unlike the two overloads above, a malformed address here surfaces as IllegalValueException.
	 */
	public
	Iterator split(String[] pageAddresses)
	throws
	IllegalValueException
	{
		return split(pageAddresses, null);
	}
	
	/**
	 * Produces one child pen per entry of pageAddresses, or per non-style page when null. Each
	 * child gets the pages equal to or below that address, all style pages, the trigger pidget
	 * address, and either all properties or the mandatory ones plus the requested ids. Example:
	 * addresses A and B where only pages under A exist give one child, since B finds no pages.
	 * Children have no application name until setApplicationName is called.
	 */
	public Iterator split(String[] pageAddresses, short[] propertyIds) throws IllegalValueException {
		try {
			// Get all pages and styles in hashmaps for fast access.
			HashMap pageMap = new HashMap();
			// Local map shadowing the styleMap field; it only groups this request's style pages
			// for the current call, keyed by address string.
			HashMap styleMap = new HashMap();
			
			Iterator pages = reqDec.getPages();
			while (pages.hasNext()) {
				ProtocolPage page = (ProtocolPage) pages.next();
				if (page.getPageAddress().getSegment() == Styles.STYLE_SEGMENT) 
					styleMap.put(page.getPageAddress().toString(), page);
				else 
					pageMap.put(page.getPageAddress().toString(), page);	
			}

			Iterator propertyIdsIterator;
			reqDec.getProperties();

			// Start to populate the pages
			
			Iterator pagesAddressesIterator = (pageAddresses == null) ?  getPageAddresses() : 
				Arrays.asList(pageAddresses).iterator();
			ArrayList result = new ArrayList();
			
			// Each entry is handled on its own, so a repeated address produces a repeated child.
			while (pagesAddressesIterator.hasNext()) {
				PageAddress pageAddress = new PageAddress((String)pagesAddressesIterator.next());
				SplitPenDataImpl splitPenData = new SplitPenDataImpl(protocolVersion);
				// Add all pages for a parent
				for (Iterator iterator = pageMap.values().iterator(); iterator.hasNext();) {
					ProtocolPage page = (ProtocolPage) iterator.next();
					PageAddress candidateAddress = page.getPageAddress();
					// isSupersetOf lets a coarser address collect every page below it, so one
					// child can hold several pages.
					if (pageAddress.equals(candidateAddress) || pageAddress.isSupersetOf(candidateAddress)) {
						splitPenData.addPage(page);
					}
				}
				
				// Skip parents without any child pages
				if (splitPenData.hasPages()) {
					//Add the style pages
					for (Iterator iterator = styleMap.values().iterator(); iterator.hasNext();) {
						// Every child receives all style pages, whether or not its own pages use
						// them.
						splitPenData.addPage((ProtocolPage) iterator.next());
					}

					// Start populate with properties
					if (propertyIds == null) {
						// Add all properties
						splitPenData.addProperties(reqDec.getProperties());
					} else {
						// Add mandatory properties
						splitPenData.addProperties(getMandatoryProperties(reqDec));
						// Add all properties that the caller explicitly sent in 
						propertyIdsIterator = (propertyIds == null) ? getPropertyIds() : 
							Arrays.asList(toShortArray(propertyIds)).iterator();
						
						while (propertyIdsIterator.hasNext()) {
							short propertyId = ((Short)propertyIdsIterator.next()).shortValue();
	
							try { 
								// Mandatory ids were already added in bulk, so they are skipped
								// here. A requested id the decoder cannot supply is logged and
								// left out rather than failing the split.
								if (!isMandatoryProperty(propertyId))
									splitPenData.addProperty(propertyId, reqDec.getPropertyValue(propertyId));
							}
							catch (Exception e)
							{
								Log.logError("com.milador.api.core,PenImpl.split(): could not add property " + propertyId + ". Exception " + e + " caught");
							} 							
						}
					}
					
					// Add the logical address if it exists
					splitPenData.setTriggerPidgetAddress(reqDec.getTriggerPidgetAddress());
					// The child is backed by splitPenData acting as its request decoder; its
					// write() re-encodes that data.
					result.add(new PenImpl(splitPenData));
				}
			}
			return result.iterator();
		} catch (MalformedPageAddressException e) {
			throw new IllegalValueException("Illegal page address. detail :" + e, e);
		}
	}

	/**
	 * Filters the decoder's property map down to the ids accepted by isMandatoryProperty, keeping
	 * their values.
	 */
	private Map getMandatoryProperties(RequestDecoder reqDec) {
		Map allProperties = reqDec.getProperties();
		Map dest = new HashMap();
		
		for (Iterator iterator = allProperties.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			
			if (isMandatoryProperty((Short)entry.getKey()))
				dest.put(entry.getKey(), entry.getValue());
		}
		return dest;
	}

	/**
	 * The six properties every split child carries, whatever ids were asked for.
	 */
	private boolean isMandatoryProperty(short propertyId) {
		return propertyId == PropertySet.PEN_ID.getId() ||
			propertyId == PropertySet.PEN_SOFTWARE_VERSION.getId() ||
			propertyId == PropertySet.DAS_DIFF.getId() ||
			propertyId == PropertySet.SYSTEM_TIME.getId() ||
			propertyId == PropertySet.TRANSACTION_DATA.getId() ||
			propertyId == PropertySet.CSSP_ID.getId();
	}

	private
	PenImpl(RequestDecoder rd)
	{
		// Only for split children: rd must be a SplitPenDataImpl, whose protocol version is
		// copied. No response encoder, software profile or application name is set, and
		// pgcOriginated keeps the response methods from running.
		reqDec = rd;
		protocolVersion = ((SplitPenDataImpl) rd).protocolVersion;
		splitPen = true;
		pgcOriginated = true;
	}
	
	/**
	 * Assigns the name once, for pens created without one. If PenHome already holds parser storage
	 * for the name, that storage is taken. Otherwise a registered PAD or default PAD must exist,
	 * and padParserStorage is left as it was, so convertPages falls back to per-page PAD files
	 * when it is null.
	 */
	public
	void setApplicationName(String applicationName)
	throws
	NotAllowedException,
	IllegalValueException
	{
		if ((applicationName == null) || (applicationName.length() == 0))
		{
			throw new NotAllowedException("The application name must be a String of length > 0");
		}

		if (this.applicationName != null)
		{
			throw new NotAllowedException("You are not allowed to call this method for an object to which " +
				"an applicationName has already been assigned");
		}

		if (PenHome.padMapHasApplication(applicationName))
		{
			padParserStorage = PenHome.padMapGet(applicationName);
		}
		else
		{
			if( PenHome.isPadRegistered( applicationName ) == false &&
				PenHome.isDefaultPadRegistered( applicationName ) == false) {
				throw new IllegalValueException("No registered PAD file with " + 
					"application name " + applicationName);
			}
		}

		this.applicationName = applicationName;
	}

	public boolean hasStandardizedServiceLicense() {
		return hasStandardizedServiceLicense;
	}
	
	/**
	 * Split children re-encode their decoder. Other pens write penProtocolBuffer: the whole body
	 * for plain and stream requests, the inner payload for secure ones. The stream is closed in
	 * both cases.
	 */
	public
	void write(OutputStream out)
	throws
	IOException
	{
		if (!splitPen) {
			// old mode
			out.write(penProtocolBuffer);
		} else {
			out.write(((SplitPenDataImpl)reqDec).encode());
		}
		out.close();
	}

	/**
	 * Adds the address as a long to the list commitTransaction persists. Once any page is added,
	 * that list replaces the license-based page. Duplicates are kept; a malformed address adds
	 * nothing and throws.
	 */
	public
	void persistPage(String pageAddress)
	throws
	FormatException
	{
		if (persistPages == null)
		{
			persistPages = new ArrayList();
		}

		try
		{
			PageAddress pg = new PageAddress(pageAddress);
			persistPages.add(new Long(pg.longValue()));
		}
		catch (MalformedPageAddressException e)
		{
			throw new FormatException("Bad page address format: " + pageAddress);
		}
	}

	/**
	 * Turns the decoder's pages into page objects, once per pen. Style-segment pages feed
	 * styleMap; other pages go through the parser storage type, or through per-page PAD files when
	 * there is no storage. A PageCreationException drops only that page and the loop goes on. Any
	 * other failure aborts the whole conversion as PageException and leaves pagesConverted false.
	 */
	private
	void convertPages()
	throws PageException
	{
		try {

			int maxPage = -1; // Highest page number found, -1 equals "invalid/none"

			PageAddress pushDataPageAddress = null; // Only be set for push data pen objects and the like

			int totalPageCount = -1; // Total number of owned pages by a push data service. Always calculated based on push pad parser.

			// Checked first, since every PAD lookup below is keyed by application name.
			if (applicationName == null)
			{
				throw new PageException("A pen must have an application name if pages are to be accessible!");
			}
	
			if (pagesConverted == false)
			{ 
				Object createdPage = null;
				Iterator pageIterator = reqDec.getPages();
				
				pages = new ArrayList();

				HashMap pageNumberHashMap = null; // Only ever used for PoD
				
				while(pageIterator.hasNext())
				{
					ProtocolPage protocolPage = (ProtocolPage)pageIterator.next();
	
					if (protocolPage.getPageAddress().getSegment() == Styles.STYLE_SEGMENT)
					{
						Log.trace(this, "PenImpl.convertPages(): adding style settings from protocol page " +
							protocolPage.getPageAddress().toString());
						
						// The style map exists only if the request carries at least one
						// style-segment page.
						if (styleMap == null){
							styleMap = new StyleMap();
						}
						styleMap.addStyleSettings(protocolPage); // TODO can have one page created per style page
						continue;
					}
					try
					{
						PageAddress pageAddress = protocolPage.getPageAddress();

						// Without parser storage, the PAD file is chosen per page: a standard PAD
						// mapped to this exact address wins, then the registered default PAD; with
						// neither, conversion fails.
						if (padParserStorage == null)
						{
							/*
							 * If pad not found, try the Default Pad.
							 */
							File pad;
							/** Used for flagging a page created with the default PAD */
							boolean createdWithDefaultPad = false;
							HashMap addressMap = PenHome.getAddressMap(this.applicationName);
	
							if (addressMap != null && addressMap.containsKey(pageAddress))
							{ // Matching standard PAD found
								pad = new File((String)addressMap.get(pageAddress));
							} else
							{
	
								if (PenHome.isDefaultPadRegistered(applicationName))
								{ // No matching standard PAD found, but the registered Default PAD
									pad = new File(PenHome.getDefaultPad(this.applicationName));
									createdWithDefaultPad = true;
								} else
								{ // No matching PAD found, no registered Default PAD
									// This PageException is not a PageCreationException, so it
									// escapes the per-page catch and ends the whole conversion.
									throw new PageException(
										"page address " + pageAddress +
										" could not be matched for application name " +
										applicationName);
								}
							}
							
							// A new parser is built for every page in this mode.
							PadParser padParserLocal = new PadParser(pad);
							
							createdPage = PageFactory.create(	this, 
																padParserLocal, 
																protocolPage, 
																strokeTransactionId, 
																strokePenId, 
																strokeTimeDiff,
																createdWithDefaultPad);
							pages.add(createdPage);

						} else
						/*
						 * If pad found, create a page with the mathing padParser
						 * or create an UndefinedPage if not found
						 */
						{
							int parserType = padParserStorage.getType();
							switch (parserType)
							{
								case PadParserStorage.TYPE_PUSH_DATA:
									// Push-data pages are first keyed by their number and only
									// ordered after the loop, so the order in the request does not
									// matter.
									if (pageNumberHashMap == null) {
										// Hashmap for organizing the regular pages that will be created.
										// The empty pages will be inserted in the regular (non-guarantee) page list later.
										pageNumberHashMap = new HashMap();	
									}
									// List used as output
									pagesIncludingEmpties = new ArrayList();
									
									// Get the push data page address, must be done ahead since the loop later on will require it
									pushDataPageAddress = getPushDataPageAddress();

									// Get the page counter
									totalPageCount = ((PadParserStorageImpl_PoD) padParserStorage).getNumberOfPages();
									
									Log.trace(this, "PenImpl.convertPages(): push data page address = " + pushDataPageAddress.toString());
									
									PageAddress currentPageAddress = protocolPage.getPageAddress();
									// A page's number is its offset from the push-data base
									// address. Example: base 1000 and page 1003 give number 3,
									// raising maxPage to 3 if it was lower.
									int currentPageNbr = (int) (currentPageAddress.longValue() - pushDataPageAddress.longValue());
									if (maxPage < currentPageNbr) {
										maxPage = currentPageNbr;
									}

									Log.trace(this, 
											"PenImpl.convertPages(): adding page. Protocol page address == " + currentPageAddress.toString() + 
											", page number == " + currentPageNbr + 
											", maxPage == " + maxPage);
									createdPage = PageFactory.create(	this, 
																		padParserStorage, 
																		currentPageAddress, 
																		protocolPage,
																		currentPageNbr, 
																		strokeTransactionId, 
																		strokePenId, 
																		strokeTimeDiff);

									pageNumberHashMap.put(new Integer(currentPageNbr), createdPage);
									break;
								// The magic-box case replaces the page address with the trigger
								// pidget's page, then shares the page-based code.
								case PadParserStorage.TYPE_MAGIC_BOX:
									pageAddress = this.reqDec
											.getTriggerPidgetAddress()
											.getPageAddress();

									// Fall through to block common with page based PAD parsers
								case PadParserStorage.TYPE_PAGE_BASED:
									Log.trace(this, "PenImpl.convertPages(): adding page. Protocol page address == " + pageAddress.toString());
									createdPage = PageFactory.create(
											this,
											padParserStorage,
											pageAddress,
											protocolPage,
											strokeTransactionId,
											strokePenId,
											strokeTimeDiff);

									// Pages the storage cannot define come back as UndefinedPage
									// and are kept apart in undefinedPages, out of the normal page
									// list.
									if (createdPage instanceof UndefinedPage) {
										if (undefinedPages == null) {
											undefinedPages = new ArrayList();
										}
										undefinedPages.add(createdPage);
									} else {
										pages.add(createdPage);
									}
									break;
								default:
									throw new PageException("Unexpected PAD parser type: " + parserType);
							}
						}// end else pad found
	
					}
					catch (PageCreationException pce)
					{
						// TODO something smarter, like adding page with strokes
						// to an object like "UnavailablePage"
	
						Log.logError("PenImpl.convertPages: PageCreationException caught. Info: " + pce.getInfo());
						pce.printStackTrace();
					}
					
				} // end while
				
				/*
				 * If PoD pads exist, go through all pages again and
				 * construct a complete organized list of the pages, including empty ones.
				 */
				if (pageNumberHashMap != null) {
					// Go through all page numbers in range for guaranteed pages
					long pushDataBase = pushDataPageAddress.longValue();
					// Rebuilds both lists in page-number order. Example: base 1000, request pages
					// 1002 and 1000, total count 5. pages becomes [0, 2] and pagesIncludingEmpties
					// becomes [0, empty 1, 2, empty 3, empty 4], with the last two added by the
					// loop below.
					for (int pageNumber = 0; pageNumber <= maxPage; pageNumber++) {
						Page numberedPage = ((Page)pageNumberHashMap.get(new Integer(pageNumber)));
						if (numberedPage != null) {
							pages.add(numberedPage);
							pagesIncludingEmpties.add(numberedPage);
							Log.trace(this, "PenImpl.convertPages(): adding page nbr "+pageNumber);
						}
						else {
							PageAddress emptyPageAddress = new PageAddress(pushDataBase + pageNumber);
							pagesIncludingEmpties.add(PageFactory.createEmptyPage(padParserStorage, emptyPageAddress, pageNumber));
							Log.trace(this, "PenImpl.convertPages(): adding empty page");
						}
					}
				
					// Add remaining empty pages, specified by the total page count information
					if (totalPageCount != -1)
						for (int pageNumber = maxPage + 1; pageNumber < totalPageCount; pageNumber++) {
							// Empty pages after the highest used number run up to, but not
							// including, the page count from the push-data storage.
							PageAddress emptyPageAddress = new PageAddress(pushDataBase + pageNumber);
							pagesIncludingEmpties.add(PageFactory.createEmptyPage(padParserStorage, emptyPageAddress, pageNumber));
							Log.trace(this, "PenImpl.convertPages(): adding empty page");
						}				
				}// if pageNumberHashMap				
				// Set only after every page is handled, so a failed conversion is tried again on
				// the next access.
				pagesConverted = true;
			} // if(!pagesConverted)
			else
			{
				// Reached only if called with pagesConverted already true. Every caller checks the
				// flag first, so this only logs.
				Log.logError("PenImpl.convertPages(): Attempt to call method a second time");
			}
		} catch (Exception e) {
			throw new PageException("Could not convert pages. Reason : "+e.toString(), e);
		}
	}

	/**
	 * Converts pages on first use; returns null when the request has no style-segment pages.
	 */
	StyleMap getStyleMap()throws PageException{
		if (!pagesConverted)
		{
			convertPages();
		}
		return styleMap;
	}

	boolean hasStyleMap()
	throws PageException
	{

		if (pagesConverted == false)
		{
			convertPages();
		}

		return (styleMap != null);
	}

	/**
	 * Sends the response already built in respEnc. The pen-protocol version and response bytes go
	 * into an application response encoder tied to the request. That encoder encrypts with the
	 * request's symmetric key when the request was encrypted, then encodes. Any failure becomes
	 * PenResponseException.
	 */
	private
	void writeResponse()
	throws
	PenResponseException
	{
		Log.trace(this, "Entering writeResponse");
		try
		{
			byte[] penProtocolResponseBytes = respEnc.encode();
			ApplicationResponseEncoder applicationResponseEncoder =
				applicationServerProtocolDriver.createApplicationResponseEncoder(applicationRequestDecoder);
			OutputStream penProtocolOutputStream = applicationResponseEncoder.getPenProtocolOutputStream();
			// The version precedes the response bytes inside the payload, matching how the request
			// payload began with its version.
			protocolVersion.write(penProtocolOutputStream);
			penProtocolOutputStream.write(penProtocolResponseBytes);
			if(useEncryption)
			{
				applicationResponseEncoder.encrypt(symmetricKey);
			}
			byte[] applicationResponseBytes = applicationResponseEncoder.encode();

			// Headers are set before the output stream is used, since a servlet response ignores
			// header changes once the body is committed.
			sRes.setContentType("application/x-milador");
			sRes.setHeader("Pragma", "no-cache");
			sRes.setHeader("Cache-Control","no-store");
			sRes.setStatus(HttpServletResponse.SC_OK);
			// The declared length is the encoded bytes plus two, for the secure version written
			// just before them.
			sRes.setContentLength(applicationResponseBytes.length + 2);
			sRes.setDateHeader("Expires", 0);

			OutputStream out = sRes.getOutputStream();

			secureProtocolVersion.write(out);
			out.write(applicationResponseBytes);
			out.flush();
			out.close();
		}
		catch (Exception e)
		{
			throw new PenResponseException("", e);
		}
		Log.trace(this, "Leaving writeResponse");
	}

	/**
	 * Reads the request kind once and caches it in the flags behind the is...Request getters. An
	 * UnknownFieldException for RESULT_AUTHENTICATION or RESULT_CONFIRM leaves both related flags
	 * false. When the property is found, the request flag is set before its value is read. A
	 * WrongTypeException from booleanValue then leaves the request flag true and the result false.
	 */
	void setRequestType()
	{
		Log.trace(this, "Entering setRequestType");
		if(requestTypeUnknown)
		{
			// Cleared before the reads, so a runtime failure further down is not retried on later
			// calls.
			requestTypeUnknown = false;
			short pidgetId = reqDec.getTriggerPidgetAddress().getPidgetId();
			try
			{
				Value value = reqDec.getPropertyValue(PropertySet.RESULT_AUTHENTICATION.id);
				isAuthenticationRequest = true;
				isAuthenticated = value.booleanValue();
			}
			catch (UnknownFieldException e) {}
			catch (com.milador.infra.core.protocol.WrongTypeException e) {}
			try
			{
				Value value = reqDec.getPropertyValue(PropertySet.RESULT_CONFIRM.id);
				isConfirmationRequest = true;
				isConfirmed = value.booleanValue();
			}
			catch (UnknownFieldException e) {}
			catch (com.milador.infra.core.protocol.WrongTypeException e) {}
			// An empty request has no pages at all, style pages included.
			isEmptyRequest = !reqDec.getPages().hasNext();
			// Book status comes from Pidget.isBookPidget or from the fixed id list in
			// isPGCBookPidget.
			isBookRequest = Pidget.isBookPidget(pidgetId) || isPGCBookPidget(pidgetId); 
		}
	}

	/**
	 * Matches five fixed pidget ids, checked in addition to Pidget.isBookPidget.
	 */
	private static boolean isPGCBookPidget(short pidgetId) {
		return pidgetId == 1042 ||
			   pidgetId == 1058 ||
		       pidgetId == 1170 ||
			   pidgetId == 1186 ||
			   pidgetId == 0x19e;
	}
	
	/**
	 * Returns the trigger pidget's page address, or an empty string if any step of reading it
	 * throws.
	 */
	public
	String getMagicBoxPage()
	{
		String pageString = "";
		try
		{
			pageString =
				reqDec.getTriggerPidgetAddress().getPageAddress().toString();
		}
		catch (Exception e) {}
		return pageString;
	}

	public
	short getMagicBoxId()
	{
		return reqDec.getTriggerPidgetAddress().getPidgetId();
	}

	public Iterator getPages()
	throws PageException
	{
		return getPages(true);
	}

	/**
	 * With filterEmpties true, or a request without push data, returns the regular pages with
	 * empties filtered out. With false and push data, returns the numbered list including empty
	 * placeholders.
	 */
	public Iterator getPages(boolean filterEmpties) throws PageException
	{
		if (pagesConverted == false)
		{
			convertPages();
		}
		if (filterEmpties || pagesIncludingEmpties == null) {
			return new EmptyPageFilteringIterator(pages.iterator());
		} else {
			return pagesIncludingEmpties.iterator();
		}
	}

	/**
	 * Converts pages if needed, then scans the filtered page list in order and returns the first
	 * page whose address matches. No match ends in NoSuchPageException; an unparsable string ends
	 * in FormatException.
	 */
	public Page getPage(String pageAddressString) throws PageException,
			NoSuchPageException, FormatException, IllegalValueException
	{
		try
		{
			if (pagesConverted == false)
			{
				convertPages();
			}
			Iterator pagesIterator = getPages();
			PageAddress comparisonAddress = new PageAddress(pageAddressString);

			while (pagesIterator.hasNext())
			{
				Page page = (Page)pagesIterator.next();
				Log.trace(this, "Page Address == "+page.getPageAddress().toString());
				Log.trace(this,"Comp Address == "+comparisonAddress.toString());
				if( page.getPageAddress().equals(comparisonAddress.toString()) )
				{
					return page;
				}
			}
		}
		catch (MalformedPageAddressException e)
		{
			throw new FormatException("Malformed Page Address "+pageAddressString);
		}
		throw new NoSuchPageException(pageAddressString);
	}

	public
	Iterator getLogicalBooks()
	throws PageException, PageAreaException
	{
		// Uses the single default delimiter type from PageImpl.
		return getLogicalBooks(new int[] { PageImpl.DEFAULT_DELIMITER_TYPE });
	}

	/**
	 * Collects delimiters from the named area on every page, counting pages as it goes, then cuts
	 * the pages' strokes into books.
	 */
	public
	Iterator getLogicalBooks(String area)
	throws PageException, PageAreaException, NoSuchAreaException
	{
		DelimiterSet delimiters = new DelimiterSet();
		int pageCount = 0;
		Iterator i = getPages();
		while (i.hasNext()) {
			Page p = (Page) i.next();
			++pageCount;
			delimiters.add(p, area);
		}
		return splitBooks(pageCount, delimiters);
	}
	/**
	 * Same as the area-name overload, but selects delimiter areas by type.
	 */
	public
	Iterator getLogicalBooks(int areaType)
	throws PageException, PageAreaException, IllegalValueException
	{
		DelimiterSet delimiters = new DelimiterSet();
		int pageCount = 0;
		Iterator i = getPages();
		while (i.hasNext()) {
			Page p = (Page) i.next();
			++pageCount;
			delimiters.add(p, areaType);
		}
		return splitBooks(pageCount, delimiters);
	}

	/**
	 * Same scheme, with several delimiter types accepted at once.
	 */
	public
	Iterator getLogicalBooks(int[] logicalBookTypes)
	throws PageException, PageAreaException
	{
		DelimiterSet delimiters = new DelimiterSet();
		int pageCount = 0;
		Iterator i = getPages();
		while (i.hasNext()) {
			Page p = (Page) i.next();
			++pageCount;
			delimiters.add(p, logicalBookTypes);
		}
		return splitBooks(pageCount, delimiters);
	}
	
	/**
	 * Cuts each page's strokes at the delimiters into delimiters.size() + 1 parts, so part j of
	 * every page forms book j. Example: two delimiters over three pages give a 3 x 3 table. Each
	 * row becomes a page iterator that maps index i back to pages[i], and rows with no non-empty
	 * page are dropped. With no delimiters the result is empty, not one whole book.
	 */
	private
	Iterator splitBooks(final int pageCount, DelimiterSet delimiters)
	throws PageException
	{
		if (delimiters.size() == 0) return Collections.EMPTY_LIST.iterator();
		final Page[] pages = new Page[pageCount];
		final PenStrokes[][] strokesByBook = new PenStrokes[delimiters.size() + 1][pageCount];
		int index = 0;
		// getPages is called again and must give the same pages in the same order as the counting
		// pass, so column index matches pages[index]; both passes filter the same cached list.
		for (Iterator i = getPages(); i.hasNext();) {
			Page p = (Page) i.next();
			PenStrokes[] split = delimiters.split(p.getPenStrokesAndAttachmentStrokes());
			// delimiters.split must return at least one part per row, or this copy fails.
			for (int j= 0; j < strokesByBook.length; ++j)
				strokesByBook[j][index] = split[j];
			pages[index++] = p;
		}
		List books = new ArrayList(strokesByBook.length);
		for (int j = 0; j < strokesByBook.length; ++j) {
			PenStrokes[] penStrokes = strokesByBook[j];
			Iterator i = new EmptyPageFilteringIterator(new AbstractPageIterator(penStrokes) {
				public Page getParent(int i) { return pages[i]; }
			});
			if (i.hasNext()) books.add(i);
		}
		return books.iterator();
	}

	public
	boolean isConfirmationRequest()
	{
		// Each request-type getter first runs setRequestType, which fills all the flags on its
		// first call only.
		setRequestType();
		return isConfirmationRequest;
	}
	public
	boolean isConfirmed()
	{
		setRequestType();
		return isConfirmed;
	}

	public
	boolean isAuthenticationRequest()
	{
		setRequestType();
		return isAuthenticationRequest;
	}
	public
	boolean isAuthenticated()
	{
		setRequestType();
		return isAuthenticated;
	}

	public
	boolean isBookRequest()
	{
		setRequestType();
		return isBookRequest;
	}

	public
	boolean isEmptyRequest()
	{
		setRequestType();
		return isEmptyRequest;
	}
	
	/**
	 * Only boxes the id into the set; nothing here throws NoSuchPermissionException.
	 */
	private void addOptionalProperty(Set propsSet, PropertySet.PropertyDescriptor property)
	throws
	NoSuchPermissionException
	{
		propsSet.add(new Short(property.id));
	}
	
	/**
	 * Properties in the personal range and the two result properties are not carried into a
	 * response's optional set.
	 */
	private 
	boolean isPropagatingProperty(short id) {
		if (id >= Constants.PersonalProperties.FIRST && 
			id <= Constants.PersonalProperties.LAST) return false;
		if (id == PropertySet.RESULT_AUTHENTICATION.id) return false;
		if (id == PropertySet.RESULT_CONFIRM.id) return false;
		return true;
	}

	/**
	 * Starts from every propagating property of the request, then adds fixed groups by flag bit.
	 * Example: flags 0x5 add the owner email (0x1) plus the owner vCard and locale (0x4). Flags of
	 * 16 pass the range check but add nothing more.
	 */
	private void getOptionalProps(short propertyFlags, Set propsSet)
			throws IllegalValueException, NoSuchPermissionException
	{
		// Refuses negatives and values above 31 before the set is touched.
		if (propertyFlags > MAX_PROPERTY_FLAGS || propertyFlags < 0)
		{
			throw new IllegalValueException("Illegal value of Property Flags: " + propertyFlags);
		}

		// TODO replace 10 equal test condition( in the 'if' conditions below) to
		// constants when its possible to determine which properties should be in each set. 
	
		Iterator iter = reqDec.getProperties().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next(); 
			Short key = (Short)entry.getKey();
			if (isPropagatingProperty(key.shortValue())) {
				propsSet.add(key);
			}
		}
		
		if ((propertyFlags & 0x1) != 0)
		{
			addOptionalProperty(propsSet, PropertySet.PEN_OWNER_EMAIL);
		}
	
		if ((propertyFlags & 0x2) != 0)
		{
			addOptionalProperty(propsSet, PropertySet.PEN_SOFTWARE_VERSION);
			addOptionalProperty(propsSet, PropertySet.PEN_ID);
			addOptionalProperty(propsSet, PropertySet.MODEM);
			addOptionalProperty(propsSet, PropertySet.TRANSACTION_DATA);
			addOptionalProperty(propsSet, PropertySet.PEN_BATTERY_LEVEL);
			addOptionalProperty(propsSet, PropertySet.PEN_FREE_MEMORY);
		}
	
		if ((propertyFlags & 0x4) != 0)
		{
			addOptionalProperty(propsSet, PropertySet.PEN_OWNER_VCARD);
			addOptionalProperty(propsSet, PropertySet.PEN_OWNER_LOCALE);
		}
	
		if ((propertyFlags & 0x8) != 0)
		{
			addOptionalProperty(propsSet, PropertySet.PEN_OWNER_CELL_PHONE);
		}
	
		return;
	}

	/**
	 * True when the string parses as a PageAddress; any exception counts as invalid.
	 */
	private
	boolean isValidPageAddress(String pageAdressString)
	{
		try
		{
			new PageAddress(pageAdressString);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Each redirect overload returns without writing for PGC-originated pens, then sends a
	 * REDIRECT response with an empty first text and data as the second. Without serviceName, the
	 * placeholder resolves to the application name; without persist, true is passed.
	 */
	public
	void redirect(String[] pageAddr, short propertyFlags, String data, boolean
			persist)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;
		
		response(	RequestType.REDIRECT, 
					pageAddr,
					propertyFlags,
					"",
					data,
					PLS_SERVICE_NAME,
					persist);
	}		
	
	public
	void redirect(String[] pageAddr,
				  short propertyFlags,
				  String data)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;
		
		response(
				RequestType.REDIRECT,
				pageAddr,
				propertyFlags,
				"",
				data,
				PLS_SERVICE_NAME,
				true);
	}

	public
	void redirect(String[] pageAddr,
				  short propertyFlags,
				  String data,
				  String serviceName,
				  boolean persist)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;

		response(
				RequestType.REDIRECT,
				pageAddr,
				propertyFlags,
				"",
				data,
				serviceName,
				persist);
	}		

	public
	void redirect(String[] pageAddr,
				  short propertyFlags,
				  String data,
				  String serviceName)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;
		
		response(
				RequestType.REDIRECT,
				pageAddr,
				propertyFlags,
				"",
				data,
				serviceName,
				true);
	}
	
	/**
	 * Sends a CONFIRM response with the OK and cancel button texts as its two texts. The overloads
	 * differ only in their service name and persist defaults.
	 */
	public
	void userConfirm(String[] pageAddr,
	                short propertyFlags,
			          String buttonTextOK,
			          String buttonTextCancel)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;
		
	  response(
			RequestType.CONFIRM,
			pageAddr,
			propertyFlags,
			buttonTextOK,
			buttonTextCancel,
			PLS_SERVICE_NAME,
			true);
	}
	
	public
	void userConfirm(String[] pageAddr,
	                short propertyFlags,
			          String buttonTextOK,
			          String buttonTextCancel,
			          boolean persist)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;

	  response(
			RequestType.CONFIRM,
			pageAddr,
			propertyFlags,
			buttonTextOK,
			buttonTextCancel,
		  PLS_SERVICE_NAME,
			persist);
	}
	
	public
	void userConfirm(String[] pageAddr,
	                short propertyFlags,
			          String buttonTextOK,
			          String buttonTextCancel,
			          String serviceName)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;

		response(
			RequestType.CONFIRM,
			pageAddr,
			propertyFlags,
			buttonTextOK,
			buttonTextCancel,
			serviceName,
			true);
	}
	
	public
	void userConfirm(String[] pageAddr,
                  short propertyFlags,
			          String buttonTextOK,
			          String buttonTextCancel,
			          String serviceName,
			          boolean persist)
	throws
	IllegalValueException,
	PenResponseException,
	FormatException
	{
		if(pgcOriginated) return;

		response(
			RequestType.CONFIRM,
			pageAddr,
			propertyFlags,
			buttonTextOK,
			buttonTextCancel,
			serviceName,
			persist);
	}
	
	/**
	 * Sends an AUTHENTICATE response with an empty first text and the status text second, under
	 * the same defaults as redirect.
	 */
	public
	void userAuthenticate(String pageAddr[],
				        short propertyFlags,
				        String statusText,
				        boolean persist)
	throws
  	IllegalValueException,
  	PenResponseException,
  	FormatException	
	{
		if(pgcOriginated) return;

	  response(
        RequestType.AUTHENTICATE,
        pageAddr,
        propertyFlags,
        "",
        statusText,
        PLS_SERVICE_NAME,
        persist);
	}
	
	public
	void userAuthenticate(String pageAddr[],
				        short propertyFlags,
				        String statusText)
	throws
  	IllegalValueException,
  	PenResponseException,
  	FormatException	
	{
		if(pgcOriginated) return;

	  response(
        RequestType.AUTHENTICATE,
        pageAddr,
        propertyFlags,
        "",
        statusText,
        PLS_SERVICE_NAME,
        true);
	}

	public
	void userAuthenticate(String pageAddr[],
				        short propertyFlags,
				        String statusText,
				        String serviceName,
				        boolean persist)
	throws
  	IllegalValueException,
  	PenResponseException,
	FormatException	
	{
		if(pgcOriginated) return;

	  response(
        RequestType.AUTHENTICATE,
        pageAddr,
        propertyFlags,
        "",
        statusText,
        serviceName,
        persist);
	}
	
	public
	void userAuthenticate(String pageAddr[],
			            short propertyFlags,
			            String statusText,
			            String serviceName)
	throws
	IllegalValueException,
	PenResponseException,
  	FormatException
  	{
		if(pgcOriginated) return;

	  response(
        RequestType.AUTHENTICATE,
        pageAddr,
        propertyFlags,
        "",
        statusText,
        serviceName,
        true);
  	}

	/**
	 * Request types used in the response process.
	 * NOTE: Don't mess with the request type values, 
	 *       they are explicitly used for sending out 
	 *       a type specific PenResponse message! 
	 */
	private static class RequestType
	{
		/** Use this constant as request type in the request
		 * to the pattern logical service web layer. */
		public static final int REDIRECT = 0;
		/** Use this constant as request type in the request
		 * to the pattern logical service web layer. */
		public static final int CONFIRM = 1;
		/** Use this constant as request type in the request
		 * to the pattern logical service web layer. */
		public static final int AUTHENTICATE = 2;
	}
	
	/**
	 * Shared by redirect, confirm and authenticate. Page addresses are parsed to longs first, so
	 * one malformed address fails the call before anything is encoded. The optional property set
	 * is then filled in place from the request and propertyFlags. The factory encodes into respEnc
	 * and writeResponse sends the result. IllegalValueException and FormatException pass through
	 * unchanged; other failures become PenResponseException.
	 */
	private
	void response(int requestType,
				  String[] pageAddr,
				  short propertyFlags,
				  String data1,
				  String data2,
				  String serviceName,
				  boolean persist)
	throws IllegalValueException,
		   PenResponseException,
		   FormatException
	{
		Log.trace(this, "Entering response");
	
		try
		{
			// A null address array becomes zero addresses rather than an error.
			long[] pageAdresses = new long[pageAddr == null ? 0 : pageAddr.length];
	
			for (int i = 0; i < pageAdresses.length; i++)
			{
				try
				{
					pageAdresses[i] = new PageAddress(pageAddr[i]).longValue();
				}
				catch (MalformedPageAddressException e)
				{
					throw new FormatException(
						"PenImpl.response(): invalid page address nbr " + i, e);
				}
			}
	
			PropertyAccess properties = new PropertyAccess(null, null, null);
			Set optionalProperties = properties.getOptional();
			getOptionalProps(propertyFlags, optionalProperties);
			
			PenResponseFactory.createAshRedirectResponse(
					software, 
					reqDec,
					respEnc, 
					requestType,
					getServiceName( serviceName ),
					properties, 
					pageAdresses,
					-1, 
					data1, 
					data2);
			
	
			writeResponse();
		}
		catch (IllegalValueException e) { throw e; }
		catch (FormatException e) { throw e; }
		catch (Exception e)
		{
		   throw new PenResponseException("Error writing response", e);
		}

		Log.trace(this, "Leaving response");
	}


	public
	void commitTransaction(String data1, boolean persist)
	throws
	PenResponseException
	{
		// Passes a null service name, which getServiceName keeps as null.
		commitTransaction(data1, null, null, persist);
	}	

	public
	void commitTransaction(String data1, String data2, boolean persist)
	throws
	PenResponseException
	{
		// Uses the placeholder service name, which resolves to the application name.
		commitTransaction(data1, data2, PLS_SERVICE_NAME, persist);
	}

	/**
	 * With persist set, pages added through persistPage take precedence. Only when none were added
	 * does a license allowing persist on commit supply its key as the single page. Example: no
	 * persistPage calls and a persisting license with key K send [K]; no license sends null. With
	 * persist false, the page list is null.
	 */
	public void commitTransaction(String data1, String data2, String serviceName, boolean persist) throws PenResponseException {
		if(pgcOriginated) return;
		
		try {
			long[] pageAddresses = null;
			if (persist) {
				ArrayList persistPageAddresses = new ArrayList();

				if (persistPages != null) {
					// Persist pages requested explicitly through the API
					persistPageAddresses.addAll(persistPages);
				} else if(canPersistOnCommit()) {
					// Persist pages according to standardized service license

					LicenseData lic = getLicenseData();
					if (lic != null) {
						persistPageAddresses.add(new Long(lic.getKeyAsLong()));
					}
				}

				if (!persistPageAddresses.isEmpty()) {
					pageAddresses = new long[persistPageAddresses.size()];

					for (int i = 0; i < pageAddresses.length; i++) {
						pageAddresses[i] = ((Long)persistPageAddresses.get(i)).longValue();
					}
				}
			}
			
			PenResponseFactory.createAshCommitResponse(software,
													   respEnc, 
													   reqDec, 
													   getServiceName( serviceName ), 
													   pageAddresses,
													   data1, 
													   data2);

			writeResponse();
		} catch (Exception e) {
			throw new PenResponseException("PenImpl.commitTransaction()", e);
		}
	}	
	/**
	 * Returns the application name as the service name.
	 */
	private String getServiceName(){
		return applicationName;
	}
	/**
	 * Maps the placeholder to applicationName, keeps null as null and passes any other name
	 * through.
	 */
	private String getServiceName(String serviceName){
		if( serviceName == null ) return null;
		
		if( serviceName.equals( PLS_SERVICE_NAME )){
			return applicationName;
		}
		
		return serviceName;
	}
	public
	void abortTransaction(String data1)
	throws
	PenResponseException
	{
		// Passes null for both the second text and the service name.
		abortTransaction(data1, null, null);
	}
	
	public
	void abortTransaction(String data1, String data2)
	throws
	PenResponseException
	{
		// Passes a null service name.
		abortTransaction(data1, data2, null);
	}

	/**
	 * Encodes an abort carrying the two texts and sends it; PGC-originated pens return without
	 * writing.
	 */
	public
	void abortTransaction(String data1, String data2, String serviceName)
	throws
	PenResponseException
	{
		if(pgcOriginated) return;

		try
		{
			PenResponseFactory.createAshAbortResponse(software, 
													  respEnc, 
													  reqDec, 
													  getServiceName(serviceName), 
													  data1, 
													  data2);
			writeResponse();
		}
		catch (Exception e)
		{
			throw new PenResponseException("PenImpl.abortTransaction()", e);
		}
	}

	public byte[] getTicketId()
	{
		return ticketId;
	}

	public boolean hasTicket()
	{
		// A ticket counts only once its id was recorded during validation.
		return (ticketId != null);
	}

	/**
	 * File-based, that is PGC-originated, pens get an empty capabilities object; others read
	 * capabilities from the decoder. The object is built once and cached.
	 */
	public PenCapabilities getPenCapabilities()
	throws APIException
	{
		if (penCapabilities == null)
		{
			// file based pens get an empty capabilities object
			if( isFileBased() ){
				penCapabilities = new EmptyPenCapabilitiesImpl();
			} else {
				penCapabilities = new PenCapabilitiesImpl(reqDec);
			}
		}

		return penCapabilities;
	}

	public boolean isEncrypted()
	{
		return useEncryption;
	}

	public PenOwnerData getPenOwnerData()
	{
		// Built on first use over the request decoder and cached.
		if (penOwnerData == null)
		{
			penOwnerData = new PenOwnerDataImpl(reqDec);
		}
		return penOwnerData;
	}
	
	public boolean hasPenOwnerData()
	{
		// Delegates to the owner data's own emptiness check, building that data on first use.
		if (getPenOwnerData().isEmpty()) return false;
		else return true;
	}

	public PenData getPenData() {
		// Usually already built during construction, by the transaction id and pen id lookups.
		if (penData == null) 
		{
			penData = new PenDataImpl(reqDec);
		}

		return penData;
	}
	
	/**
	 * Replaces any license data, including one found through the PAD lookup.
	 */
	void setLicense(PadLicense license) {
		this.licenseData = new LicenseDataImpl(license);
	}
	
	/**
	 * Lazily asks the parser storage for the license of the trigger pidget's page. Without storage
	 * it returns null and caches nothing, so storage assigned later through setApplicationName is
	 * still consulted.
	 */
	private LicenseData getLicenseData(){
		if (licenseData == null) {
			PageAddress pageAddress = this.reqDec.getTriggerPidgetAddress().getPageAddress();
			if (this.padParserStorage == null) {
				return null;
			}
			licenseData = this.padParserStorage.getLicenseData(pageAddress);
		}
		return licenseData;
	}
	
	public boolean canPersistOnCommit() {
		// False when no license data can be found.
		return this.getLicenseData() != null ? this.getLicenseData().getPersist() : false;
	}

	public String getProtocolVersion(){
		return this.protocolVersion.toString();
	}

	/**
	 * Tells whether the request carries the given property.
	 */
	public boolean hasProperty(short propertyId) {
		String propValue;
		
		try {
			propValue = reqDec.getPropertyValue(propertyId).toString();
		}
		catch (Exception e)
		{
			propValue = "";
		} 							
		return propValue != "";
	}
	
	/**
	 * Property getter to be used by users of the API to get
	 * the data from the mandatory and optional properties.
	 */
	public String[] getProperty(short propertyId) throws NoSuchPropertyException {
		try
		{
			Value value = reqDec.getPropertyValue(propertyId);
			switch (value.getType()) {
				// TODO fix array printing
				case Value.ARRAY:
				case Value.LIST: // array values
				Value[] arrayValue = value.arrayValue();
				String[] returnValues = new String[arrayValue.length];
				for (int i=0; i<value.arrayValue().length; i++) {
					returnValues[i] = arrayValue[i].toString();
				}
				return returnValues;
			}
			return new String[] {value.toString()};
		}
		catch(Exception e) {
			throw new NoSuchPropertyException("No such property: " + propertyId);
		}
	}
	
	/**
	 * Reads the push-data property. An ARRAY value fills the base page address from element 0 and
	 * the forms instance id from element 1, as far as the array reaches. A value of any other type
	 * leaves both null. Any failure is wrapped as WrongTypeException.
	 */
	private void readPushData() throws WrongTypeException
	{
		try {
			pushDataValue = reqDec.getPropertyValue(PUSH_DATA_PROPERTY_ID);
			if (pushDataValue.getType() == Value.ARRAY) {
				Value[] values = pushDataValue.arrayValue();
				int len = values.length;
				if (len > 0)
					pushDataPageAddress = new PageAddress(values[0].longValue());
				if (len > 1)
					pushDataFormsInstanceId = values[1].unicodeValue();
			}
		} catch (Exception e){
			throw new WrongTypeException("property " + PUSH_DATA_PROPERTY_ID,e);
		}
	}
	
	private String getPushDataFormsInstanceId() throws WrongTypeException
	{
		// Reads the push-data property on first use only.
		if (null == pushDataValue) readPushData();
		
		return pushDataFormsInstanceId;
	}

	/**
	 * Returns 0 when the pen data has no readable transaction id, so page creation always receives
	 * a number.
	 */
	private long getStrokeTransactionId() {
		PenData pd = getPenData();
		try {
			return pd.getTransactionId();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	/**
	 * Returns 0 when the pen id cannot be read, in the same way as the transaction id.
	 */
	private long getStrokePenId() {
		PenData pd = getPenData();
		try {
			return pd.getPenId();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	/**
	 * Computed once, while the field still holds -1. Only PGC-originated pens use DAS_DIFF: the
	 * first value has its first two characters dropped and the rest is parsed as hex, so "0x1f"
	 * gives 31. Secure requests, and any lookup or parse failure, give 0.
	 */
	private long getStrokeTimeDiff() {
		if (strokeTimeDiff == -1) {
			try {
				strokeTimeDiff = pgcOriginated ? 
						Long.parseLong(getProperty(PropertySet.DAS_DIFF.id)[0].substring(2), 16) : 0;
			} catch (NumberFormatException e) {
				strokeTimeDiff = 0;
			} catch (Exception e) {
				strokeTimeDiff = 0;
			}
		}
		return strokeTimeDiff;
	}
	
	/**
	 * Cached after the first read of the push-data property; convertPages uses it as the base for
	 * page numbers.
	 */
	protected PageAddress getPushDataPageAddress() throws WrongTypeException {
		if (null == pushDataValue) {
			readPushData();
		}
		return pushDataPageAddress;
	}
	
	public boolean hasApplicationName() {
		return applicationName != null && applicationName.length() != 0;
	}
	
	public boolean isPGCRequest() {
		// Both this and isFileBased report pgcOriginated, so a PGC request is also treated as
		// file-based.
		return pgcOriginated;
	}
	
	public boolean isFileBased() {
		return pgcOriginated;
	}
	/**
	 * Converts on demand. A failed conversion reports false instead of throwing, unlike
	 * getUndefinedPages.
	 */
	public boolean hasUndefinedPages() {
		if (!pagesConverted)
			try {
				convertPages();
			} catch (Exception e) {
				return false;
			}
		return undefinedPages != null;
	}
	
	public Iterator getUndefinedPages() throws PageException {
		if (!pagesConverted)
			convertPages();
		// Empty iterator when conversion put no page into the undefined list.
		if (undefinedPages == null)
			return Collections.EMPTY_LIST.iterator();
		else
			return undefinedPages.iterator();
	}
}
