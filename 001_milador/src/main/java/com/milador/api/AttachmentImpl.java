/*
 * Adapts a core attachment to the public Attachment interface by forwarding each getter straight
 * to the wrapped core object; the package-private constructor limits creation to com.milador.api
 * code.
 */
package com.milador.api;

public class AttachmentImpl implements Attachment
{
    com.milador.api.core.Attachment coreAttachment;

    AttachmentImpl( com.milador.api.core.Attachment coreAttachment )
    {
        this.coreAttachment = coreAttachment;
    }

    public byte getType()
    {
        return coreAttachment.getType();
    }

    public byte[] getData()
    {
        return coreAttachment.getData();
    }

    public int getCapCounter()
    {
        return coreAttachment.getCapCounter();
    }

    public long getTimestamp()
    {
        return coreAttachment.getTimestamp();
    }
}
