package com.milador.api;

/**
 * Holds data about the Pen owner, in particular contact details (email, phone numbers)
 * and physical address.
 *
 */
public interface PenOwnerData
{
    /** Identification number for English. */
    public static final short ICR_LANGUAGE_ENGLISH = 1;
    /** Identification number for French. */
    public static final short ICR_LANGUAGE_FRENCH = 2;
    /** Identification number for German. */
    public static final short ICR_LANGUAGE_GERMAN = 3;
    /** Identification number for Spanish. */
    public static final short ICR_LANGUAGE_SPANISH = 4;
    /** Identification number for Swedish. */
    public static final short ICR_LANGUAGE_SWEDISH = 5;
    /** Identification number for Finnish. */
    public static final short ICR_LANGUAGE_FINNISH = 6;


    /**
     * Gets the E-mail of the owner.
     *
     * @return email address
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the mobile phone number of the owner.
     *
     * @return cellular phone number
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the full name of the owner.
     *
     * @return full name
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the home phone number of the owner.
     *
     * @return home phone number
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the business phone number of the owner
     *
     * @return business phone number
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String  getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the pager number of the owner.
     *
     * @return pager number
     * @throws NoSuchPropertyException if the pager number is unavailable
     *
     */
    public String getPager() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address street of the owner.
     *
     * @return postal address street
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address line 2 of the owner.
     *
     * @return postal address line 2
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address city of the owner.
     *
     * @return postal address city
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address Zip code of the owner.
     *
     * @return postal address Zip code
     * @throws NoSuchPropertyException if the Zip code is unavailable
     *
     */
    public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address state of the owner.
     *
     * @return postal address state
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address country of the owner.
     *
     * @return postal address country
     * @throws NoSuchPropertyException if the property is unavailable
     *
     */
    public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the postal address of the owner.
     *
     * @return the postal address lines
     * @throws NoSuchPropertyException if postal address is unavailable
     *
     */
    public String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address of the owner.
     *
     * @return the invoice address lines
     * @throws NoSuchPropertyException if invoice address is unavailable
     *
     */
    public String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address street of the owner.
     *
     * @return invoice address street
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address line 2 of the owner.
     *
     * @return invoice address line 2
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address city of the owner.
     *
     * @return invoice address city
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address Zip code of the owner.
     *
     * @return invoice address Zip code
     * @throws NoSuchPropertyException if the Zip code does not exist
     *
     */
    public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address state of the owner.
     *
     * @return invoice address state
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the invoice address country of the owner.
     *
     * @return invoice address country
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the home fax number of the owner.
     *
     * @return home fax number
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException;


     /**
     * Gets the business fax number of the owner.
     *
     * @return business fax number
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the preferred language of the owner.
     *
     * @return preferred language
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the country code of the owner.
     *
     * @return  country code
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the time zone code of the owner.
     *
     * @return  time zone code
     *
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Gets the ICR language code of the owner.
     *
     * @return  ICR language code
     *
     * @throws NoSuchPropertyException if the property does not exist
     *
     */
    public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Check to see if there is any Owner data available.
     *
     * @return true if no data is available, false otherwise
     */

    public boolean isEmpty();
  }
