/*
 * Downloads the full receiver list from the server and groups it by receiver name. getData runs
 * the private constructor with an empty parameter Bundle, and the constructor performs the request
 * and SAX-parses the XML. Each receiver inside receivers yields a PeripheralItemType holding its
 * ID and type. That type is attached to a PeripheralItem for its name, with a new item started
 * whenever the name changes from the previous receiver. Failures are logged and give a null result
 * from getData.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.InvalidResponseXMLException;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchReceivers extends RyzRequest {
	@Override
	protected String getMethodPath() {
		return "device/fetch_receivers.php";
	}

	public static FetchReceivers getData(Context context) {
		FetchReceivers fetchReceivers = null;
		try {
			// The request carries no parameters of its own.
			Bundle parameters = new Bundle();

			fetchReceivers = new FetchReceivers(context, parameters);
		} catch (Exception ex) {
			// Log error and return null value to indicate failure
			Logger.d(ex, "FetchReceivers.getData", "Failed to create FetchReceivers object");
		}

		return fetchReceivers;
	}

	private FetchReceivers(Context context, Bundle parameters) throws RequestFailedException,
			ParserConfigurationException, SAXException, IOException, InvalidResponseXMLException {
		super(context, parameters);

		InputStream responseStream = null;
		try {
			responseStream = this.getResponse(parameters);
			if (responseStream == null) {
				throw new RequestFailedException();
			}

			// Created before parsing, so a reply with no receivers gives an empty list.
			receivers = new ArrayList<PeripheralItem>();

			// Read response XML
			InputSource is = new InputSource(new InputStreamReader(responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// CurrentReceiverTypes points at the type list of the most recently added item, so
			// types keep being appended to it while the names repeat.
			class XMLHandler extends DefaultHandler {
				boolean inReceivers = false;
				ArrayList<PeripheralItemType> CurrentReceiverTypes;
				String lastReceiverName = "";

				public XMLHandler() {
					super();
				}

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
						throws SAXException {
					if (ResponseXMLElements.receivers.equals(localName)) {
						// <receivers> element
						inReceivers = true;
					} else if (ResponseXMLElements.receiver.equals(localName)) {
						// <receiver> element
						if (inReceivers) {
							String ryzReceiverId = "";
							String name = "";
							String type = "";
							if (atts.getIndex(ResponseXMLElements.receiver_RyzReceiverId) > -1) {
								ryzReceiverId = atts.getValue(ResponseXMLElements.receiver_RyzReceiverId);
							}
							if (atts.getIndex(ResponseXMLElements.receiver_Name) > -1) {
								name = atts.getValue(ResponseXMLElements.receiver_Name);
							}
							if (atts.getIndex(ResponseXMLElements.receiver_Type) > -1) {
								type = atts.getValue(ResponseXMLElements.receiver_Type);
							}
							// Consecutive receivers with the same name are grouped into one item
							if (CurrentReceiverTypes == null || lastReceiverName.compareToIgnoreCase(name) != 0) {
								// Example: the names TV, tv, Box, TV give three items. The first
								// is TV with two types, because names are compared ignoring case;
								// then Box with one type; then a second TV item, since only the
								// previous name is compared.
								lastReceiverName = name;
								CurrentReceiverTypes = new ArrayList<PeripheralItemType>();
								receivers.add(new PeripheralItem(name, CurrentReceiverTypes));
							}
							// Runs for every receiver, so each new item starts with its own first
							// type.
							CurrentReceiverTypes.add(new PeripheralItemType(ryzReceiverId, type));
						}
						// no more interior elements
					} else {
						// Other element names are logged and skipped.
						Logger.w(null, "FetchReceivers.XMLHandler.startElement",
								"Unknown element " + localName
										+ " received");
					}

				}

				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.receivers.equals(localName))
					{
						inReceivers = false;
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
	 * Null only until the constructor assigns it.
	 */
	private ArrayList<PeripheralItem> receivers;

	private static final class ResponseXMLElements {
		// <receivers> element
		private static final String receivers = "receivers";
		// <receiver> element
		private static final String receiver = "receiver";
		private static final String receiver_RyzReceiverId = "ryzReceiverID";
		private static final String receiver_Name = "Name";
		private static final String receiver_Type = "Type";
	}
	
	/**
	 * Returns the list held here, not a copy.
	 */
	public ArrayList<PeripheralItem> getReceivers() {
		return receivers;
	}

}
