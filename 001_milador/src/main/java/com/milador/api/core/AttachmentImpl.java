/*
 * Adapts a pen protocol attachment to the public Attachment interface by forwarding each getter to
 * the wrapped object.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;

/**
 * An attachment of a page, as the pen sent it.
 */
class AttachmentImpl implements Attachment
{
	/**
	 * Set once in the constructor and read by all four getters.
	 */
	private ProtocolPage.Attachment attachment;

	AttachmentImpl(ProtocolPage.Attachment attachment) {
		this.attachment = attachment;
	}

	public byte getType() {
		return attachment.getType();
	}

	public long getTimestamp() {
		return attachment.getTimestamp();
	}

	public int getCapCounter() {
		return attachment.getCapCounter();
	}

	public byte[] getData() {
		return attachment.getData();
	}
}
