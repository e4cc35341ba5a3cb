package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.util.Log;

/**
 * Fills a {@link ResponseEncoder} with the answer to a pen request. The kinds and fields are
 * described in ResponseEncoder.
 */
public class PenResponseFactory {

	/**
	 * Sends the pen on to other pages: a redirect, a confirm or an authenticate response.
	 * 
	 * @param requestType
	 *            0 redirect, 1 confirm, 2 authenticate
	 * @param properties
	 *            the properties the pen is to send with its next request
	 * @param pageAddresses
	 *            the pages the pen is sent to
	 * @param timeout
	 *            seconds the pen waits for the user, -1 for its default
	 */
	public static void createAshRedirectResponse(PenSoftware software, RequestDecoder request,
			ResponseEncoder response, int requestType, String serviceName,
			PropertyAccess properties, long[] pageAddresses, int timeout, String data1,
			String data2) {
		start(software, request, response, (short) requestType, serviceName, data1, data2);
		addPageAddresses(response, pageAddresses);
		short[] ids = properties.getPropertyIds();
		Value[] idValues = new Value[ids.length];
		for (int i = 0; i < ids.length; i++) {
			idValues[i] = ValueFactory.createShort(ids[i]);
		}
		response.addField(ResponseEncoder.PROPERTY_IDS, ValueFactory.createList(idValues));
		if (timeout >= 0) {
			response.addField(ResponseEncoder.TIMEOUT, ValueFactory.createInt(timeout));
		}
	}

	/**
	 * Ends the transaction as done.
	 * 
	 * @param pagesToPersist
	 *            the pages the pen is to keep, or null
	 */
	public static void createAshCommitResponse(PenSoftware software, ResponseEncoder response,
			RequestDecoder request, String serviceName, long[] pagesToPersist, String data1,
			String data2) {
		start(software, request, response, ResponseEncoder.KIND_COMMIT, serviceName, data1, data2);
		if (pagesToPersist != null) {
			addPageAddresses(response, pagesToPersist);
		}
	}

	/**
	 * Ends the transaction as failed; the pen keeps nothing for it.
	 */
	public static void createAshAbortResponse(PenSoftware software, ResponseEncoder response,
			RequestDecoder request, String serviceName, String data1, String data2) {
		start(software, request, response, ResponseEncoder.KIND_ABORT, serviceName, data1, data2);
	}

	private static void start(PenSoftware software, RequestDecoder request,
			ResponseEncoder response, short kind, String serviceName, String data1, String data2) {
		Log.trace(PenResponseFactory.class, "response kind " + kind + " for pen software "
				+ software.getVersion());
		response.setKind(kind);
		addText(response, ResponseEncoder.SERVICE_NAME, serviceName);
		addText(response, ResponseEncoder.DATA1, data1);
		addText(response, ResponseEncoder.DATA2, data2);
		try {
			response.addField(ResponseEncoder.TRANSACTION_DATA,
					request.getPropertyValue(PropertySet.TRANSACTION_DATA.id));
		} catch (UnknownFieldException e) {
			// a request without transaction data gets a response without it
		} catch (com.milador.infra.core.protocol.WrongTypeException e) {
		}
	}

	private static void addText(ResponseEncoder response, short fieldId, String text) {
		if (text != null) {
			response.addField(fieldId, ValueFactory.createUnicode(text));
		}
	}

	private static void addPageAddresses(ResponseEncoder response, long[] pageAddresses) {
		Value[] addresses = new Value[pageAddresses.length];
		for (int i = 0; i < pageAddresses.length; i++) {
			addresses[i] = ValueFactory.createLong(pageAddresses[i]);
		}
		response.addField(ResponseEncoder.PAGE_ADDRESSES, ValueFactory.createList(addresses));
	}
}
