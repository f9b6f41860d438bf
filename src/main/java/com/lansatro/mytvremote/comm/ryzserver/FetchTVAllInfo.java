/*
 * Fetches the full description of one TV by its id, meaning its version, name, type and IR codes,
 * and can turn the result into a TV object. getData checks the id, adds the device UUID and, when
 * asked, the selected room. It then runs the private constructor, which sends the request and
 * parses the XML reply with a local SAX handler. The handler stores tv attributes in fields and
 * collects the code elements found inside a tv element into one list. Instances exist only through
 * getData, so the getters and toTV always see a fully parsed reply.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.DeviceUuidFactory;
import com.lansatro.mytvremote.peripherals.TV;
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

public class FetchTVAllInfo extends RyzRequest {
	private Context _context;
	private String ryzTVID;
	private String version;
	private String name;
	private String type;
	private ArrayList<IRCode> tvIRCodes;

	@Override
	protected String getMethodPath() {
		return "device/fetch_tv_all_info.php";
	}

	/**
	 * Returns null when the id is empty or anything fails along the way; the exception is logged,
	 * never rethrown.
	 */
	public static FetchTVAllInfo getData(Context context, String ryzTVId,
			boolean attachRoomInfo) {
		FetchTVAllInfo result = null;

		try {
			Bundle params = new Bundle();
			// An empty id throws into the catch below, so the constructor, and with it the
			// request, is never reached.
			if (isEmptyString(ryzTVId))
				throw new InvalidParameterException("Missing mandatory parameter ryzTVId");

			params.putString(RequestParams.ryzTVID, ryzTVId);

			// The user id sent is the device UUID from DeviceUuidFactory, whereas FetchTVInfo
			// reads a stored user id setting.
			String id = new DeviceUuidFactory(context).getDeviceUuid()
					.toString();
			params.putString(RequestParams.UserId, id);

			// Room fields are added only when asked for and a room is selected; otherwise the
			// request carries just the TV id and the user id.
			if (attachRoomInfo) {
				Room roomInfo = Rooms.getInstance(context).getSelectedRoom();
				if (roomInfo != null) {
					params.putString(RequestParams.RoomId,
							String.valueOf(roomInfo.getId()));
					params.putString(RequestParams.RoomName, roomInfo.getName());
				}
			}
			result = new FetchTVAllInfo(context, params);
		} catch (Exception e) {
			Logger.d(e, "FetchTVInfo.getData",
					"Failed to create FetchVersions object");
		}

		return result;

	}

	private FetchTVAllInfo(Context context, Bundle parameters)
			throws RequestFailedException, SAXException, IOException,
			ParserConfigurationException {
		super(context, parameters);
		_context = context;
		// Read back from the bundle so that toTV and getRyzTVID report the id the request was sent
		// for.
		ryzTVID = parameters.getString(RequestParams.ryzTVID);

		InputStream responseStream = null;

		try {
			responseStream = getResponse(parameters);

			if (responseStream == null)
				throw new RequestFailedException();

			// Created only after a response arrived, so the list exists before the handler adds to
			// it.
			tvIRCodes = new ArrayList<IRCode>();

			InputSource is = new InputSource(new InputStreamReader(
					responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			class XMLHandler extends DefaultHandler {

				/**
				 * True between a tv start tag and its end tag; code elements outside that span are
				 * skipped.
				 */
				boolean inTVs = false;

				@Override
				public void startElement(String namespaceURI, String localName,
						String qName, Attributes atts) throws SAXException {
					if (ResponseXMLElements.tv.equals(localName)) {
						inTVs = true;

						// An attribute missing from the tv element leaves its field unchanged, so
						// the field stays null unless some tv element set it. With several tv
						// elements, the last one that has the attribute wins, while codes from all
						// of them collect in one list.
						if (atts.getIndex(ResponseXMLElements.tv_Version) > -1)
							version = atts
									.getValue(ResponseXMLElements.tv_Version);

						if (atts.getIndex(ResponseXMLElements.tv_Name) > -1)
							name = atts.getValue(ResponseXMLElements.tv_Name);

						if (atts.getIndex(ResponseXMLElements.tv_Type) > -1)
							type = atts.getValue(ResponseXMLElements.tv_Type);

					} else if (ResponseXMLElements.code.equals(localName)) {
						if (inTVs) {
							// Missing code attributes default to the empty string, so every code
							// element inside a tv still adds an IRCode.
							String opperation = "";
							String ccf = "";

							if (atts.getIndex(ResponseXMLElements.code_Opperation) > -1)
								opperation = atts
										.getValue(ResponseXMLElements.code_Opperation);

							if (atts.getIndex(ResponseXMLElements.code_CCF) > -1)
								ccf = atts
										.getValue(ResponseXMLElements.code_CCF);

							tvIRCodes.add(new IRCode(opperation, ccf));
						}
					} else
						Logger.w(null, "FetchTVPowerCodes.XMLHandler.startElement", "Unknown element " + localName + " received");
				}

				@Override
				public void endElement(String namespaceURI, String localName,
						String qName) throws SAXException {
					if (ResponseXMLElements.tv.equals(localName))
						inTVs = false;
				}
			}

			xr.setContentHandler(new XMLHandler());

			// Blocks until the whole reply is parsed or parsing throws; the stream is closed in
			// finally either way.
			xr.parse(is);
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
	}

	public TV toTV() {
		// Hands over the TV id, the parsed attributes and the code list; attributes the reply
		// lacked go through as null.
		return new TV(_context, ryzTVID, version, name, type, tvIRCodes);
	}

	public String getRyzTVID() {
		return ryzTVID;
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

	public ArrayList<IRCode> getTVIRCodes() {
		return tvIRCodes;
	}

	// **********************************************************************************************
	private static final class RequestParams {
		/**
		 * Bundle keys sent with the request.
		 */
		private static final String ryzTVID = "ryzTVID";
		private static final String UserId = "UserId";
		private static final String RoomId = "RoomId";
		private static final String RoomName = "RoomName";
	}

	// **********************************************************************************************
	private static final class ResponseXMLElements {

		/**
		 * Must match the reply exactly, including capitalization and spelling.
		 */
		private static final String tv = "tv";
		private static final String tv_Version = "Version";
		private static final String tv_Name = "Name";
		private static final String tv_Type = "Type";

		private static final String code = "code";
		private static final String code_Opperation = "Opperation";
		private static final String code_CCF = "CCF";

	}
}
