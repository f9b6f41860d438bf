/*
 * Fetches the DVD devices listed by the server and groups consecutive entries by name. getData
 * sends an empty parameter bundle. The constructor parses the XML reply with a SAX handler,
 * turning each dvd element inside dvds into a PeripheralItemType that goes into the type list of a
 * PeripheralItem for its name. A failed request or parse makes getData log and return null.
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

public class FetchDVDs extends RyzRequest {
	private ArrayList<PeripheralItem> dvds;
	
	private static final class ResponseXMLElements{
	    private static final String dvds = "dvds";
	    private static final String dvd = "dvd";
	    private static final String dvd_RyzTVId = "ryzDVDID";
	    private static final String dvd_Name = "Name";
	    private static final String dvd_Type = "Type";
	}

	@Override
	protected String getMethodPath() {
		return "device/fetch_dvds.php";
	}
	
	public static FetchDVDs getData(Context context){
		FetchDVDs ins;
		
		try{
			Bundle parameters = new Bundle();
			
			ins = new FetchDVDs(context, parameters);
		} catch (Exception e) {
			// Every exception, including parse errors, ends here, so callers must check for null.
			Logger.d(e, "FetchDVDs.getData", "Failed to create FetchDVDs object");
			ins = null;
		}
		
		return ins;
	}

	private FetchDVDs(Context context, Bundle parameters) throws IOException, RequestFailedException, ParserConfigurationException, SAXException {
		super(context, parameters);
		
		InputStream response = null;
		try {
			response = getResponse(parameters);
		
			if(response == null)
				throw new RequestFailedException();
		
			dvds = new ArrayList<PeripheralItem>();
			
			InputSource is = new InputSource(new InputStreamReader(response));
		
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			// get a new SAXParser from the SAXPArserFactory
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXparser we created
			XMLReader xr = sp.getXMLReader();
			// create a new ContentHander
			class XMLHandler extends DefaultHandler{
				boolean inDVDs = false;
				/**
				 * Name of the group currently being filled; each new entry's name is compared with
				 * it, ignoring case.
				 */
				String lastDVDName = "";
				/**
				 * Type list of the current group. It is null until the first dvd entry, which
				 * forces a new group even when that entry's name is empty and so equals the
				 * initial lastDVDName.
				 */
				ArrayList<PeripheralItemType> CurrentDVDTypes;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if(ResponseXMLElements.dvds.equals(localName)){
						inDVDs = true;
					}else if(ResponseXMLElements.dvd.equals(localName)){
						if(inDVDs){
							String ryzTVId = "";
							String name = "";
							String type = "";
							
							// Absent attributes keep the empty string, because getIndex returns -1
							// for them.
							if(atts.getIndex(ResponseXMLElements.dvd_RyzTVId)>-1)
								ryzTVId = atts.getValue(ResponseXMLElements.dvd_RyzTVId);
							if(atts.getIndex(ResponseXMLElements.dvd_Name)>-1)
								name = atts.getValue(ResponseXMLElements.dvd_Name);
							if(atts.getIndex(ResponseXMLElements.dvd_Type)>-1)
								type = atts.getValue(ResponseXMLElements.dvd_Type);
							
							// consecutive entries with the same name are grouped into one item
							if(CurrentDVDTypes == null || lastDVDName.compareToIgnoreCase(name)!=0){
								lastDVDName = name;
								// Example: entries named A, a, B, A produce three items: A with
								// two types, B with one, and a second A with one, since only
								// adjacent matches merge.
								CurrentDVDTypes = new ArrayList<PeripheralItemType>();
								dvds.add(new PeripheralItem(name,
				    					CurrentDVDTypes));
							}
							
			    			// The entry's id and type go into the current group's list, whether
			    			// that group was just created or reused.
			    			CurrentDVDTypes.add(new PeripheralItemType(ryzTVId, type));
						}
					}else{
						Logger.w(null, "FetchDVDs.XMLHandler.startElement", "Unknown element "+localName+" received");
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
			// Closed on both success and failure; if getResponse itself threw, response is still
			// null and this is skipped.
			if(response!=null)
				response.close();
		}
	}
	
	public ArrayList<PeripheralItem> getDVDs(){
		return dvds;
	}
}
