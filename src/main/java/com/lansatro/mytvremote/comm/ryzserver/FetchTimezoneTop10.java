/*
 * Requests the top-ten program list for one time zone from tv/fetch_timezone_top10.php and parses
 * the XML reply into a Top10TimeSchedule. getData checks the time zone and packs it into the
 * bundle. The private constructor sends the request through the inherited getResponse, drives a
 * SAX handler and exposes the result through getTop10. The handler builds one
 * Top10TimeScheduleItem per top10Result element, fills its program and channel from child
 * elements, and appends it to the schedule when that element closes.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.programguide.Top10TimeSchedule;
import com.lansatro.mytvremote.logic.programguide.Top10TimeScheduleItem;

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

import lansaTro.EPG.Channel;
import lansaTro.EPG.Program;

public class FetchTimezoneTop10 extends RyzRequest {

	private static final class RequestParams {
		private static final String timezone = "timezone";
	}
	
	private static final class ResponseXMLElements {
		private static final String top10 = "top10";

		private static final String top10_Result = "top10Result";
		private static final String top10_Result_num = "num";
		private static final String top10_Result_channel = "channel";
		private static final String top10_Result_channel_SourceID = "SourceID";
		private static final String top10_Result_channel_name = "Name";
		private static final String top10_Result_channel_HasImage = "HasImage";
		private static final String top10_Result_channel_HasImage_1 = "1";
		private static final String top10_Result_channel_HasImage_0 = "0";
		private static final String top10_Result_channel_Users = "Users";
		private static final String top10_Result_program = "program";
		private static final String top10_Result_program_TMSId = "TMSId";
		private static final String top10_Result_program_ConnectorID = "ConnectorID";
		private static final String top10_Result_program_fullName = "fullName";
		private static final String top10_Result_program_shortName = "shortName";
		private static final String top10_Result_program_desc = "desc";
	}
	
	/**
	 * Copied from the bundle that getData filled, so it holds the caller's timeZone argument;
	 * nothing shown reads it after the constructor.
	 */
	private 	String _timeZone;
	/**
	 * Stays null if construction fails; a constructed object has a schedule, which may be empty.
	 */
	private Top10TimeSchedule _top10TimeSchedule = null;
	
	private FetchTimezoneTop10(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException {
		super(context, parameters);
		
		InputStream response = null;
		
		try {
			_timeZone = parameters.getString(RequestParams.timezone);

			response = getResponse(parameters);
			if (response == null) {
				throw new RequestFailedException();
			}
			
			// Created only after a non-null response, before parsing starts, because the handler's
			// endElement appends to it.
			_top10TimeSchedule = new Top10TimeSchedule();
			
			InputSource is = new InputSource(new InputStreamReader(response));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			// inTop10 and inTop10Result follow the nesting of the reply, and _tsItem is the item
			// being built, set only between a top10Result start tag and its end tag.
			class XMLHandler extends DefaultHandler {
				boolean inTop10 = false;
				boolean inTop10Result = false;
				
				private Top10TimeScheduleItem _tsItem;
				
				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					if (ResponseXMLElements.top10.equals(localName)) {
						inTop10 = true;
					} else if (ResponseXMLElements.top10_Result.equals(localName)) {
						// A top10Result outside top10 is skipped and leaves inTop10Result false,
						// so its program and channel children are skipped too.
						if (! inTop10)
							return;
						
						// Each result starts a fresh item, and the num attribute, when present, is
						// passed on as the raw string.
						_tsItem = new Top10TimeScheduleItem();

						if (atts.getIndex(ResponseXMLElements.top10_Result_num) > -1) {
							_tsItem.setTop10Num(atts.getValue(ResponseXMLElements.top10_Result_num));
						}
						
						inTop10Result = true;
					} else if (ResponseXMLElements.top10_Result_program.equals(localName)) {
						// Only a program inside an open top10Result is read, which also keeps
						// _tsItem from being null here.
						if (! inTop10Result)
							return;
						
						Program program = new Program();
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_program_TMSId) > -1) {
							program.setTmsId(atts.getValue(ResponseXMLElements.top10_Result_program_TMSId));
						}
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_program_ConnectorID) > -1) {
							program.setConnectorId(atts.getValue(ResponseXMLElements.top10_Result_program_ConnectorID));
						}
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_program_fullName) > -1) {
							program.setFullName(atts.getValue(ResponseXMLElements.top10_Result_program_fullName));
						}
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_program_shortName) > -1) {
							program.setShortName(atts.getValue(ResponseXMLElements.top10_Result_program_shortName));
						}
						
						// A second program element inside the same result replaces the first one
						// on the item.
						_tsItem.setProgram(program);
					} else if (ResponseXMLElements.top10_Result_channel.equals(localName)) {
						// Same guard as for program: a channel outside an open result is ignored.
						if (! inTop10Result)
							return;
						
						Channel channel  = new Channel();
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_channel_SourceID) > -1) {
							channel.setSourceId(atts.getValue(ResponseXMLElements.top10_Result_channel_SourceID));
						}
						
						if (atts.getIndex(ResponseXMLElements.top10_Result_channel_name) > -1) {
							channel.setName(atts.getValue(ResponseXMLElements.top10_Result_channel_name));
						}
						
						// Only the exact string "1" gives true; "0" or any other value gives
						// false, and a missing attribute leaves setHasImage uncalled.
						if (atts.getIndex(ResponseXMLElements.top10_Result_channel_HasImage) > -1) {
							if (atts.getValue(ResponseXMLElements.top10_Result_channel_HasImage).compareTo(ResponseXMLElements.top10_Result_channel_HasImage_1) == 0) {
								channel.setHasImage(true);
							}
							else {
								channel.setHasImage(false);
							}
						}
						
						// The Users count sits on the channel element but is stored on the
						// schedule item, not on the Channel.
						if (atts.getIndex(ResponseXMLElements.top10_Result_channel_Users) > -1) {
							_tsItem.setUsersWatching(atts.getValue(ResponseXMLElements.top10_Result_channel_Users));
						}

						_tsItem.setChannel(channel);
					} else {
						// Elements not listed above are only logged, so the parse does not fail on
						// them.
						Logger.w(null, "FetchTimezoneTop10.XMLHandler.startElement", "Unknown element " + localName + " received");						
					}
				}
				
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
					if (ResponseXMLElements.top10.equals(localName)) {
						inTop10 = false;
					} else if (ResponseXMLElements.top10_Result.equals(localName)) {
						// A closing top10Result outside top10 adds nothing, matching the start-tag
						// guard.
						if (! inTop10)
							return;
						else
						{
							// Appends the finished item, then clears _tsItem and inTop10Result so
							// the next result can't reuse them. Example: results with num "1" and
							// "2" give two adds in document order.
							_top10TimeSchedule.add(_tsItem);
							_tsItem = null;
							
							inTop10Result = false;
						}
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

	@Override
	protected String getMethodPath() {
		return "tv/fetch_timezone_top10.php";
	}

	/**
	 * Returns null on any failure, including an empty timeZone: the InvalidParameterException is
	 * thrown inside the same try, so it is logged like a network or parse error and never reaches
	 * the caller.
	 */
	public static FetchTimezoneTop10 getData(Context context, String timeZone) {
		FetchTimezoneTop10 res = null;

		try {
			Bundle requestParams = new Bundle();
			if (isEmptyString(timeZone))
				throw new InvalidParameterException("Missing mandatory parameter timeZone");
			requestParams.putString(RequestParams.timezone, timeZone);
			
			res = new FetchTimezoneTop10(context, requestParams);
		} catch (Exception e) {
			Logger.d(e, "FetchTimezoneTop10.getData", "Failed to create FetchTimezoneTop10 object");
		}

		return res;
	}
	
	public Top10TimeSchedule getTop10() {
		return _top10TimeSchedule;
	}

}
