/*
 * Holds a pen owner's contact and locale details, read once at construction from a
 * RequestDecoder's property values and then served through checked getters. Each constructor fills
 * two five-slot flag arrays indexed by the PROPERTY_ constants: propertyIsAllowed records
 * permission and propertyIsSet records that a value was actually decoded. The licensed constructor
 * grants a slot only when LicenseData allows that property id, while the decoder-only constructor
 * grants every slot. Every public getter checks permission first and presence second, so a denied
 * property throws NoSuchPermissionException and an allowed but undecoded one throws
 * NoSuchPropertyException.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.Log;

public class PenOwnerDataImpl implements PenOwnerData
{

    /**
     * Size of both flag arrays; the PROPERTY_ indices 0 to 4 must stay below it.
     */
    private final int nbrOfProperties = 5;      //number of supported properties
    /**
     * Per-slot flag, true only after the decoder returned a value and its conversion did not
     * throw; isEmpty reads every slot.
     */
    private boolean[] propertyIsSet;
    /**
     * Per-slot permission flag; getters test it before propertyIsSet, so a denial is reported even
     * when the value was never fetched.
     */
    private boolean[] propertyIsAllowed;
    
    
    /**
     * Slot indices into the two flag arrays. The vCard slot guards every name, phone, fax and
     * address getter, and the locale slot guards language, country code, timezone and ICR
     * language.
     */
    private final int PROPERTY_VCARD = 0;
    private final int PROPERTY_LOCALE = 1;
    private final int PROPERTY_EMAIL = 2;
    private final int PROPERTY_MOBILE_PHONE = 3;
    private final int PROPERTY_LANGUAGE_RESOURCE = 4;
    
    /**
     * Positions inside postalAddress and invoiceAddress, in the order the constructors copy them
     * from the vCard: vCard[1..6] for postal and vCard[7..12] for invoice.
     */
    private final int STREET = 0;
    private final int LINE2 = 1;
    private final int CITY = 2;
    private final int ZIP = 3;
    private final int STATE = 4;
    private final int COUNTRY = 5;

    private String eMail;
    private String mobilePhone;

    private String fullName;
    private String homePhone;
    private String businessPhone;
    private String pager;

    /**
     * Six entries each, filled from STREET to COUNTRY; they stay all null when the licensed
     * constructor gets null license data.
     */
    private String[] postalAddress = new String[6];
    private String[] invoiceAddress = new String[6];

    private String homeFax;
    private String businessFax;

    private String language;
    private String countrycode;
    /**
     * Numeric locale fields; toShort turns an entry whose conversion throws WrongTypeException
     * into 0.
     */
    private short timezone;
    private short icrLanguage;

    /**
     * Raw decoded arrays kept after the fields are copied out; vCard must have at least 18 entries
     * and locale at least 4, which the fallback arrays supply.
     */
    private Value[] locale;
    private Value[] vCard;
    
    /**
     * Set only by the licensed constructor with non-null license data; toString checks it, so an
     * object built by the decoder-only constructor prints the unavailable message.
     */
    private boolean licenseDataLoaded = false;

    /**
     * With null licenseData every flag stays false and no field is read, so every getter throws
     * NoSuchPermissionException and isEmpty returns true.
     */
    PenOwnerDataImpl(RequestDecoder decoder, LicenseData licenseData) 
    {
    	// Java already fills new boolean arrays with false, so these loops only make the starting
    	// state explicit.
    	propertyIsSet = new boolean[nbrOfProperties];
        for(int i=0; i<nbrOfProperties; i++)
        {
        	propertyIsSet[i] = false;
        }

        propertyIsAllowed = new boolean[nbrOfProperties];
        for(int i=0; i<nbrOfProperties; i++)
        {
        	propertyIsAllowed[i] = false;
        }  
        
        if(licenseData != null)
        {
        	licenseDataLoaded = true; 
	        Log.trace(this, "PenOwnerData.init(): reading mobile phone number");
	        // Each getX helper returns the value and also sets its slots in propertyIsAllowed and
	        // propertyIsSet as a side effect, so these calls must run before any public getter is
	        // used.
	        mobilePhone = getMobilePhone(decoder, licenseData);
	
	        Log.trace(this, "PenOwnerData.init(): reading email address");
	        eMail = getEmail(decoder, licenseData);
	
	        Log.trace(this, "PenOwnerData.init(): reading vCard");
	        // vCard layout: index 0 full name, 1 to 6 postal address, 7 to 12 invoice address,
	        // then home phone, pager, home fax, business fax and business phone at 13 to 17.
	        vCard = getVCard(decoder, licenseData);
	        fullName = toUnicode(vCard[0]);
	        // i runs 0 to 5, so vCard[1..6] lands in postalAddress[STREET..COUNTRY]; for example
	        // vCard[3] becomes postalAddress[CITY].
	        for(int i=0; i<=5; i++)
	            postalAddress[i] = toUnicode(vCard[1 + i]);
	        // Same mapping shifted by six: vCard[7] is the invoice street and vCard[12] the
	        // invoice country.
	        for(int i=0; i<=5; i++)
	            invoiceAddress[i] = toUnicode(vCard[7 + i]);             
	
	        homePhone = toUnicode(vCard[13]);
	        pager = toUnicode(vCard[14]);
	        homeFax = toUnicode(vCard[15]);
	        businessFax = toUnicode(vCard[16]);
	        businessPhone = toUnicode(vCard[17]);
	        
	        Log.trace(this, "PenOwnerData.init(): reading locale");
	        
	        // Locale layout: index 0 country code, 1 language, 2 timezone, 3 ICR language; the
	        // last two go through toShort.
	        locale = getLocaleProperties(decoder, licenseData);
	        countrycode = toUnicode(locale[0]);
	        language = toUnicode(locale[1]);
	        timezone = toShort(locale[2]);
	        icrLanguage = toShort(locale[3]);
	    }
    }
    
    /**
     * Decoder-only path: every slot is marked allowed up front, so a getter can only fail because
     * a read failed, and then it throws NoSuchPropertyException.
     */
    PenOwnerDataImpl(RequestDecoder decoder) {
    	propertyIsSet = new boolean[nbrOfProperties];
        for(int i=0; i<nbrOfProperties; i++)
        {
        	propertyIsSet[i] = false;
        }

        propertyIsAllowed = new boolean[nbrOfProperties];
        for(int i=0; i<nbrOfProperties; i++)
        {
        	propertyIsAllowed[i] = true;
        }
        
        Log.trace(this, "PenOwnerData.init(): reading mobile phone number");
        mobilePhone = getMobilePhone(decoder);

        Log.trace(this, "PenOwnerData.init(): reading email address");
            eMail = getEmail(decoder);

        Log.trace(this, "PenOwnerData.init(): reading vCard");
        vCard = getVCard(decoder);
        fullName = toUnicode(vCard[0]);
        for(int i=0; i<=5; i++)
            postalAddress[i] = toUnicode(vCard[1 + i]);
        for(int i=0; i<=5; i++)
            invoiceAddress[i] = toUnicode(vCard[7 + i]);             

        homePhone = toUnicode(vCard[13]);
        pager = toUnicode(vCard[14]);
        homeFax = toUnicode(vCard[15]);
        businessFax = toUnicode(vCard[16]);
        businessPhone = toUnicode(vCard[17]);
        
        Log.trace(this, "PenOwnerData.init(): reading locale");
        
        locale = getLocaleProperties(decoder);
        countrycode = toUnicode(locale[0]);
        language = toUnicode(locale[1]);
        timezone = toShort(locale[2]);
        icrLanguage = toShort(locale[3]);
	}

	/**
	 * Converts one decoded value to a String, turning WrongTypeException into the empty string so
	 * a mistyped field does not abort construction.
	 */
	private String toUnicode(Value val) 
    {
        try 
        {
            return val.unicodeValue();
        } 
        catch (WrongTypeException e) 
        {
            return "";
        }
    }
    
    /**
     * Counterpart of toUnicode for shorts; WrongTypeException yields 0.
     */
    private short toShort(Value val) 
    {
        try 
        {
            return val.shortValue();
        } 
        catch (WrongTypeException e) 
        {
            return 0;
        }
    }

    
    /**
     * Returns the e-mail or an empty string. The allowed flag is set before the fetch and the set
     * flag only after the conversion, so a fetch or cast that throws leaves the property allowed
     * but unset, while a denied property leaves both flags false. Any exception is swallowed.
     */
    private String getEmail(RequestDecoder decoder, LicenseData licenseData) {
        try {
        	if(!licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_EMAIL.id))
        	{
        		return "";
        	}
        	propertyIsAllowed[PROPERTY_EMAIL]=true;
            Value v = decoder.getPropertyValue(PropertySet.PEN_OWNER_EMAIL.id);
            String ret = (String) v.unicodeValue();
            propertyIsSet[PROPERTY_EMAIL]=true;
            return ret;
        } catch (Exception e) { }
        return "";
    }

    /**
     * Unlicensed variant: no permission check, and only the set flag is recorded on success.
     */
    private String getEmail(RequestDecoder decoder) {
        try {            
            Value v = decoder.getPropertyValue(PropertySet.PEN_OWNER_EMAIL.id);
            String ret = (String) v.unicodeValue();
            propertyIsSet[PROPERTY_EMAIL]=true;
            return ret;
        } catch (Exception e) { }
        return "";
    }

    
    /**
     * Same pattern as the licensed getEmail, applied to the cell-phone property id and the
     * PROPERTY_MOBILE_PHONE slot.
     */
    private String getMobilePhone(RequestDecoder decoder, LicenseData licenseData) 
    {
        try 
        {
        	if(!licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_CELL_PHONE.id))
        	{ 
        		return "";
        	}
            propertyIsAllowed[PROPERTY_MOBILE_PHONE] = true;
            Value v = decoder.getPropertyValue(PropertySet.PEN_OWNER_CELL_PHONE.id);
            String ret = (String) v.unicodeValue();
            propertyIsSet[PROPERTY_MOBILE_PHONE]=true;
            return ret;
        } catch (Exception e) { }
        return "";
    }
    
    /**
     * Unlicensed variant; permission for this slot was already granted by the constructor.
     */
    private String getMobilePhone(RequestDecoder decoder) 
    {
        try 
        {
            Value v = decoder.getPropertyValue(PropertySet.PEN_OWNER_CELL_PHONE.id);
            String ret = (String) v.unicodeValue();
            propertyIsSet[PROPERTY_MOBILE_PHONE]=true;
            return ret;
        } catch (Exception e) { }
        return "";
    }

    
    /**
     * Fetches the vCard array when the license allows it. On denial or on any exception it returns
     * 18 empty unicode values, so the constructor's fixed reads at indices 0 to 17 resolve and
     * each vCard-derived field becomes the empty string.
     */
    private Value[] getVCard(RequestDecoder decoder, LicenseData licenseData) {
        try {
        	
        	if(licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_VCARD.id))
        	{
        		Log.trace(this, "PenOwnerVCard property is allowed");
        		propertyIsAllowed[PROPERTY_VCARD] = true;
				Value v = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_VCARD.id));
	            Value[] ret = v.arrayValue();
	            propertyIsSet[PROPERTY_VCARD]=true;
	            return ret;
        	}
        	else
        	{
        		Log.trace(this, "PenOwnerVCard property is not allowed");
        	}
        } catch (Exception e) { }
        // Length 18 matches the highest index the constructors read, vCard[17].
        return new Value[] {
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
    }

    /**
     * Unlicensed variant of getVCard with the same 18-entry empty fallback.
     */
    private Value[] getVCard(RequestDecoder decoder) {
        try {
			
            Value v = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_VCARD.id));
            Value[] ret = v.arrayValue();
            propertyIsSet[PROPERTY_VCARD]=true;
            return ret;
    } catch (Exception e) { }
    return new Value[] {
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
            ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
    }

    
    /**
     * Fetches the four-entry locale array when licensed, setting the allowed flag before the fetch
     * and the set flag after it. On denial or any exception it returns four empty unicode values
     * so locale[0] to locale[3] can still be read.
     */
    private Value[] getLocaleProperties(RequestDecoder decoder, LicenseData licenseData) {
        Log.trace(this, "PenOwnerData.getLocaleProperties() entered");

        try {
			if(licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_LOCALE.id))
			{
				propertyIsAllowed[PROPERTY_LOCALE] = true;
				Value v = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_LOCALE.id));
	            Value[] ret = v.arrayValue();
	            propertyIsSet[PROPERTY_LOCALE]=true;
	            return ret;
			}
        } catch (Exception e) { }
        return new Value[] { 
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), };
    }

    /**
     * Unlicensed variant with the same four-entry fallback.
     */
    private Value[] getLocaleProperties(RequestDecoder decoder) {
        Log.trace(this, "PenOwnerData.getLocaleProperties() entered");

        try {
            Value v = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_LOCALE.id));
            Value[] ret = v.arrayValue();
            propertyIsSet[PROPERTY_LOCALE]=true;
            return ret;
        } catch (Exception e) { }
        return new Value[] { 
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""), };
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getEmail()
     */
    public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException {
    	// Permission is tested before presence; the two exception types let callers tell a
    	// licensing denial from a value the decoder did not supply.
    	if(!propertyIsAllowed[PROPERTY_EMAIL])
            throw new NoSuchPermissionException("PenOwnerData.getEmail()");
        if(!propertyIsSet[PROPERTY_EMAIL])
            throw new NoSuchPropertyException("PenOwnerData.getEmail()");
        return eMail;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getMobilePhone()
     */
    public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_MOBILE_PHONE])
            throw new NoSuchPermissionException("PenOwnerData.getMobilePhone()");
        if(!propertyIsSet[PROPERTY_MOBILE_PHONE])
            throw new NoSuchPropertyException("PenOwnerData.getMobilePhone()");
        return mobilePhone;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getFullName()
     */
    public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException {
    	// Every vCard-backed getter shares this guard on the PROPERTY_VCARD slot, so the vCard's
    	// permission and read outcome apply to name, phones, faxes and both addresses together.
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getFullName()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getFullName()");
        return fullName;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getHomePhone()
     */
    public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException {
        if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getHomePhone()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getHomePhone()");
        return homePhone;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getBusinessPhone()
     */
    public String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException {
        if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getBusinessPhone()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getBusinessPhone()");
        return businessPhone;
    }

    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getPager()
     */
    public String getPager() throws NoSuchPropertyException, NoSuchPermissionException {
        if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPager()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPager()");
        return pager;
    }
    
    /* (non-Javadoc)
     * @see com.milador.api.core.PenOwnerData#getPostalAddress()
     */
    public String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException {
        if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        // Returns the field array itself, so a caller writing into it changes what later calls and
        // toString see.
        return postalAddress;
    }
    
    /**
     * The single-part accessors index the same array with the position constants; their exception
     * text names getPostalAddress rather than the accessor itself.
     */
    public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[STREET];
    }
    
    public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[LINE2];
    }
    
    public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[CITY];
    }

    public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[ZIP];
    }
    
    public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[STATE];
    }
    
    public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        return postalAddress[COUNTRY];
    }
    /**
     * Invoice counterparts of the postal accessors, guarded by the same vCard slot.
     */
    public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[STREET];
    }
    
    public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[LINE2];
    }
    
    public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[STATE];
    }
    
    public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[ZIP];
    }
    
    public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[CITY];
    }
    
    public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress[COUNTRY];
    }
 
    /**
     * Returns the invoiceAddress field itself; writes through it are visible to this object.
     */
    public String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        return invoiceAddress;
    }

    public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getHomeFax");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getHomeFax()");
        return homeFax;
    }

    public String getBusinessFax() throws NoSuchPropertyException,  NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_VCARD])
            throw new NoSuchPermissionException("PenOwnerData.getBusinessFax()");
        if(!propertyIsSet[PROPERTY_VCARD])
            throw new NoSuchPropertyException("PenOwnerData.getBusinessFax()");
        return businessFax;
    }

    /**
     * Locale-backed getters share the PROPERTY_LOCALE guard, so all four succeed or fail together.
     */
    public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_LOCALE])
            throw new NoSuchPermissionException("PenOwnerData.getLanguage()");
        if(!propertyIsSet[PROPERTY_LOCALE])
            throw new NoSuchPropertyException("PenOwnerData.getLanguage()");
        return language;
    }

    public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_LOCALE])
            throw new NoSuchPermissionException("PenOwnerData.getCountryCode()");
        if(!propertyIsSet[PROPERTY_LOCALE])
            throw new NoSuchPropertyException("PenOwnerData.getCountryCode()");
        return countrycode;
    }

    /**
     * Returns the short taken from locale[2], or 0 when its conversion threw.
     */
    public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_LOCALE])
            throw new NoSuchPermissionException("PenOwnerData.getTimezone()");
        if(!propertyIsSet[PROPERTY_LOCALE])
            throw new NoSuchPropertyException("PenOwnerData.getTimezone()");
        return timezone;
    }

    public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
    	if(!propertyIsAllowed[PROPERTY_LOCALE])
            throw new NoSuchPermissionException("PenOwnerData.getICRLanguage()");
        if(!propertyIsSet[PROPERTY_LOCALE])
            throw new NoSuchPropertyException("PenOwnerData.getICRLanguage()");
        return icrLanguage;
    }

	/**
	 * Each line ends with a carriage return only, the two short fields print as decimal numbers,
	 * and the invoice address is labelled delivery address.
	 */
	public String toString() {
		if(licenseDataLoaded == false)
		{
			return "Not available. License needed";
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			
			sb.append( "full name:         " ).append( fullName     ).append( "\r" );
			sb.append( "e-mail address:    " ).append( eMail        ).append( "\r" );
			sb.append( "mobile phone:      " ).append( mobilePhone  ).append( "\r" );
			sb.append( "postal address:    " ).append( postalAddress[STREET] ).append( "\r" );
			sb.append( "                   " ).append( postalAddress[LINE2] ).append( "\r" );
			sb.append( "                   " ).append( postalAddress[CITY] ).append( "\r" );
			sb.append( "                   " ).append( postalAddress[ZIP] ).append( "\r" );
			sb.append( "                   " ).append( postalAddress[STATE] ).append( "\r" );
			sb.append( "                   " ).append( postalAddress[COUNTRY] ).append( "\r" );        
			sb.append( "delivery address:  " ).append( invoiceAddress[STREET] ).append( "\r" );
			sb.append( "                   " ).append( invoiceAddress[LINE2] ).append( "\r" );
			sb.append( "                   " ).append( invoiceAddress[CITY] ).append( "\r" );
			sb.append( "                   " ).append( invoiceAddress[ZIP] ).append( "\r" );
			sb.append( "                   " ).append( invoiceAddress[STATE] ).append( "\r" );
			sb.append( "                   " ).append( invoiceAddress[COUNTRY] ).append( "\r" );        
			sb.append( "home phone:        " ).append( homePhone    ).append( "\r" );
			sb.append( "pager:             " ).append( pager        ).append( "\r" );
			sb.append( "home fax:          " ).append( homeFax      ).append( "\r" );
			sb.append( "business fax:      " ).append( businessFax  ).append( "\r" );
			sb.append( "business phone:    " ).append( businessPhone).append( "\r" );
			sb.append( "language:          " ).append( language     ).append( "\r" );
			sb.append( "countrycode:       " ).append( countrycode  ).append( "\r" );
			sb.append( "timezone:          " ).append( timezone     ).append( "\r" );
			sb.append( "ICR language:      " ).append( icrLanguage  ).append( "\r" );
			
			return sb.toString();
		}
	}
	
	/**
	 * True when no slot in propertyIsSet is true, meaning nothing was decoded; denied properties
	 * count as unset. The loop runs over all five slots, but once a set slot is found the result
	 * stays false.
	 */
	public boolean isEmpty(){
		boolean empty = true;
		for(int i = 0; i < propertyIsSet.length; i++){
			empty = empty && (!propertyIsSet[i]);
		}
		return empty;
	}
}
