package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.DeviceUuidFactory;
import com.lansatro.mytvremote.peripherals.DVD;
import com.lansatro.mytvremote.rooms.Room;
import com.lansatro.mytvremote.rooms.Rooms;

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

/**
 * Loads one DVD device's details and IR codes from the server by its id and can turn them into a
 * DVD. getData checks the id and adds the device UUID as UserId, plus the selected room's id and
 * name when asked and a room is selected, then calls the private constructor. The constructor
 * sends the request and SAX-parses the reply: attributes of the dvd element fill version, name and
 * type, and each code element inside a dvd element becomes an IRCode of its Opperation and CCF
 * attributes. Any failure inside getData yields null.
 */
public class FetchDVDInfo extends RyzRequest {

	/**
	 * Taken from the request parameters, not from the reply.
	 */
	private String ryzDVDID;
	/**
	 * version, name and type stay null when the dvd element lacks the matching attribute.
	 */
	private String version;
	private String name;
	private String type;
	/**
	 * Created once the response stream exists and filled in document order, only with codes found
	 * inside a dvd element.
	 */
	private ArrayList<IRCode> dvdIRCodes;
	
	private static final class RequestParams {
		private static final String ryzDVDID = "ryzDVDID";
	}
	
	private static final class ResponseXMLElements {
		private static final String dvd = "dvd";
		private static final String dvd_Version = "Version";
		private static final String dvd_Name = "Name";
		private static final String dvd_Type = "Type";
		
		private static final String code = "code";
		private static final String code_Opperation = "Opperation";
		private static final String code_CCF = "CCF";
	}
	
	@Override
	protected String getMethodPath() {
		return "device/fetch_dvd_info.php";
	}
	
	/**
	 * With sendRoomInfo set but no room selected, the room keys are simply omitted. Any exception,
	 * including the blank-id check below, is logged and turns into a null result.
	 */
	public static FetchDVDInfo getData(Context context, String ryzDVDId, boolean sendRoomInfo) {
		FetchDVDInfo fetchDVDPowerCodes = null;
		try {
			Bundle params = new Bundle();
			
			// Rejects a blank id before any request is made; the exception is caught below and
			// logged.
			if(RyzRequest.isEmptyString(ryzDVDId)) {
				throw new InvalidParameterException("Missing mandatory parameter ryzDVDId");
			}
			
			params.putString(RequestParams.ryzDVDID, ryzDVDId);
			
			// The device UUID is sent under UserId, not the stored user id used by other requests.
			String userId = new DeviceUuidFactory(context).getDeviceUuid().toString();
			params.putString("UserId", userId);
			if(sendRoomInfo) {
				Room room = Rooms.getInstance(context).getSelectedRoom();
				if(room != null) {
					// Concatenating with an empty string turns the room id into its text form.
					params.putString("RoomId", room.getId() + "");
					params.putString("RoomName", room.getName());
				}
			}
			fetchDVDPowerCodes = new FetchDVDInfo(context, params);
		} catch (Exception e) {
		    Logger.d(e, "FetchDVDPowerCodes.getData", "Failed to create FetchDVDInfo object");
		}
		return fetchDVDPowerCodes;
	}
	
	private FetchDVDInfo(Context context, Bundle parameters) throws RequestFailedException, IOException, SAXException, ParserConfigurationException {
		super(context, parameters);
		
		InputStream responseStream = null;
		try {
			// Read back from the parameters so toDVD reports the id that was requested.
			this.ryzDVDID = parameters.getString(RequestParams.ryzDVDID);
			responseStream = getResponse(parameters);
			if(responseStream == null) throw new RequestFailedException();
			
			dvdIRCodes = new ArrayList<IRCode>();
			
			InputSource is = new InputSource(new InputStreamReader(responseStream));
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        class XMLHandler extends DefaultHandler {
	        	
	        	/**
	        	 * True between a dvd start tag and its end tag; decides which code elements are
	        	 * kept.
	        	 */
	        	boolean inDVDs = false;
	        	
	        	@Override
	        	public void startElement(String namespaceURI, String localName,
	        			String qName, Attributes atts) throws SAXException {
	        		
	        		if(ResponseXMLElements.dvd.equals(localName)) {
	        			inDVDs = true;
	        			if(atts.getIndex(ResponseXMLElements.dvd_Version) > -1) {
	        				FetchDVDInfo.this.version = atts.getValue(ResponseXMLElements.dvd_Version);
	        			}
	        			if(atts.getIndex(ResponseXMLElements.dvd_Name) > -1) {
	        				FetchDVDInfo.this.name = atts.getValue(ResponseXMLElements.dvd_Name);
	        			}
	        			if(atts.getIndex(ResponseXMLElements.dvd_Type) > -1) {
	        				FetchDVDInfo.this.type = atts.getValue(ResponseXMLElements.dvd_Type);
	        			}
	        		}
	        		else if(ResponseXMLElements.code.equals(localName)) {
	        			// Code elements outside a dvd element are ignored without logging.
	        			if(inDVDs) {
	        				String opperation = "";
	        				String ccf = "";
	        				// Missing attributes default to empty strings, unlike the dvd
	        				// attributes, which stay null.
	        				if(atts.getIndex(ResponseXMLElements.code_Opperation) > -1) {
	        					opperation = atts.getValue(ResponseXMLElements.code_Opperation);
	        				}
	        				if(atts.getIndex(ResponseXMLElements.code_CCF) > -1) {
	        					ccf = atts.getValue(ResponseXMLElements.code_CCF);
	        				}
		        			dvdIRCodes.add(new IRCode(opperation, ccf));
	        			}
	        		}
	        		else {
	        			// Any other element, including any root element around the dvd, is logged
	        			// and ignored.
	        			Logger.w(null, "FetchDVDInfo.XMLHandler.startElement", "Unknown element " + localName + " received");
	        		}
	        	}
	        	
	        	@Override
	        	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
	        		// Closing the dvd element stops code collection, so codes after it are
	        		// dropped. If several dvd elements appear, later ones overwrite version, name
	        		// and type while codes from all of them accumulate.
	        		if(ResponseXMLElements.dvd.equals(localName)) {
	        			inDVDs = false;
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
	 * Builds a DVD from the parsed fields; any of version, name or type may be null.
	 */
	public DVD toDVD() {
		return new DVD(ryzDVDID, version, name, type, dvdIRCodes);
	}

	/**
	 * @return the ryzDVDID
	 */
	public String getRyzDVDID() {
		return ryzDVDID;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the dvdCodes
	 */
	public ArrayList<IRCode> getDVDCodes() {
		return dvdIRCodes;
	}
}
