/*
 * Decodes pen and transaction values from a RequestDecoder's properties into fields once, at
 * construction, and serves them through the PenData getters. The constructor that takes a license
 * fills and unlocks only the properties the license allows. The constructor without a license
 * unlocks all of them and also reads push data: form ids, server host and port, and routing and
 * allocation data. The propertyIsAllowed flags guard the six core getters, which throw
 * NoSuchPermissionException when their flag is false; the push-data getters and getTimeDiff read
 * their fields directly. The decoding helpers turn any read failure into zero.
 */
package com.milador.api.core;

import com.milador.infra.core.pen.PenSerial;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

public class PenDataImpl implements PenData {

    private long penId;
    private long transactionId = 0;
    private short softwareVersion;
    private int subscriptionProviderId;
    private byte batteryLevel;
    private long freeMemory;
    private String formId;
    private String formInstanceId;
    /**
     * Starts empty so getCustomRoutingData yields an empty stream when push data is never decoded,
     * as with the license constructor.
     */
    private byte[] customRoutingData = new byte[0];
    private String customAllocationData;
    private long timeDiff;
    /**
     * Holds one flag per PROPERTY_ index below (0 to 6); a false flag makes the matching
     * flag-checked getter throw.
     */
    private boolean[] propertyIsAllowed;
    private String plsName;
    private short plsPort;
    
    /**
     * These are positions in propertyIsAllowed; there are seven, matching the seven-element arrays
     * both constructors create.
     */
    private static int PROPERTY_PEN_ID = 0;
    private static int PROPERTY_TRANSACTION_ID = 1;
    private static int PROPERTY_SOFTWARE_VERSION = 2;
    private static int PROPERTY_SUBSCRIPTION_PROVIDER_ID = 3;
    private static int PROPERTY_BATTERY_LEVEL = 4;
    private static int PROPERTY_FREE_MEMORY = 5;
    private static int PROPERTY_TIME_DIFF = 6;


