/*
 * Asks version/fetch_versions.php for the current version strings of the program guide and of the
 * selected device, TV, DVD player and receiver, and keeps them in String fields. getData requires
 * a lineup id and adds each optional id only when it is non-empty. It then calls the private
 * constructor, which sends the request through the inherited getResponse and parses the reply with
 * a SAX handler. The handler writes into the outer object's fields, and the getters read them
 * afterwards.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.InvalidResponseXMLException;
import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchVersions extends RyzRequest {

	/**
	 * Keys put into the request bundle; their spelling differs from the getData parameter names,
	 * so the bundle keys are the ones to match with the server.
	 */
	private static final class RequestParams {
		private static final String ryzLineupId = "ryzLineupID";
		private static final String ryzDeviceId = "ryzDeviceID";
		private static final String ryzTvId = "ryzTVID";
		private static final String ryzDvdId = "ryzDVDID";
		private static final String ryzReceiverId = "ryzReceiverID";
	}
	
	/**
	 * Device, tv, dvd and receiver all carry their version in an attribute named Version, so only
	 * the element name decides which field gets filled.
	 */
	private static final class ResponseXMLElements {
		private static final String version = "version";
		private static final String epg = "EPG";
		private static final String epg_Version = "Version";
		private static final String device = "device";
		private static final String device_RyzDeviceId = "ryzDeviceID";
		private static final String device_Version = "Version";
		private static final String tv = "tv";
		private static final String tv_RyzTvId = "ryzTVID";
		private static final String tv_Version = "Version";
		private static final String dvd = "dvd";
		private static final String dvd_RyzDvdId = "ryzDVDID";
		private static final String dvd_Version = "Version";
		private static final String receiver = "receiver";
		private static final String Receiver_RyzReceiverId = "ryzReceiverID";
		private static final String Receiver_Version = "Version";
	}

	/**
	 * Each field stays null unless its element and attribute appear in the reply; a repeated
	 * element overwrites the earlier value.
	 */
	private String epgVersion;
	private String deviceRyzDeviceId;
	private String deviceVersion;
	private String tvRyzTvId;
	private String tvVersion;
	private String dvdRyzDvdId;
	private String dvdVersion;
	private String receiverRyzReceiverId;
	private String receiverRyzVersion;

	@Override
	protected String getMethodPath() {
		return "version/fetch_versions.php";
	}

	/**
	 * Returns null after logging on any failure; an empty ryzLineupId throws
	 * InvalidParameterException inside the try and is handled the same way.
	 */
	public static FetchVersions getData(Context context, String ryzLineupId, String ryzDeviceId, String ryzTvId, String RyzDvdId, String ryzReceiverId) {
		FetchVersions res = null;

		try {
			Bundle requestParams = new Bundle();
			
			if (isEmptyString(ryzLineupId))
				throw new InvalidParameterException("Missing mandatory parameter ryzLineupID");
			
			requestParams.putString(FetchVersions.RequestParams.ryzLineupId, ryzLineupId);
			
			// Empty or null optional ids are left out of the bundle entirely. Example:
			// getData(ctx, "L1", "D1", null, "", null) stores only ryzLineupID and ryzDeviceID.
			if (! isEmptyString(ryzDeviceId)) {
				requestParams.putString(FetchVersions.RequestParams.ryzDeviceId, ryzDeviceId);
			}
			if (! isEmptyString(ryzTvId)) {
				requestParams.putString(FetchVersions.RequestParams.ryzTvId, ryzTvId);
			}
			if (! isEmptyString(RyzDvdId)) {
				requestParams.putString(FetchVersions.RequestParams.ryzDvdId, RyzDvdId);
			}
			if (! isEmptyString(ryzReceiverId)) {
				requestParams.putString(FetchVersions.RequestParams.ryzReceiverId, ryzReceiverId);
			}
			
			res = new FetchVersions(context, requestParams);
		} catch (Exception e) {
			Logger.d(e, "FetchVersions.getData", "Failed to create FetchVersions object");
		}

		return res;
	}

	private FetchVersions(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, InvalidResponseXMLException, SAXException, IOException {
		super(context, parameters);
		
		InputStream response = null;
		
		try {
			response = getResponse(parameters);
			// A null response ends construction with RequestFailedException before parsing, and
			// getData turns that into a null result.
			if (response == null) {
				throw new RequestFailedException();
			}
			
			InputSource is = new InputSource(new InputStreamReader(response));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			class XMLHandler extends DefaultHandler {
				boolean inVersion = false;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					// Elements are matched by name alone, at any depth, and names not listed here
					// are ignored without a log entry.
					if (ResponseXMLElements.version.equals(localName)) {
						inVersion = true;
					} else if (ResponseXMLElements.epg.equals(localName)) {
						if (atts.getIndex(ResponseXMLElements.epg_Version) > -1) {
							epgVersion = atts.getValue(ResponseXMLElements.epg_Version);
						}
					} else if (ResponseXMLElements.device.equals(localName)) {
						// The id and the version of an element are read separately, so one can be
						// set while the other stays null.
						if (atts.getIndex(ResponseXMLElements.device_RyzDeviceId) > -1) {
							deviceRyzDeviceId = atts.getValue(ResponseXMLElements.device_RyzDeviceId);
						}
						if (atts.getIndex(ResponseXMLElements.device_Version) > -1) {
							deviceVersion = atts.getValue(ResponseXMLElements.device_Version);
						}
					} else if (ResponseXMLElements.tv.equals(localName)) {
						if (atts.getIndex(ResponseXMLElements.tv_RyzTvId) > -1) {
							tvRyzTvId = atts.getValue(ResponseXMLElements.tv_RyzTvId);
						}
						if (atts.getIndex(ResponseXMLElements.tv_Version) > -1) {
							tvVersion = atts.getValue(ResponseXMLElements.tv_Version);
						}
					} else if (ResponseXMLElements.dvd.equals(localName)) {
						if (atts.getIndex(ResponseXMLElements.dvd_RyzDvdId) > -1) {
							dvdRyzDvdId = atts.getValue(ResponseXMLElements.dvd_RyzDvdId);
						}
						if (atts.getIndex(ResponseXMLElements.dvd_Version) > -1) {
							dvdVersion = atts.getValue(ResponseXMLElements.dvd_Version);
						}
					} else if (ResponseXMLElements.receiver.equals(localName)) {
						if (atts.getIndex(ResponseXMLElements.Receiver_RyzReceiverId) > -1) {
							receiverRyzReceiverId = atts.getValue(ResponseXMLElements.Receiver_RyzReceiverId);
						}
						if (atts.getIndex(ResponseXMLElements.Receiver_Version) > -1) {
							receiverRyzVersion = atts.getValue(ResponseXMLElements.Receiver_Version);
						}
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.version.equals(localName)) {
						inVersion = false;
					}
				}
			}
			xr.setContentHandler(new XMLHandler());
			xr.parse(is);
		} finally {
			if (response != null)
				response.close();
		}
	}
	
	/**
	 * Null when the reply had no EPG element or no Version attribute on it.
	 */
	public String getEpgVersion() {
		return epgVersion;
	}
	
	public String getDeviceRyzDeviceId() {
		return deviceRyzDeviceId;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public String getTvRyzTvId() {
		return tvRyzTvId;
	}
	
	public String getTvVersion() {
		return tvVersion;
	}
	
	public String getDvdRyzDvdId() {
		return dvdRyzDvdId;
	}
	
	public String getDvdVersion() {
		return dvdVersion;
	}
	
	/**
	 * Taken from the receiver element's ryzReceiverID attribute, and null when it was absent.
	 */
	public String getReceiverRyzReceiverId() {
		return receiverRyzReceiverId;
	}
	
	/**
	 * Taken from the receiver element's Version attribute, and null when it was absent.
	 */
	public String getReceiverRyzVersion() {
		return receiverRyzVersion;
	}
}
