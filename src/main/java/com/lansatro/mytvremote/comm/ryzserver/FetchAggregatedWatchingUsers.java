/*
 * Fetches the users listed as watching one show, identified by its connector id, on behalf of the
 * stored user. getData builds the parameters and calls the constructor, which sends the request
 * and SAX-parses the reply. Each user element becomes a FacebookUser whose Facebook id comes from
 * the Id attribute and whose user id is left empty. Any failure inside getData yields null rather
 * than an exception.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.repositories.LocalRepository;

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

/**
 * Remotely loads Facebook IDs of users who are currently listed as watching a specific show
 */
public class FetchAggregatedWatchingUsers extends RyzRequest {
	/**
	 * Filled during construction in document order; empty if the reply had no user elements.
	 */
	private List<FacebookUser> _users = new LinkedList<FacebookUser>(); 

	protected FetchAggregatedWatchingUsers(Context context, Bundle parameters)
			throws RequestFailedException, ParserConfigurationException,
			SAXException, IOException {
		super(context, parameters);
		InputStream responseStream = null;
		try {
			responseStream = getResponse(parameters);
			// A null response stream is treated as a failed request.
			if(responseStream == null) throw new RequestFailedException();
			InputSource is = new InputSource(new InputStreamReader(responseStream));
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        class XMLHandler extends DefaultHandler {
	        	@Override
	        	public void startElement(String namespaceURI, String localName,
	        			String qName, Attributes atts) throws SAXException {
	        		// user
	        		if(ResponseXMLElements.user.equals(localName)) {
	        			// Stays null when the Id attribute is missing, so entries can carry a null
	        			// Facebook id.
	        			String facebookId = null;
	        			if(atts.getIndex(ResponseXMLElements.facebookId) > -1) {
	        				facebookId = atts.getValue(ResponseXMLElements.facebookId);
	        			}
	        			_users.add(new FacebookUser("", facebookId));
	        		}
	        		else {
	        			// Any other element, including any wrapper element around the users, is
	        			// logged as unknown and otherwise ignored.
	        			Logger.w(null, "FetchWatchingUsers.XMLHandler.startElement", "Unknown element " + localName + " received");
	        		}
	        	}
	        }
	
	        xr.setContentHandler(new XMLHandler());
	        xr.parse(is);
		}
		finally {
			if(responseStream != null) {
				responseStream.close();
			}
		}
	}

	/**
	 * Exceptions from loading the user id, sending the request or parsing are swallowed, so
	 * callers must handle a null result.
	 */
	public static FetchAggregatedWatchingUsers getData(Context context, String connectorId) {
		FetchAggregatedWatchingUsers users = null;
		try {
			Bundle params = new Bundle();
			// The stored user id is sent as loaded, even if it is null.
			String userId = LocalRepository.getRepository(context).load(LocalRepository.SettingsFields.USER_ID);
			params.putString(RequestParams.userId, userId);
			params.putString(RequestParams.connectorId, connectorId);
			users = new FetchAggregatedWatchingUsers(context, params);
		} catch (Exception e) {
		}
		return users;
	}

	@Override
	protected String getMethodPath() {
		return "tv/fetch_aggregated_user_facebook_ids.php";
	}

	/**
	 * @return the users
	 */
	public List<FacebookUser> getUsers() {
		return _users;
	}
	
	/**
	 * Values of parameters that are sent to server in request
	 */
	private static final class RequestParams {
		private static final String userId = "userId",
				connectorId = "connectorID";
	}
	
	/**
	 * Constants element names and attributes in XML received in server response
	 */
	private static final class ResponseXMLElements {
		private static final String user = "user",
				facebookId = "Id";
	}
}
