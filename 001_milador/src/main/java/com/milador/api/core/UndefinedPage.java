package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page whose address no PAD defines: it holds the pen's strokes only, no name, picture,
 * attributes or areas. Its number is the page of its address, its size reaches from the origin
 * to the far edges of its strokes.
 */
class UndefinedPage extends PageImpl
{
	UndefinedPage(Pen pen, ProtocolPage protocolPage, long transactionId, long penId, long timeDiff) {
		initiate(pen, protocolPage, null, null, null, transactionId, penId, timeDiff);
	}

	public String getPageName() {
		return null;
	}

	public int getPageNumber() {
		return getPageAddressValue().getPage();
	}

	public String getImage() {
		return null;
	}

	public Map getAttributes() {
		return new HashMap();
	}

	List getPadAreas() {
		return Collections.EMPTY_LIST;
	}

	public int getDefaultRenderingHeight() {
		try {
			return getPenStrokes().getDefaultRenderingHeight();
		} catch (PageException e) {
			return 0;
		}
	}

	public int getDefaultRenderingWidth() {
		try {
			return getPenStrokes().getDefaultRenderingWidth();
		} catch (PageException e) {
			return 0;
		}
	}

	public int getOffsetX() {
		return 0;
	}

	public int getOffsetY() {
		return 0;
	}
}
