/*
 * Requests the brand names for one device type and collects them in arrival order. getData sends
 * BrandsOnly=1, and the constructor records the type, which picks both the server path and the XML
 * element to match (tv, dvd or amp, case-insensitive; amp maps to receiver elements). The reply is
 * SAX-parsed and the Name attribute of each matching element is added to the list.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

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

/**
 * Fetches list of available brands for one of the 3 'device types' (TV,DVD,AMP)
 */
public class FetchBrands extends RyzRequest {

	/**
	 * Read by getMethodPath and getElementName, which both call equalsIgnoreCase on it, so it must
	 * be non-null.
	 */
	private String _deviceType = null;
	private ArrayList<String> _brands = new ArrayList<String>();
	
	/***
	 * 
	 * @param context
	 * @param parameters
	 * @param deviceType - one of 3 values: tv/dvd/amp
	 * @throws IOException
	 * @throws RequestFailedException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private FetchBrands(Context context, Bundle parameters, String deviceType) throws IOException, RequestFailedException, ParserConfigurationException, SAXException {
		
		super(context, parameters);
		// Must be set before the handler below is created, since the handler's field initializer
		// reads it through getElementName.
		_deviceType = deviceType;
		
		InputStream responseStream = null;
		try {
			responseStream = getResponse(parameters);
			if(responseStream == null) throw new RequestFailedException();
			
			InputSource is = new InputSource(new InputStreamReader(responseStream));
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        class XMLHandler extends DefaultHandler {
	        	
	        	/**
	        	 * Computed once when the handler is built; null for an unrecognised type, in which
	        	 * case no element matches and the list stays empty.
	        	 */
	        	private String _elementName = getElementName();
	        	
	    		@Override
	        	public void startElement(String namespaceURI, String localName,
	        			String qName, Attributes atts) throws SAXException {
	        		// brand
	    			if(_elementName != null && _elementName.equals(localName)) {
	    				// Elements without a Name attribute are skipped; duplicate names are kept.
	    				if(atts.getIndex(XMLElements.brandName) > -1) _brands.add(atts.getValue(XMLElements.brandName));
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
	
	@Override
	protected String getMethodPath() {
		// Maps tv, dvd and amp to their endpoints; any other type gives a null path.
		return	(_deviceType.equalsIgnoreCase("tv") ?
						"device/fetch_tvs.php" :
					(_deviceType.equalsIgnoreCase("dvd") ?
						"device/fetch_dvds.php" :
					(_deviceType.equalsIgnoreCase("amp") ?
						"device/fetch_receivers.php" :
					(null)))
				);
	}
	
	public static FetchBrands getData(Context context, String deviceType) {
		FetchBrands brands = null;
		try {
			Bundle params = new Bundle();
			params.putString(RequestParams.brandsOnly, "1");
			brands = new FetchBrands(context, params, deviceType);
		} catch (Exception e) {
		    // Failures are logged and reach the caller as a null result.
		    Logger.d(e, "FetchBrands.getData", "Failed to create FetchBrands object");
		}
		return brands;
	}
	
	private String getElementName() {
		return	(_deviceType.equalsIgnoreCase("tv") ?
				"tv" :
			(_deviceType.equalsIgnoreCase("dvd") ?
				"dvd" :
			(_deviceType.equalsIgnoreCase("amp") ?
				"receiver" :
			(null)))
		);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getBrands() {
		return _brands;
	}
	
	private static final class RequestParams {
		private static final String brandsOnly = "BrandsOnly";
	}
	
	/**
	 * Constants element names and attributes in XML received in server response
	 */
	private static final class XMLElements {
		private static final String brandName = "Name";
	}
}
