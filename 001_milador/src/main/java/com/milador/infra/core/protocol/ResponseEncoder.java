package com.milador.infra.core.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds the body of a pen response; <code>PenResponseFactory</code> fills it. The pen-protocol
 * bytes of a response are the {@link ProtocolVersion} header followed by what {@link #encode()}
 * returns, big-endian:
 * 
 * <pre>
 * short kind            KIND_REDIRECT 0, KIND_CONFIRM 1, KIND_AUTHENTICATE 2, KIND_COMMIT 3, KIND_ABORT 4
 * short fieldCount
 *   fieldCount times: short fieldId, Value       (Value encoding: see Value)
 * </pre>
 * 
 * The fields, each present only when it has a value:
 * <ul>
 * <li>SERVICE_NAME 1, unicode: the service (application) name</li>
 * <li>DATA1 2 and DATA2 3, unicode: the messages; redirect: "" and the message; confirm: the OK
 * and Cancel texts; authenticate: "" and the status text; commit and abort: the message and the
 * header</li>
 * <li>PAGE_ADDRESSES 4, list (type 9) of longs: redirect, confirm and authenticate: the pages the
 * pen is sent to; commit: the pages the pen is to persist</li>
 * <li>PROPERTY_IDS 5, list of shorts: the properties the pen is to send with its next request</li>
 * <li>TRANSACTION_DATA 6: the request's TRANSACTION_DATA value, echoed</li>
 * <li>TIMEOUT 7, int: seconds the pen waits for the user; absent, the pen's default</li>
 * </ul>
 */
public class ResponseEncoder {

	public static final short KIND_REDIRECT = 0;

	public static final short KIND_CONFIRM = 1;

	public static final short KIND_AUTHENTICATE = 2;

	public static final short KIND_COMMIT = 3;

	public static final short KIND_ABORT = 4;

	public static final short SERVICE_NAME = 1;

	public static final short DATA1 = 2;

	public static final short DATA2 = 3;

	public static final short PAGE_ADDRESSES = 4;

	public static final short PROPERTY_IDS = 5;

	public static final short TRANSACTION_DATA = 6;

	public static final short TIMEOUT = 7;

	private short kind = KIND_ABORT;

	/** field ids (Short) and values, alternating */
	private ArrayList fields = new ArrayList();

	/**
	 * Starts a new response of the given kind, dropping the fields of an earlier one.
	 */
	public void setKind(short kind) {
		this.kind = kind;
		fields.clear();
	}

	public void addField(short fieldId, Value value) {
		fields.add(new Short(fieldId));
		fields.add(value);
	}

	public byte[] encode() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(kind);
		out.writeShort(fields.size() / 2);
		for (int i = 0; i < fields.size(); i += 2) {
			out.writeShort(((Short) fields.get(i)).shortValue());
			((Value) fields.get(i + 1)).write(out);
		}
		out.flush();
		return bytes.toByteArray();
	}
}
