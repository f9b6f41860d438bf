/*
 * Fetches the promo channel list for the stored lineup from the server and keeps it in memory.
 * getData builds the request parameters from the lineup loaded through LocalRepository, then runs
 * the private constructor. The constructor sends the request through getResponse and SAX-parses
 * the XML reply, adding one PromoChannel per Channel element to _promoChannels. Any failure is
 * logged and reported as a null result, so callers must null-check before calling
 * getPromoChannels.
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

public class FetchPromoChannels extends RyzRequest {
	/**
	 * Sent unchanged as the HD request parameter on every fetch.
	 */
	private static final String HD_PARAM = "2";
	
	/**
	 * Filled only while the constructor parses, in document order; it stays empty if the reply has
	 * no Channel elements.
	 */
	private ArrayList<PromoChannel> _promoChannels = new ArrayList<PromoChannel>();

	@Override
	protected String getMethodPath() {
		return "promo/promoChannels-new.php";
	}

	/**
	 * The whole fetch happens at construction. A null response stream raises
	 * RequestFailedException, and parse or IO errors propagate to getData, so an object exists
	 * only when parsing finished without throwing.
	 */
	private FetchPromoChannels(Context context, Bundle parameters) throws IOException, RequestFailedException,
			ParserConfigurationException, SAXException {
		super(context, parameters);

		InputStream responseStream = null;
		// The try/finally closes the response stream whether parsing succeeds or throws.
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
			// Matches on localName alone, so Channel elements at any depth are taken. A missing id
			// or promoId attribute is passed on as null, because Attributes.getValue returns null
			// for an absent name.
			class XMLHandler extends DefaultHandler {			

				public XMLHandler() {
					super();
				}

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
						throws SAXException {
					// <Channel> element
					if ("Channel".equals(localName)) {
						_promoChannels.add(new PromoChannel(atts.getValue("id"), atts.getValue("promoId")));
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

	public static FetchPromoChannels getData(Context context) {
		FetchPromoChannels fetchPromoChannels = null;
		try {
			Bundle parameters = new Bundle();
			Lineup lineup = LocalRepository.getRepository(context).loadLineup();
			// Without a stored lineup no request is made and null is returned, with nothing
			// logged.
			if (lineup != null) {
				parameters.putString("ID", lineup.getRYZLineupID());
				parameters.putString("HD", HD_PARAM);
				fetchPromoChannels = new FetchPromoChannels(context, parameters);
			}
		} catch (Exception ex) {
			// Log error and return null value to indicate failure
			Logger.d(ex, "FetchPromoChannels.getData", "Failed to create FetchPromoChannels object");
		}

		return fetchPromoChannels;
	}

	/**
	 * Returns the list held here, not a copy, so changes by the caller affect this object.
	 */
	public ArrayList<PromoChannel> getPromoChannels() {
		return _promoChannels;
	}
}
