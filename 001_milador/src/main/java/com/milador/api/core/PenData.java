/*
 * Declares a read-only view of the pen and transaction data that come with a request. Every getter
 * except toString declares NoSuchPermissionException, so callers must be ready for any value to be
 * withheld. getCustomRoutingData returns a stream rather than raw bytes.
 */
package com.milador.api.core;

import java.io.InputStream;

public interface PenData {

    public long getPenId() throws NoSuchPermissionException;
        
    public String getPenSerial() throws NoSuchPermissionException;
    
    public long getTransactionId() throws NoSuchPermissionException;

    public short getSoftwareVersion() throws NoSuchPermissionException;

    public int getSubscriptionProviderId() throws NoSuchPermissionException;

    public byte getBatteryLevel() throws NoSuchPermissionException;

    public long getFreeMemory() throws NoSuchPermissionException;
    
    public String getPlsName() throws NoSuchPermissionException;
    
    public short getPlsPort() throws NoSuchPermissionException;

    public String getFormId() throws NoSuchPermissionException;

    public String getFormInstanceId() throws NoSuchPermissionException;

    public InputStream getCustomRoutingData() throws NoSuchPermissionException;

    public String getCustomAllocationData() throws NoSuchPermissionException;
    
    public String toString();

    public long getTimeDiff() throws NoSuchPermissionException;
}
