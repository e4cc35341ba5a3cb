package com.milador.api.core;

/**
 * Public read-only view of a pen attachment. How the bytes from getData() are to be read depends
 * on getType(), so compare the type with the constants here before decoding.
 */
public interface Attachment
{
    /**
     * Attachment type used when the attachment contains a physical
     * written barcode.
     */
    byte ATTACHMENT_TYPE_BARCODE = 1;

    /**
     * Attachment type used when the attachment contains the timestamp
     * when the pen was last cradled without pushing data.
     */
    byte ATTACHMENT_TYPE_PUSH_TIMESTAMP = 2;

    /**
     * Gets the type of this attachment. The attachment type identifies
     * the type of data contained within this attachment.
     *
     * @return The type of this attachment.
     */
    byte getType();

    /**
     * Gets the timestamp for when the attachment was registered on
     * the pen.
     *
     * @return The timestamp for this attachment.
     */
    long getTimestamp();

    /**
     * Gets the cap counter for this attachment.
     *
     * @return The cap counter for this attachment
     */
    int getCapCounter();

    /**
     * Gets the data for this attachment. The type of data contained
     * in this attachment depends on the attachment type.
     * 
     * @return The data for this attachment.
     */
    byte[] getData();

}
