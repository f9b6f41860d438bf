/*
 * Looks up one receiver on the server by its ID and turns the reply into a Receiver. getData
 * checks the ID, adds the device UUID and, when asked, the selected room, then calls the private
 * constructor. The constructor sends the request and SAX-parses the XML: attributes of the
 * receiver element fill version, name and type, and each code element inside it becomes an IRCode.
 * toReceiver and the getters read these fields afterwards. Failures are logged and yield null from
 * getData.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.InvalidResponseXMLException;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.DeviceUuidFactory;
import com.lansatro.mytvremote.peripherals.Receiver;
import com.lansatro.mytvremote.rooms.Room;
import com.lansatro.mytvremote.rooms.Rooms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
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

public class FetchReceiverInfo extends RyzRequest {
	@Override
	protected String getMethodPath() {
		return "device/fetch_receiver_info.php";
	}


	/**
	 * Example: with sendRoomInfo true and a selected room whose id is 3, RoomId is sent as "3"
	 * along with the room name; with no selected room both are left out without error. A
	 * ryzReceiverId rejected by isEmptyString throws InvalidParameterException, which the catch
	 * turns into a logged null result.
	 */
	public static FetchReceiverInfo getData(Context context, String ryzReceiverId, boolean sendRoomInfo) {
		FetchReceiverInfo fetchReceiverInfo = null;
		try {
			Bundle parameters = new Bundle();
			if (isEmptyString(ryzReceiverId)) {
				throw new InvalidParameterException("Missing mandatory parameter ryzReceiverId");
			}
			parameters.putString(RequestParams.ryzReceiverID, ryzReceiverId);
			
			// The device UUID is sent as UserId on every request.
			DeviceUuidFactory deviceID = new DeviceUuidFactory(context);
			String androidId = deviceID.getDeviceUuid().toString();
			parameters.putString("UserId", androidId);
			
			if (sendRoomInfo)
			{
				Room selectedRoom = Rooms.getInstance(context).getSelectedRoom();
				if (selectedRoom != null)
				{
					parameters.putString("RoomId", "" + selectedRoom.getId());
					parameters.putString("RoomName", selectedRoom.getName());
				}
			}

			fetchReceiverInfo = new FetchReceiverInfo(context, parameters);
		} catch (Exception ex) {
			// Log error and return null value to indicate failure
			Logger.d(ex, "FetchReceiverInfo", "Failed to create FetchReceiverInfo object");
		}

		return fetchReceiverInfo;
	}

	private FetchReceiverInfo(Context context, Bundle parameters) throws RequestFailedException,
			ParserConfigurationException, SAXException, IOException, InvalidResponseXMLException {
		super(context, parameters);

		// Taken from the request parameters, not the reply, so the ID is set even if the response
		// does not contain it.
		ryzReceiverID = parameters.getString(FetchReceiverInfo.RequestParams.ryzReceiverID);
		InputStream responseStream = null;
		try {
			responseStream = this.getResponse(parameters);
			if (responseStream == null) {
				throw new RequestFailedException();
			}

			// Created before parsing, so the list exists once the constructor returns, and is
			// empty when the reply has no code elements.
			receiverIRCodes = new ArrayList<IRCode>();

			// Read response XML
			InputSource is = new InputSource(new InputStreamReader(responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// The handler writes straight into this object's fields. inReceivers tracks whether
			// parsing is inside a receiver element, so code elements outside one are skipped.
			class XMLHandler extends DefaultHandler {
				boolean inReceivers = false;

				public XMLHandler() {
					super();
				}

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
						throws SAXException {
					if (ResponseXMLElements.receiver.equals(localName)) {
						// <receiver> element
						inReceivers = true;
						// Each attribute is read only when present, so a missing one leaves its
						// field at null. A repeated receiver element overwrites the earlier
						// values.
						if (atts.getIndex(ResponseXMLElements.receiver_Version) > -1) {
							version = atts.getValue(ResponseXMLElements.receiver_Version);
						}
						if (atts.getIndex(ResponseXMLElements.receiver_Name) > -1) {
							name = atts.getValue(ResponseXMLElements.receiver_Name);
						}
						if (atts.getIndex(ResponseXMLElements.receiver_Type) > -1) {
							type = atts.getValue(ResponseXMLElements.receiver_Type);
						}
					} else if (ResponseXMLElements.code.equals(localName)) {
						// <code> element
						if (inReceivers) {
							// Missing code attributes default to empty strings rather than null
							// before the IRCode is built.
							String opperation = "";
							String ccf = "";
							if (atts.getIndex(ResponseXMLElements.code_Opperation) > -1) {
								opperation = atts.getValue(ResponseXMLElements.code_Opperation);
							}
							if (atts.getIndex(ResponseXMLElements.code_CCF) > -1) {
								ccf = atts.getValue(ResponseXMLElements.code_CCF);
							}
							receiverIRCodes.add(new IRCode(opperation, ccf));
						}
						// no more interior elements
					} else {
						// Any other element name, such as a wrapping root element, is logged as a
						// warning and otherwise ignored.
						Logger.w(null, "FetchReceiverInfo.XMLHandler.startElement",
								"Unknown element " + localName
										+ " received");
					}

				}

				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.receiver.equals(localName))
					{
						// Closing receiver ends code collection, so any later code elements are
						// ignored.
						inReceivers = false;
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
	
	/**
	 * Builds a new Receiver from the parsed fields on each call, passing the IR code list held
	 * here without copying it.
	 */
	public Receiver toReceiver()
	{
		return new Receiver(ryzReceiverID, version, name, type, receiverIRCodes);
	}

	private String ryzReceiverID;
	private String name;
	private String type;
	private String version;
	private ArrayList<IRCode> receiverIRCodes;

	/**
	 * Keys used in the request Bundle; the ryzReceiverID key is also used to read the ID back in
	 * the constructor.
	 */
	private static final class RequestParams {
		// Mandatory parameters
		private static final String ryzReceiverID = "ryzReceiverID";
	}

	/**
	 * Element and attribute names are compared case-sensitively against localName and the
	 * attribute names.
	 */
	private static final class ResponseXMLElements {
		// <receiver> element
		private static final String receiver = "receiver";
		private static final String receiver_Version = "Version";
		private static final String receiver_Name = "Name";
		private static final String receiver_Type = "Type";
		// <code> element
		private static final String code = "code";
		private static final String code_Opperation = "Opperation";
		private static final String code_CCF = "CCF";		
	}
	
	// getters
	public String getRyzReceiverID() {
		return ryzReceiverID;
	}

	public String getVersion() {
		return version;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the list built during parsing, not a copy.
	 */
	public ArrayList<IRCode> getReceiverCodes() {
		return receiverIRCodes;
	}
}
