/*
 * Fetches the TV list from the server path device/fetch_tvs.php and turns its XML reply into
 * PeripheralItem objects. getData builds an empty parameter bundle and calls the private
 * constructor. The constructor sends the request through the inherited getResponse, streams the
 * reply through a SAX handler and closes the stream however the parse ends. The handler groups
 * consecutive tv entries that share a name into one item with several types, and getTVs returns
 * the result.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchTVs extends RyzRequest {

	public static final String FIRST_TYPE = "Type01";
	
	private static final class ResponseXMLElements {
		private static final String tvs = "tvs";
		private static final String tv = "tv";
		private static final String tv_RyzTVId = "ryzTVID";
		private static final String tv_Name = "Name";
		private static final String tv_Type = "Type";
	}

	/**
	 * Filled only by the constructor's parse and created only after a non-null response, so any
	 * FetchTVs that getData returns has a list, which may be empty.
	 */
	private ArrayList<PeripheralItem> tvs;

	@Override
	protected String getMethodPath() {
		return "device/fetch_tvs.php";
	}

	/**
	 * Returns null instead of throwing when the request, the parse or construction fails, after
	 * logging the exception, so callers must check the result.
	 */
	public static FetchTVs getData(Context context) {
		FetchTVs res = null;

		try {
			Bundle requestParams = new Bundle();

			res = new FetchTVs(context, requestParams);
		} catch (Exception e) {
			Logger.d(e, "FetchTVs.getData", "Failed to create FetchTVs object");
		}

		return res;
	}

	private FetchTVs(Context context, Bundle parameters) throws RequestFailedException, IOException, SAXException, ParserConfigurationException {
		super(context, parameters);

		InputStream response = null;
		
		try {
			response = getResponse(parameters);
			if (response == null) {
				throw new RequestFailedException();
			}
			
			tvs = new ArrayList<PeripheralItem>();
			
			InputSource is = new InputSource(new InputStreamReader(response));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			// The local handler writes straight into the enclosing object's tvs list, and inTVs
			// makes tv elements count only between a tvs start tag and its end tag.
			class XMLHandler extends DefaultHandler {
				boolean inTVs = false;
				String lastTVName = "";
				ArrayList<PeripheralItemType> CurrentTVTypes;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if (ResponseXMLElements.tvs.equals(localName)) {
						inTVs = true;
					} else if (ResponseXMLElements.tv.equals(localName)) {
						if (! inTVs)
							return;
						
						// An attribute missing from the element stays an empty string rather than
						// null.
						String ryzTVId = "";
						String name = "";
						String type = "";
						
						if (atts.getIndex(ResponseXMLElements.tv_RyzTVId) > -1) {
							ryzTVId = atts.getValue(ResponseXMLElements.tv_RyzTVId);
						}
						
						if (atts.getIndex(ResponseXMLElements.tv_Name) > -1) {
							name = atts.getValue(ResponseXMLElements.tv_Name);
						}
						
						if (atts.getIndex(ResponseXMLElements.tv_Type) > -1) {
							type = atts.getValue(ResponseXMLElements.tv_Type);
						}
						
						// Consecutive entries with the same name are grouped as types of one TV
						if (CurrentTVTypes == null || lastTVName.compareToIgnoreCase(name) != 0) {
							// Example: entries ("Sony","Type01"), ("sony","Type02"),
							// ("LG","Type01") give two items, "Sony" with two types and "LG" with
							// one; the first spelling of the name is kept, and a name that comes
							// back after a different one starts a new item.
							lastTVName = name;
							CurrentTVTypes = new ArrayList<PeripheralItemType>();
							tvs.add(new PeripheralItem(name, CurrentTVTypes));
						}
						// Adds to the list handed to the newest PeripheralItem, so later types
						// with the same name end up under that item.
						CurrentTVTypes.add(new PeripheralItemType(ryzTVId, type));
					} else {
						// Any element other than tvs and tv is only logged, and parsing goes on.
						Logger.w(null, "FetchTVs.XMLHandler.startElement", "Unknown element " + localName + " received");						
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.tvs.equals(localName)) {
						inTVs = false;
					}
				}
			}
			xr.setContentHandler(new XMLHandler());
			
			// currentThreadTimeMillis counts this thread's CPU time, so the gap between this value
			// and the next logged one is the parse's CPU time, not wall-clock time.
			Logger.w(null, "Time", String.valueOf(SystemClock.currentThreadTimeMillis()));
			xr.parse(is);
			Logger.w(null, "Time", String.valueOf(SystemClock.currentThreadTimeMillis()));
		} finally {
			// Runs in finally so the response stream is released even when the parse throws.
			if (response != null)
				response.close();
		}
	}

	public ArrayList<PeripheralItem> getTVs() {
		return tvs;
	}
}
