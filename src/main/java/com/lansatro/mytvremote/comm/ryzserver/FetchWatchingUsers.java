/*
 * Fetches the users watching one channel, identified by its source id, from
 * user/fetch_watching_users.php and collects them as FacebookUser objects in reply order. getData
 * builds the request bundle. The constructor sends it through the inherited getResponse, runs a
 * SAX handler that adds one user per user element, and closes the stream. getUsers returns the
 * list.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchWatchingUsers extends RyzRequest {

	/**
	 * Initialized after super returns and before the constructor body runs, so the handler always
	 * has a list to add to.
	 */
	private List<FacebookUser> _users = new LinkedList<FacebookUser>();
	
	protected FetchWatchingUsers(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException {
		super(context, parameters);

		InputStream response = null;
		
		try {
			response = getResponse(parameters);
			if (response == null) {
				throw new RequestFailedException();
			}
			
			InputSource is = new InputSource(new InputStreamReader(response));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			class XMLHandler extends DefaultHandler {
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if ("user".equals(localName)) {
						// When the Id attribute is missing the user is still added, with a null
						// id.
						String facebookId = null; 
						if (atts.getIndex("Id") > -1) {
							facebookId = atts.getValue("Id"); 
						}
						// The first constructor argument is always an empty string here; only the
						// Id attribute comes from the reply.
						_users.add(new FacebookUser("", facebookId));
					} else {
						// Any element other than user, including a wrapper element, is only
						// logged.
						Logger.w(null, "FetchWatchingUsers.XMLHandler.startElement", "Unknown element " + localName + " received");						
					}
				}
			}
			xr.setContentHandler(new XMLHandler());
			xr.parse(is);
		} finally {
			if (response != null)
				response.close();
		}
	}

	/**
	 * sourceId goes into the bundle unchecked, and any exception is dropped without logging,
	 * leaving null as the result.
	 */
	public static FetchWatchingUsers getData(Context context, String sourceId) {
		
		FetchWatchingUsers res = null;
		try {
			Bundle requestParams = new Bundle();
			requestParams.putString("SourceId", sourceId);
			
			res = new FetchWatchingUsers(context, requestParams);
		} catch (Exception e) {}
		
		return res;
	}

	@Override
	protected String getMethodPath() {
		return "user/fetch_watching_users.php";
	}

	public List<FacebookUser> getUsers() {
		return _users;
	}
}
