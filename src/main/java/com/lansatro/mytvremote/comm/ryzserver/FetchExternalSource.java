/*
 * Asks the server for an external source tied to a program id and a source id, and reads its
 * display name and URL. getData puts both ids into the parameters, and the protected constructor
 * sends them. A SAX handler then copies the displayName and url attributes of any externalSource
 * element into the fields. Exceptions are swallowed, so getData returns null on any failure.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchExternalSource extends RyzRequest {

	/**
	 * Both stay null unless the reply has an externalSource element with that attribute; with
	 * several such elements, the last value present wins.
	 */
	private String _name = null;
	private String _url = null;
	
	protected FetchExternalSource(Context _context, Bundle _parameters)
			throws RequestFailedException, ParserConfigurationException, SAXException, IOException {
		super(_context, _parameters);
		
		InputStream response = null;
		try {
			response = getResponse(_parameters);
		
			if(response == null)
				throw new RequestFailedException();
		
			
			InputSource is = new InputSource(new InputStreamReader(response));
		
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			// get a new SAXParser from the SAXPArserFactory
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXparser we created
			XMLReader xr = sp.getXMLReader();
			// create a new ContentHander
			class XMLHandler extends DefaultHandler{
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if("externalSource".equals(localName)){
						if(atts.getIndex("displayName")>-1)
							_name = atts.getValue("displayName");
						if(atts.getIndex("url")>-1)
							_url = atts.getValue("url");					
					}
				}
			}
		
			xr.setContentHandler(new XMLHandler()); 
			// parse the inputsource
			xr.parse(is);
		} finally {
			if(response!=null)
				response.close();
		}
	}

	public static FetchExternalSource getData(Context context, String TSMId, String sourceId){
		FetchExternalSource ins = null;
		
		try{
		    Bundle parameters = new Bundle();
		    parameters.putString("TMSId", TSMId);
		    parameters.putString("SourceId", sourceId);
		    
		    ins = new FetchExternalSource(context, parameters);
		}catch(Exception ex){
			
		}
		
		// Null means the request or the parse failed; a non-null result may still lack a source,
		// which hasExtSource reports.
		return ins;
	}
	
	@Override
	protected String getMethodPath() {
		return "tv/fetch_extended_program_info.php";
	}

	public String getName(){
		return _name;
	}
	
	public String getURL(){
		return _url;
	}
	
	/**
	 * Checks only the name, so a reply with a url but no displayName reports no source.
	 */
	public boolean hasExtSource(){
		return (_name!=null);
	}
}
