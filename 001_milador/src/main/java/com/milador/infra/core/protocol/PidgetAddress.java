package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;

/**
 * The address of a pidget (a paper button or field): the page that holds it and its id on that
 * page. A request names the pidget whose tap sent it, see
 * {@link RequestDecoder#getTriggerPidgetAddress()}.
 */
public class PidgetAddress {

	private PageAddress pageAddress;

	private short pidgetId;

	public PidgetAddress(PageAddress pageAddress, short pidgetId) {
		this.pageAddress = pageAddress;
		this.pidgetId = pidgetId;
	}

	public PageAddress getPageAddress() {
		return pageAddress;
	}

	public short getPidgetId() {
		return pidgetId;
	}
}
