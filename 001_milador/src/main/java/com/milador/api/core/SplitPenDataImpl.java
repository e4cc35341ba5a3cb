package com.milador.api.core;

import com.milador.infra.core.protocol.PidgetAddress;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request data of one part of a split pen: the pages and properties chosen from the whole
 * request, and its trigger pidget. It serves as the part's request, and encode() writes it as pen
 * protocol bytes that PenHome.read reads back.
 */
class SplitPenDataImpl implements RequestDecoder
{
	ProtocolVersion protocolVersion;
	private ArrayList pages = new ArrayList();
	private LinkedHashMap properties = new LinkedHashMap();
	private PidgetAddress triggerPidgetAddress;

	SplitPenDataImpl(ProtocolVersion protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	void addPage(ProtocolPage page) {
		pages.add(page);
	}

	boolean hasPages() {
		return !pages.isEmpty();
	}

	/**
	 * @param properties Short id to Value
	 */
	void addProperties(Map properties) {
		this.properties.putAll(properties);
	}

	void addProperty(short id, Value value) {
		properties.put(new Short(id), value);
	}

	void setTriggerPidgetAddress(PidgetAddress triggerPidgetAddress) {
		this.triggerPidgetAddress = triggerPidgetAddress;
	}

	/**
	 * @return the protocol version header followed by the request
	 */
	byte[] encode() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		protocolVersion.write(out);
		RequestEncoder.encode(this, out);
		return out.toByteArray();
	}

	public Iterator getPages() {
		return pages.iterator();
	}

	public Map getProperties() {
		return properties;
	}

	public Value getPropertyValue(short id) throws UnknownFieldException {
		Value value = (Value) properties.get(new Short(id));
		if (value == null) {
			throw new UnknownFieldException("No property " + id + " in the split pen");
		}
		return value;
	}

	public PidgetAddress getTriggerPidgetAddress() {
		return triggerPidgetAddress;
	}
}