    /**
     * With a null license nothing is decoded and all flags stay false, so every flag-checked
     * getter throws, timeDiff stays 0 and the push-data fields stay null.
     */
    PenDataImpl(RequestDecoder rd, LicenseData license, String subscriptionId) {
        Log.trace(this, "Entering PenData constructor");
        propertyIsAllowed = new boolean[]{false, false, false, false, false, false, false};
        if (license != null) {
            Value v;
            // A PEN_ID permission also fills transactionId from TRANSACTION_DATA but does not set
            // its flag, so getTransactionId still throws unless TRANSACTION_DATA is allowed too.
            if (license.propertyIsAllowed(PropertySet.PEN_ID.id)) {
                penId = getLong(rd, PropertySet.PEN_ID.id);
                propertyIsAllowed[PROPERTY_PEN_ID] = true;
                // an array-typed TRANSACTION_DATA holds the transaction id first
                try {
                    v = rd.getPropertyValue(PropertySet.TRANSACTION_DATA.id);
                    if(v.getType() == Value.ARRAY) {
                        transactionId = v.arrayValue()[0].longValue();
                    } else {
                        transactionId = 0;
                    }
                } catch(Exception e) {
                    transactionId = 0;
                }
            }
            if (license.propertyIsAllowed(PropertySet.PEN_SOFTWARE_VERSION.id)) {
                softwareVersion = getShort(rd, PropertySet.PEN_SOFTWARE_VERSION.id);
                propertyIsAllowed[PROPERTY_SOFTWARE_VERSION] = true;
            }
            // Runs after the PEN_ID block, so when both are allowed this value replaces the one
            // read there; getLong also takes element 0 of an array.
            if (license.propertyIsAllowed(PropertySet.TRANSACTION_DATA.id)) {
                transactionId = getLong(rd, PropertySet.TRANSACTION_DATA.id);
                propertyIsAllowed[PROPERTY_TRANSACTION_ID] = true;
            }
            if (license.propertyIsAllowed(PropertySet.CSSP_ID.id)) {
                subscriptionProviderId = getInt(rd, PropertySet.CSSP_ID.id);
                propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID] = true;
            }
            if (license.propertyIsAllowed(PropertySet.PEN_BATTERY_LEVEL.id)) {
                batteryLevel = getByte(rd, PropertySet.PEN_BATTERY_LEVEL.id);
                propertyIsAllowed[PROPERTY_BATTERY_LEVEL] = true;
            }
            if (license.propertyIsAllowed(PropertySet.PEN_FREE_MEMORY.id)) {
                freeMemory = getLong(rd, PropertySet.PEN_FREE_MEMORY.id);
                propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;
            }
            // Both branches set the time-diff flag; without the permission the value is simply 0.
            if (license.propertyIsAllowed(PropertySet.DAS_DIFF.id)) {
                timeDiff = getLong(rd, PropertySet.DAS_DIFF.id);
                propertyIsAllowed[PROPERTY_TIME_DIFF] = true;
            } else {
                timeDiff = 0;
                propertyIsAllowed[PROPERTY_TIME_DIFF] = true;
            }
        }
        Log.trace(this, "Leaving PenData constructor");
    }

    /**
     * Unlocks every property regardless of license; each value falls back to 0 when its read
     * fails.
     */
    PenDataImpl(RequestDecoder rd) {
        Log.trace(this, "Entering new PenData constructor");
        propertyIsAllowed = new boolean[]{true, true, true, true, true, true, true};
        penId = getLong(rd, PropertySet.PEN_ID.id);
        transactionId = getLong(rd, PropertySet.TRANSACTION_DATA.id);
        softwareVersion = getShort(rd, PropertySet.PEN_SOFTWARE_VERSION.id);
        subscriptionProviderId = getInt(rd, PropertySet.CSSP_ID.id);
        batteryLevel = getByte(rd, PropertySet.PEN_BATTERY_LEVEL.id);
        freeMemory = getLong(rd, PropertySet.PEN_FREE_MEMORY.id);
        propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;
        timeDiff = getLong(rd, PropertySet.DAS_DIFF.id);
        
        try {
            // PUSH_DATA must be array-typed with at least six entries, and entry 0 is not read.
            // Any failure resets all six push fields, even those already set. If the value is not
            // array-typed, the fields keep their defaults: null strings, port 0 and no routing data.
            Value pushDataValue = rd.getPropertyValue(PropertySet.PUSH_DATA.id);
            if (pushDataValue.getType() == Value.ARRAY) {
                
                Value[] pushData = pushDataValue.arrayValue();
                
                formId = pushData[1].unicodeValue();
                formInstanceId = pushData[2].unicodeValue();
                // A malformed URL throws and triggers the reset below. getPort gives -1 when the
                // URL names no port, and the short cast wraps ports above 32767, so 40000 becomes
                // -25536.
                URL plsURL = new URL(pushData[3].unicodeValue());
                plsName = plsURL.getHost();
                plsPort = (short) plsURL.getPort();
                customRoutingData = pushData[4].binaryValue();
                customAllocationData = pushData[5].unicodeValue();
            }          
        } catch (Exception e) {
            formId = "";
            formInstanceId = "";
            plsName = "";
            plsPort = 0;
            customRoutingData = new byte[0];
            customAllocationData = "";
        }        
        
        Log.trace(this, "Leaving PenData constructor");
    }

    /**
     * Unwraps an array value to its first element. An empty array or any exception while reading
     * or converting yields 0, so a failed read looks the same as a stored 0.
     */
    private long getLong(RequestDecoder rd, short propertyId){
      long toReturn;

      try {
          Value value = rd.getPropertyValue(propertyId);
          if (value.getType() == Value.ARRAY) {
              toReturn = value.arrayValue()[0].longValue();
          } else {
              toReturn = value.longValue();
          }

      } catch (Exception e) {
          toReturn = 0;
      }
      return toReturn;
    }

    /**
     * Unlike getLong, the byte, int and short helpers do not unwrap arrays; any exception gives 0.
     */
    private byte getByte(RequestDecoder rd, short propertyId) {
      byte b;
      try {
        b = rd.getPropertyValue(propertyId).byteValue();
      } catch (Exception e) {
        b = 0;
      }
      return b;
    }

    private int getInt(RequestDecoder rd, short propertyId) {
      int i;
      try {
        i = rd.getPropertyValue(propertyId).intValue();
      } catch (Exception e) {
        i = 0;
      }
      return i;
    }

    private short getShort(RequestDecoder rd, short propertyId) {
      short s;
      try {
        s = rd.getPropertyValue(propertyId).shortValue();
      } catch (Exception e) {
        s = 0;
      }
      return s;
    }

    /**
     * Encodes the unicode value with the platform default charset; on failure it returns the
     * one-byte array {0}, not an empty one.
     */
    private byte[] getByteArray(RequestDecoder rd, short propertyId) {
        byte[] bytearr;
        try {
            bytearr = rd.getPropertyValue(propertyId).unicodeValue().getBytes();
        } catch (Exception e) {
            bytearr = new byte[]{0};
        }
        return bytearr;
    }

    /**
     * A NoSuchPermissionException from getPenId propagates. Only a NumberFormatException from
     * PenSerial turns into the placeholder text, and the second getPenId call there cannot be
     * denied because the first one succeeded.
     */
    public String getPenSerial() throws NoSuchPermissionException {
        String serial;
        try {
            serial = (new PenSerial(getPenId())).toString();
            
        } catch (NumberFormatException e){
            serial = "<Invalid pen id: " + getPenId() + ">";
        }    
        return serial;
    }

    
    public long getPenId() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_PEN_ID] == false) {
        throw new NoSuchPermissionException("property " + PropertySet.PEN_ID.id);
      }
      return penId;
    }

    public long getTransactionId() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_TRANSACTION_ID] == false) {
          throw new NoSuchPermissionException("property " + PropertySet.TRANSACTION_DATA.id);
      }
      return transactionId;
    }

    public short getSoftwareVersion() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_SOFTWARE_VERSION] == false) {
        throw new NoSuchPermissionException("property " + PropertySet.PEN_SOFTWARE_VERSION.id);
      }
      return softwareVersion;
    }

    public int getSubscriptionProviderId() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID] == false) {
        throw new NoSuchPermissionException("property " + PropertySet.CSSP_ID.id);
      }
      return subscriptionProviderId;
    }

    public byte getBatteryLevel() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_BATTERY_LEVEL] == false) {
        throw new NoSuchPermissionException("property " + PropertySet.PEN_BATTERY_LEVEL.id);
      }
      return batteryLevel;
    }

    public long getFreeMemory() throws NoSuchPermissionException {
      if (propertyIsAllowed[PROPERTY_FREE_MEMORY] == false) {
          throw new NoSuchPermissionException("property " + PropertySet.PEN_FREE_MEMORY.id);
      }
      return freeMemory;
    }

    /**
     * Any exception, including the first denied permission, makes the whole result an empty
     * string, so one denied property blanks the entire text. With the license constructor, the
     * push fields print as null.
     */
    public String toString(){
        try {
            return "Pen Id =                 " + Long.toString(getPenId()) + "\n"
                + "Transaction Id =         " + Long.toString(getTransactionId()) + "\n"
                + "Software version =       " + Short.toString(getSoftwareVersion()) + "\n"
                + "CSSP Id =                " + Integer.toString(getSubscriptionProviderId()) + "\n"
                + "Battery Level =          " + Byte.toString(getBatteryLevel()) + "\n"
                + "Free Memory =            " + Long.toString(getFreeMemory()) + "\n"
                + "PlsName =                " + getPlsName() + "\n"
                + "PlsPort =                " + Short.toString(getPlsPort()) + "\n"
                + "FormId =                 " + getFormId() + "\n"
                + "FormInstanceId =         " + getFormInstanceId() + "\n"
                + "Custom Allocation Data = " + getCustomAllocationData();
                
        } catch (Exception e){
            return "";
        }
    }

    /**
     * The push-data getters and getTimeDiff check no flag and never throw; they return whatever
     * the constructor left, which may be null.
     */
    public String getPlsName() throws NoSuchPermissionException {
        return plsName;
    }

    public short getPlsPort() throws NoSuchPermissionException {
        return plsPort;
    }

    public String getFormId() throws NoSuchPermissionException {
        return formId;
    }

    public String getFormInstanceId() throws NoSuchPermissionException {
        return formInstanceId;
    }

    /**
     * Each call wraps the same array in a fresh stream positioned at its start;
     * ByteArrayInputStream does not copy the array.
     */
    public InputStream getCustomRoutingData() throws NoSuchPermissionException {
        return new ByteArrayInputStream(customRoutingData);
    }

    public String getCustomAllocationData() throws NoSuchPermissionException {
        return customAllocationData;
    }

    public long getTimeDiff() throws NoSuchPermissionException {
        return timeDiff;
    }
}
