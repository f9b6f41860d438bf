/*
 * Asks the server for a lineup ID that matches a headend, a lineup type and a transmission type,
 * and keeps the text of the reply's res element. getData turns its arguments into request
 * parameters and runs the private constructor, which sends the request and SAX-parses the XML.
 * getRes then returns the stored text, or null if no res element carried text. Failures are logged
 * and yield null from getData.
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
import java.security.InvalidParameterException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchRyzLineupId extends RyzRequest {
	@Override
	protected String getMethodPath() {
		return "tv/fetch_ryzlineupid.php";
	}

	/**
	 * A headendId rejected by isEmptyString throws InvalidParameterException. A null type or
	 * device fails at toString. Both cases are caught below and turned into a logged null result.
	 */
	public static FetchRyzLineupId getData(Context context, String headendId, Lineup.LineupTypes type,
			Lineup.TransmissionType device) {
		FetchRyzLineupId fetchRyzLineupId = null;
		try {
			Bundle parameters = new Bundle();
			if (isEmptyString(headendId)) {
				throw new InvalidParameterException("Missing mandatory parameter headendId");
			}
			parameters.putString(RequestParams.headendId, headendId);
			if (isEmptyString(RequestParams.type.toString())) {
				throw new InvalidParameterException("Missing mandatory parameter type");
			}
			parameters.putString(RequestParams.type, type.toString());
			// EMPTY and UNKNOWN transmission types are sent as an empty device value rather than
			// their names, so the device parameter is present on every request that gets this far.
			if ((device == Lineup.TransmissionType.EMPTY) || (device == Lineup.TransmissionType.UNKNOWN)) {
				parameters.putString(RequestParams.device, "");
			} else {
				parameters.putString(RequestParams.device, device.toString());
			}

			fetchRyzLineupId = new FetchRyzLineupId(context, parameters);
		} catch (Exception ex) {
			// Log error and return null value to indicate failure
			Logger.d(ex, "FetchRyzLineupId.getData", "Failed to create FetchVersions object");
		}

		return fetchRyzLineupId;
	}

	private FetchRyzLineupId(Context context, Bundle parameters) throws RequestFailedException,
			ParserConfigurationException, SAXException, IOException, InvalidResponseXMLException {
		super(context, parameters);

		InputStream responseStream = null;
		try {
			responseStream = this.getResponse(parameters);
			if (responseStream == null) {
				throw new RequestFailedException();
			}

			// Read response XML
			InputSource is = new InputSource(new InputStreamReader(responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// inRes is set on a res start tag and cleared on any end tag, so text is captured from
			// res up to the first closing tag.
			class XMLHandler extends DefaultHandler {
				boolean inRes = false;

				public XMLHandler() {
					super();
				}

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
						throws SAXException {
					if (ResponseXMLElements.res.equals(localName)) {
						inRes = true;
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (inRes) {
						// Each call replaces res with the chunk just read rather than appending to
						// it.
						res = String.valueOf(ch, start, length);
					}
				}

				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					inRes = false;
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

	// Getters

	public String getRes() {
		return res;
	}

	/**
	 * Stays null if the reply has no res element or the element holds no text.
	 */
	private String res;

	/**
	 * Keys used in the request Bundle.
	 */
	private static final class RequestParams {
		// Mandatory parameters
		private static final String headendId = "headendId";
		private static final String type = "type";
		// Optional parameters
		private static final String device = "device";
	}

	private static final class ResponseXMLElements {
		// <res> element
		private static final String res = "res";
	}
}
