/*
 * Searches for devices by name and type and returns one entry per matching IR code. getData
 * requires both values and adds fixed AllCodes, HW and BT values. The private constructor sends
 * them through getResponse and parses the XML reply with SAX. Each device element inside devices
 * becomes a DeviceDetails holding its id, type, IR code and popularity flag, collected in order
 * into the list that getDevices returns. Any failure makes getData log and return null.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.BasePowerCode;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchDevices extends RyzRequest {
	/**
	 * Created just before parsing; holds entries in reply order, and duplicates stay as separate
	 * entries.
	 */
	private ArrayList<DeviceDetails> devices;
	
	private static final class ResponseXMLElements{
	    private static final String devices = "devices";
	    private static final String device = "device";
	    private static final String device_RyzDeviceId = "ryzDeviceID";
	    private static final String device_DeviceType = "DeviceType";
	    private static final String device_Opperation = "Opperation";
	    private static final String device_CCF = "CCF";
	    private static final String device_Popular = "Popular";
	}
	
	private static final class RequestParams{
		private static final String name = "Name";
		private static final String type = "type";
		private static final String allCodes = "AllCodes";
		private static final String hw = "HW";
	}
	
	private static final class RequestParamsConstValues{
		private static final String valueAllCodes = "AllCodes";
		private static final String valueHW = "New";
	}

	@Override
	protected String getMethodPath() {
		return "device/fetch_devices.php";
	}
	
	public static FetchDevices getData(Context context, String tvName, String type){
		FetchDevices ins;
		
		try{
			Bundle parameters = new Bundle();
			
			// The name is checked first, so when both values are blank the name error is the one
			// thrown; either way the catch below returns null.
			if(isEmptyString(tvName)){
				throw new InvalidParameterException("Missing mandatory parameter name");
			}
			parameters.putString(RequestParams.name, tvName);
			
			if(isEmptyString(type)){
				throw new InvalidParameterException("Missing mandatory parameter type");
			}
			parameters.putString(RequestParams.type, type);
			
			parameters.putString(RequestParams.allCodes, RequestParamsConstValues.valueAllCodes);
			
			parameters.putString(RequestParams.hw, RequestParamsConstValues.valueHW);
			parameters.putString("BT", "1");
					
			ins = new FetchDevices(context, parameters);
		} catch (Exception e) {
			// Validation errors, request failures and parse errors all end here with a null
			// result.
			Utils.log("BlinQ IR", "Failed to create FetchDevices object", true);
			ins = null;
		}
		
		return ins;
	}

	private FetchDevices(Context context, Bundle parameters) throws RequestFailedException, IOException, SAXException, ParserConfigurationException{
		super(context, parameters);
		
		InputStream response = null;
		try {
			response = getResponse(parameters);
		
			// A null stream means the request failed; the thrown exception reaches getData's
			// catch.
			if(response == null){
				Utils.log("BlinQ IR","FetchDevices: response is null", true);
				throw new RequestFailedException();
			}
		
			devices = new ArrayList<DeviceDetails>();
			
			InputSource is = new InputSource(new InputStreamReader(response));
		
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			// get a new SAXParser from the SAXPArserFactory
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXparser we created
			XMLReader xr = sp.getXMLReader();
			// create a new ContentHander
			class XMLHandler extends DefaultHandler{
				/**
				 * Limits parsing to device elements inside the devices wrapper.
				 */
				boolean inDevices = false;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if(ResponseXMLElements.devices.equals(localName)){
						inDevices = true;
					}else if(ResponseXMLElements.device.equals(localName)){
						if(inDevices){
							// Each value defaults to empty, and popular to false, when getIndex
							// reports the attribute as absent.
							String ryzTVId = "";
							String deviceType = "";
							String opperation = "";
							String ccf = "";
							boolean popular = false;
							
							if(atts.getIndex(ResponseXMLElements.device_RyzDeviceId)>-1)
								ryzTVId = atts.getValue(ResponseXMLElements.device_RyzDeviceId);
							if(atts.getIndex(ResponseXMLElements.device_DeviceType)>-1)
								deviceType = atts.getValue(ResponseXMLElements.device_DeviceType);
							if(atts.getIndex(ResponseXMLElements.device_Opperation)>-1)
								opperation = atts.getValue(ResponseXMLElements.device_Opperation);
							if(atts.getIndex(ResponseXMLElements.device_CCF)>-1)
								ccf = atts.getValue(ResponseXMLElements.device_CCF);
							// Only presence counts: Popular="0" or an empty value still sets
							// popular to true, because the value is never read.
							if(atts.getIndex(ResponseXMLElements.device_Popular)>-1)
								popular = true;
							
							// Each device element yields its own entry, so two codes for one
							// device id produce two DeviceDetails.
							devices.add(new DeviceDetails(ryzTVId, 
					    				deviceType,
					    				new IRCode(opperation, ccf),
					    				popular));
						}
					}else{
						Logger.w(null, "FetchDevices.XMLHandler.startElement", "Unknown element "+localName+" received");
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if(ResponseXMLElements.devices.equals(localName)){
						inDevices = false;
					}
				}
			}
		
			xr.setContentHandler(new XMLHandler()); 
			// parse the inputsource
			xr.parse(is);
		} finally {
			// Closes the stream whether parsing finished or threw.
			if(response!=null)
				response.close();
		}
	}
	
	
	public ArrayList<DeviceDetails> getDevices(){
		return devices;
	}
	
	/**
	 * An inner class, not a static one, so every instance holds a reference to the FetchDevices
	 * that created it, and outside code can build one only through an existing FetchDevices
	 * instance.
	 */
	public class DeviceDetails extends BasePowerCode{
		private boolean popular;

		public DeviceDetails(String newRyzTVId, String newDeviceType,
				IRCode newIRCode, boolean newPopular) {
			super(newRyzTVId, newDeviceType, newIRCode);
			popular = newPopular;
		}

		/**
		 * Builds a new DeviceDetails from the base getters plus popular; the IRCode is passed on
		 * exactly as getIRCode returns it.
		 */
		@Override
		public DeviceDetails clone(){
			return new DeviceDetails(this.getRyzID(), this.getName(), this.getIRCode(), popular);
		}
		
		public boolean getPopular(){
			return this.popular;
		}
	}
}
