package com.milador.api;

import java.io.InputStream;

/**
 * Interface for accessing information in the PEN_DATA record of a pen.
 *
 */
public interface PenData {

    /**
	 * Get the pen hardware id
	 * @return pen hardware id
	 * @throws NoSuchPermissionException
	 */
	long getPenId() throws NoSuchPermissionException;

    /**
	 * Get the pen serial 
	 * @return pen serial
	 * @throws NoSuchPermissionException
	 */
	String getPenSerial() throws NoSuchPermissionException;
    
    /**
	 * Get the transaction id
	 * @return transaction id
	 * @throws NoSuchPermissionException
	 */
	long getTransactionId() throws NoSuchPermissionException;    
    
    /**
	 * Get the pen software version.
	 * Returns value on format M.m, example 2.11 should be returned as 211.
	 * @return pen software version
	 * @throws NoSuchPermissionException
	 */
    short getSoftwareVersion() throws NoSuchPermissionException;
	
	/**
	 * Redeclaring toString() adds no obligation, since every object already inherits one.
	 */
	public String toString();
	
	// Optional fields:
	
	public String getCustomAllocationData() throws NoSuchPermissionException;
	/**
	 * Each optional getter can throw NoSuchPermissionException, like the required ones above.
	 */
	public InputStream getCustomRoutingData() throws NoSuchPermissionException;
	public String getFormId() throws NoSuchPermissionException;
	public String getFormInstanceId() throws NoSuchPermissionException;
	public String getPlsName() throws NoSuchPermissionException;
	/**
	 * The port is a Java short, so it ranges from -32768 to 32767.
	 */
	public short getPlsPort() throws NoSuchPermissionException;
	public long getTimeDiff() throws NoSuchPermissionException;
}
