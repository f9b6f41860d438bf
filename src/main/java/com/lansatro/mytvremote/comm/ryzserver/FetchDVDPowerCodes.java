/*
 * Looks up IR power codes for DVD players matching a name. getData checks the name and builds the
 * request parameters. The private constructor sends them through the inherited getResponse and
 * streams the XML reply through a SAX handler. Each dvd element found inside a dvds element
 * becomes one DVDPowerCode with its IR code, and these are collected into the list that
 * getDVDPowerCodes returns. Any failure, from a blank name to a parse error, makes getData log and
 * return null, so a non-null result has finished parsing.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.DVDPowerCode;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchDVDPowerCodes extends RyzRequest{
	/**
	 * Filled only while the constructor parses, in the order the dvd elements appear in the reply.
	 */
	private ArrayList<DVDPowerCode> dvds;
	
	/**
	 * Element and attribute names expected in the reply; they must match the server's spelling
	 * exactly, because XML names are compared case-sensitively.
	 */
	private static final class ResponseXMLElements{
	    private static final String dvds = "dvds";
	    private static final String dvd = "dvd";
	    private static final String dvd_RyzDVDId = "ryzDVDID";
	    private static final String dvd_Name = "Name";
	    private static final String dvd_Opperation = "Opperation";
	    private static final String dvd_CCF = "CCF";
	}
	
	private static final class RequestParams{
		private static final String name = "Name";
		private static final String allCodes = "AllCodes";
	}

	@Override
	protected String getMethodPath() {
		return "device/fetch_dvd_power_codes.php";
	}
	
	public static FetchDVDPowerCodes getData(Context context, String dvdName){
		FetchDVDPowerCodes ins;
		
		try{
			Bundle parameters = new Bundle();
			
			// A blank name throws here, and the catch below turns that into a null return before
			// any request is sent.
			if(isEmptyString(dvdName)){
				throw new InvalidParameterException("Missing mandatory parameter name");
			}
			parameters.putString(RequestParams.name, dvdName);
			
			parameters.putString(RequestParams.allCodes, "1");
			
			parameters.putString("BT", "1");
			
			ins = new FetchDVDPowerCodes(context, parameters);
		} catch (Exception e) {
			Logger.d(e, "FetchDVDPowerCodes.getData", "Failed to create FetchVersions object");
			ins = null;
		}
		
		return ins;
	}

	private FetchDVDPowerCodes(Context context, Bundle parameters) throws Exception{
		super(context, parameters);
		
		InputStream response = null;
		try {
			response = getResponse(parameters);
		
			// A null stream counts as a failed request; the finally block still runs but skips
			// close because response is null.
			if(response == null)
				throw new RequestFailedException();
		
			dvds = new ArrayList<DVDPowerCode>();
			
			InputSource is = new InputSource(new InputStreamReader(response));
		
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			// get a new SAXParser from the SAXPArserFactory
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXparser we created
			XMLReader xr = sp.getXMLReader();
			// create a new ContentHander
			class XMLHandler extends DefaultHandler{
				/**
				 * Set between the opening and closing dvds tags, so dvd elements outside that
				 * wrapper are ignored.
				 */
				boolean inDVDs = false;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if(ResponseXMLElements.dvds.equals(localName)){
						inDVDs = true;
					}else if(ResponseXMLElements.dvd.equals(localName)){
						if(inDVDs){
							String ryzDVDId = "";
							String name = "";
							String opperation = "";
							String ccf = "";
							
							// getIndex returns -1 for an absent attribute, so a missing attribute
							// leaves its value as the empty string instead of null.
							if(atts.getIndex(ResponseXMLElements.dvd_RyzDVDId)>-1)
								ryzDVDId = atts.getValue(ResponseXMLElements.dvd_RyzDVDId);
							if(atts.getIndex(ResponseXMLElements.dvd_Name)>-1)
								name = atts.getValue(ResponseXMLElements.dvd_Name);
							if(atts.getIndex(ResponseXMLElements.dvd_Opperation)>-1)
								opperation = atts.getValue(ResponseXMLElements.dvd_Opperation);
							if(atts.getIndex(ResponseXMLElements.dvd_CCF)>-1)
								ccf = atts.getValue(ResponseXMLElements.dvd_CCF);
							
							dvds.add(new DVDPowerCode(ryzDVDId,
					    				name,
					    				new IRCode(opperation, ccf)));
						}
					}else{
						// Any other element is only logged, and parsing continues.
						Logger.w(null, "FetchDVDPowerCodes.XMLHandler.startElement", "Unknown element "+localName+" received");
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if(ResponseXMLElements.dvds.equals(localName)){
						inDVDs = false;
					}
				}
			}
		
			xr.setContentHandler(new XMLHandler()); 
			// parse the inputsource
			xr.parse(is);
		} finally {
			// Runs whether parsing succeeded or threw, so the stream is closed on both paths.
			if(response!=null)
				response.close();
		}
	}
	
	public ArrayList<DVDPowerCode> getDVDPowerCodes(){
		return dvds;
	}
}
