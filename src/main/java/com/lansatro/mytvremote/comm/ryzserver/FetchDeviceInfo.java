/*
 * Fetches the details and IR codes of one device by its id, and can turn the result into an STB.
 * getData requires the id, adds a UUID from DeviceUuidFactory as UserId, optionally the selected
 * room, and a fixed HW value. The private constructor sends these via getResponse and parses the
 * XML reply with SAX. Attributes of the device element fill version, provider and deviceType, and
 * each code element inside device adds an IRCode. On any failure getData logs and returns null.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.InvalidResponseXMLException;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.DeviceUuidFactory;
import com.lansatro.mytvremote.peripherals.STB;
import com.lansatro.mytvremote.rooms.Room;
import com.lansatro.mytvremote.rooms.Rooms;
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

public class FetchDeviceInfo extends RyzRequest {
	/**
	 * Taken from the request parameters rather than the reply, so toSTB reports the id that was
	 * asked for.
	 */
	private String ryzDeviceID;
	/**
	 * version, provider and deviceType stay null if the device element lacks the matching
	 * attribute, unlike code attributes, which default to empty strings.
	 */
	private String version;
	private String provider;
	private String deviceType;
	private ArrayList<IRCode> deviceIRCodes;
	
	private static final class ResponseXMLElements{
	    private static final String device = "device";
	    private static final String device_Version = "Version";
	    private static final String device_Provider = "Provider";
	    private static final String device_DeviceType = "DeviceType";
	    
	    private static final String code = "code";
	    private static final String code_Opperation = "Opperation";
	    private static final String code_CCF = "CCF";
	}
	
	private static final class RequestParams{
		private static final String ryzDeviceId = "ryzDeviceID";
		private static final String hw = "HW";
	}
	
	private static final class RequestParamsConstValues{
		private static final String valueHW = "New";
		private static final String valueAllCodes = "AllCodes";
	}

	@Override
	protected String getMethodPath() {
		return "device/fetch_device_info.php";
	}
	
	public static FetchDeviceInfo getData(Context context, String ryzDeviceId, boolean sendRoomInfo){
		FetchDeviceInfo ins;
		
		try{
			Bundle parameters = new Bundle();
			
			if(isEmptyString(ryzDeviceId)){
				throw new InvalidParameterException("Missing mandatory parameter ryzDeviceId");
			}
			parameters.putString(RequestParams.ryzDeviceId, ryzDeviceId);
			
			// get user as uuid
			String userId = new DeviceUuidFactory(context).getDeviceUuid().toString();
			parameters.putString("UserId", userId);
			
			// Room details are added only when asked for and a room is selected; the id is turned
			// into text by concatenating it with an empty string.
			if(sendRoomInfo){
				Room room = Rooms.getInstance(context).getSelectedRoom();
				if(room != null){
					parameters.putString("RoomId", room.getId()+"");
					parameters.putString("RoomName", room.getName());
				}
			}
			
			parameters.putString(RequestParams.hw, RequestParamsConstValues.valueHW);
			
			ins = new FetchDeviceInfo(context, parameters);
		} catch (Exception e) {
			// Every exception, including a blank id or a parse error, is logged and turned into a
			// null return.
			Utils.log("BlinQ IR", "Failed to create FetchDevicesInfo object", true);
			ins = null;
		}
		
		return ins;
	}

	private FetchDeviceInfo(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException, InvalidResponseXMLException{
		super(context, parameters);
		
		InputStream response = null;
		try {
			ryzDeviceID = parameters.getString(RequestParams.ryzDeviceId);
			
			response = getResponse(parameters);
			
			// A null stream is treated as failure; the finally block then has nothing to close.
			if(response == null){
				Utils.log("BlinQ IR", "FetchDevicesInfo: response is null", true);
				throw new RequestFailedException();
			}
		
			deviceIRCodes = new ArrayList<IRCode>();
			
			InputSource is = new InputSource(new InputStreamReader(response));
		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// get a new SAXParser from the SAXPArserFactory
			SAXParser sp = spf.newSAXParser();
			// get the XMLReader of the SAXparser we created
			XMLReader xr = sp.getXMLReader();
			// create a new ContentHander
			class XMLHandler extends DefaultHandler{
				/**
				 * True between the device tags, so code elements outside a device are dropped.
				 */
				boolean inDevice = false;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					// If several device elements appear, a later one overwrites only the
					// attributes it carries, and codes from all of them go into one list.
					if(ResponseXMLElements.device.equals(localName)){
						inDevice = true;
						if(atts.getIndex(ResponseXMLElements.device_Version)>-1)
							version = atts.getValue(ResponseXMLElements.device_Version);
						if(atts.getIndex(ResponseXMLElements.device_Provider)>-1)
							provider = atts.getValue(ResponseXMLElements.device_Provider);
						if(atts.getIndex(ResponseXMLElements.device_DeviceType)>-1)
							deviceType = atts.getValue(ResponseXMLElements.device_DeviceType);
					}else if(ResponseXMLElements.code.equals(localName)){
						if(inDevice){
							String opperation = "";
							String ccf = "";
							
							if(atts.getIndex(ResponseXMLElements.code_Opperation)>-1)
								opperation = atts.getValue(ResponseXMLElements.code_Opperation);
							if(atts.getIndex(ResponseXMLElements.code_CCF)>-1)
								ccf = atts.getValue(ResponseXMLElements.code_CCF);
							
			    			// Codes keep reply order; a missing Opperation or CCF attribute yields
			    			// an empty string.
			    			deviceIRCodes.add(new IRCode(opperation, ccf));
						}
					}else{
						Logger.w(null, "FetchDVDInfo.XMLHandler.startElement", "Unknown element "+localName+" received");
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if(ResponseXMLElements.device.equals(localName)){
						inDevice = false;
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
	
	/**
	 * Passes the parsed fields straight to STB, so device attributes missing from the reply arrive
	 * there as null.
	 */
	public STB toSTB(){
		return new STB(ryzDeviceID, this.version, this.provider, this.deviceType, this.deviceIRCodes);
	}

	public String getVersion(){
		return version;
	}
	
	public String getProvider(){
		return provider;
	}
	
	public String getDeviceType(){
		return deviceType;
	}
	
	/**
	 * Returns the list itself, so changes made by the caller also show up in the list that later
	 * toSTB calls pass on.
	 */
	public ArrayList<IRCode> getCodes(){
		return deviceIRCodes;
	}
}
