/*
 * Fetches per-channel viewer counts from user/fetch_users_count.php for the stored user and
 * lineup, and parses the XML reply into a map keyed by channel source id. getData reads the user
 * id and lineup from LocalRepository. The constructor sends the request through the inherited
 * getResponse, runs a SAX handler that records one UserCountOnChannel per users element, and
 * closes the stream. getCounts returns the map.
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
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchUserCount extends RyzRequest {

	/**
	 * Java runs this initializer after super returns and before the rest of the constructor body,
	 * so the map exists when the handler starts writing to it.
	 */
	private HashMap<String, UserCountOnChannel> _counts = new HashMap<String, UserCountOnChannel>();
	
	protected FetchUserCount(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException {
		super(context, parameters);

		InputStream response = null;
		
		try {
			// A null response ends construction with RequestFailedException before any parsing.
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
					if (localName.equals("users")) {
						String sourceId = null;
						String count = null; 
						String facebookCount = null;
						String friendsCount = null;
						
						// An absent attribute stays null; when SourceId is missing the entry goes
						// under the null key, which HashMap accepts.
						if (atts.getIndex("SourceId") > -1) {
							sourceId = atts.getValue("SourceId"); 
						}
						
						if (atts.getIndex("Count") > -1) {
							count = atts.getValue("Count"); 
						}
						
						if (atts.getIndex("FacebookCount") > -1) {
							facebookCount = atts.getValue("FacebookCount"); 
						}
						
						if (atts.getIndex("FriendCount") > -1) {
							friendsCount = atts.getValue("FriendCount"); 
						}
						
						// A repeated SourceId replaces the earlier entry, so the last users
						// element for a channel wins.
						_counts.put(sourceId, new UserCountOnChannel(sourceId, count, facebookCount, friendsCount));
					} else {
						// Every other element, including any wrapper around the users entries,
						// only produces a warning.
						Logger.w(null, "FetchUserCount.XMLHandler.startElement", "Unknown element " + localName + " received");						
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

	public static FetchUserCount getData(Context context) {
		
		FetchUserCount res = null;
		// Any exception, whether from the repository reads, the lineup lookup, the request or the
		// parse, is dropped without logging, and the method returns null.
		try {
			Bundle requestParams = new Bundle();
			
			String userId = LocalRepository.getRepository(context).load(LocalRepository.SettingsFields.USER_ID);

			LocalRepository lr = LocalRepository.getRepository(context);
			requestParams.putString("ryzLineupId", lr.loadLineup().getRYZLineupID());
			requestParams.putString("UserId", userId);			
			res = new FetchUserCount(context, requestParams);
		} catch (Exception e) {}
		
		return res;
	}

	public HashMap<String, UserCountOnChannel> getCounts() {
		return _counts;
	}
	
	@Override
	protected String getMethodPath() {
		return "user/fetch_users_count.php";
	}

}
