/*
 * Asks the server for receiver power IR codes that match a given name and collects them as
 * ReceiverPowerCode entries. getData validates the name, builds the request parameters and runs
 * the private constructor, which sends the request and SAX-parses the reply. Only receiver
 * elements inside a receivers element become entries, each pairing an ID and a name with an IRCode
 * built from the Opperation and CCF attributes. On any failure getData logs and returns null;
 * otherwise getReceiverPowerCodes exposes the list.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.InvalidResponseXMLException;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.ir.ReceiverPowerCode;
import com.lansatro.mytvremote.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchReceiverPowerCodes extends RyzRequest {
	@Override
	protected String getMethodPath() {
		return "device/fetch_receiver_power_codes.php";
	}

	/**
	 * A name rejected by isEmptyString throws InvalidParameterException, which is caught below, so
	 * the call returns null rather than throwing.
	 */
	public static FetchReceiverPowerCodes getData(Context context, String name) {
		FetchReceiverPowerCodes fetchReceiverPowerCodes = null;
		try {
			Bundle parameters = new Bundle();
			if (isEmptyString(name)) {
				throw new InvalidParameterException("Missing mandatory parameter name");
			}
			parameters.putString(RequestParams.name, name);
			// BT is sent with a fixed value on every request.
			parameters.putString("BT", "1");

			fetchReceiverPowerCodes = new FetchReceiverPowerCodes(context, parameters);
		} catch (Exception ex) {
			// Log error and return null value to indicate failure
			Logger.d(ex, "FetchReceiverPowerCodes.getData", "Failed to create FetchVersions object");
		}

		return fetchReceiverPowerCodes;
	}

	private FetchReceiverPowerCodes(Context context, Bundle parameters) throws RequestFailedException,
			ParserConfigurationException, SAXException, IOException, InvalidResponseXMLException {
		super(context, parameters);

		InputStream responseStream = null;
		try {
			responseStream = this.getResponse(parameters);
			if (responseStream == null) {
				throw new RequestFailedException();
			}

			// Allocated before parsing, so a reply with no matching receivers yields an empty
			// list, not null.
			receiverPowerCodes = new ArrayList<ReceiverPowerCode>();

			// Read response XML
			InputSource is = new InputSource(new InputStreamReader(responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// inReceiverss is set on entering receivers and cleared on leaving it, so receiver
			// elements outside that wrapper are neither collected nor logged.
			class XMLHandler extends DefaultHandler {
				boolean inReceiverss = false;

				public XMLHandler() {
					super();
				}

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
						throws SAXException {
					if (ResponseXMLElements.receivers.equals(localName)) {
						// <receivers> element
						inReceiverss = true;
					} else if (ResponseXMLElements.receiver.equals(localName)) {
						// <receiver> element
						if (inReceiverss) {
							// All four attributes default to empty strings. For example, a
							// receiver with only Name and CCF yields an entry with an empty ID and
							// an empty operation.
							String ryzReceiverId = "";
							String name = "";
							String opperation = "";
							String ccf = "";
							if (atts.getIndex(ResponseXMLElements.receiver_RyzReceiverId) > -1) {
								ryzReceiverId = atts.getValue(ResponseXMLElements.receiver_RyzReceiverId);
							}
							if (atts.getIndex(ResponseXMLElements.receiver_Name) > -1) {
								name = atts.getValue(ResponseXMLElements.receiver_Name);
							}
							if (atts.getIndex(ResponseXMLElements.receiver_Opperation) > -1) {
								opperation = atts.getValue(ResponseXMLElements.receiver_Opperation);
							}
							if (atts.getIndex(ResponseXMLElements.receiver_CCF) > -1) {
								ccf = atts.getValue(ResponseXMLElements.receiver_CCF);
							}
							receiverPowerCodes.add(new ReceiverPowerCode(ryzReceiverId, name, new IRCode(opperation, ccf)));
						}
						// no more interior elements
					} else {
						// Elements other than receivers and receiver, such as an outer root, are
						// only logged as warnings.
						Logger.w(null, "FetchReceiversPowerCodes.XMLHandler.startElement",
								"Unknown element " + localName
										+ " received");
					}

				}

				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.receivers.equals(localName))
					{
						inReceiverss = false;
					}
				}

			}

			xr.setContentHandler(new XMLHandler());
			xr.parse(is);
		} finally {
			// Close response stream if open
			if (responseStream != null) {
				responseStream.close();
			}
		}
	}
	
	/**
	 * Null until the constructor assigns it; every instance that getData returns has it set.
	 */
	private ArrayList<ReceiverPowerCode> receiverPowerCodes;

	/**
	 * Bundle keys for the request; getData fills in only name.
	 */
	private static final class RequestParams {
		// Mandatory parameters
		private static final String name = "Name";
		// Optional parameters
		private static final String allCodes = "AllCodes";
	}

	private static final class ResponseXMLElements {
		// <receivers> element
		private static final String receivers = "receivers";
		// <receiver> element
		private static final String receiver = "receiver";
		private static final String receiver_RyzReceiverId = "ryzReceiverID";
		private static final String receiver_Name = "Name";
		private static final String receiver_Opperation = "Opperation";
		private static final String receiver_CCF = "CCF";		
	}
	
	// getters

	public ArrayList<ReceiverPowerCode> getReceiverPowerCodes() {
		// Returns the list held here, not a copy.
		return receiverPowerCodes;
	}
}
