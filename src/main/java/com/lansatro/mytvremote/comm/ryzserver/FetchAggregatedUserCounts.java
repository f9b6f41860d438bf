/*
 * Downloads per-show user counts from the server and keeps the latest result as one shared static
 * instance. getData starts a background thread that builds request parameters from the stored
 * lineup, today's date and the stored user id. The constructor sends the request and parses the
 * XML reply with SAX, adding one AggregatedUserCounts per ShowSummary element. The cached instance
 * is replaced only when a load succeeds, timed reloads start once per reload interval, and the
 * volatile _loading flag keeps a second thread from starting while one runs. Callers then filter
 * EPG schedules to shows with a positive my-list or friends count.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logic.users.AggregatedUserCounts;
import com.lansatro.mytvremote.repositories.LocalRepository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import lansaTro.EPG.TimeSchedule;
import lansaTro.EPG.TimeScheduleItem;

/**
 * Fetches aggregated user counts (total, friends, my list) for each show
 *
 */
public class FetchAggregatedUserCounts extends RyzRequest {
	
	/**
	 * Reload period in seconds; getData multiplies it by 1000, giving 86,400,000 ms, which still
	 * fits in an int.
	 */
	private static final int RELOAD_INTERVAL_SEC = 24 * 60 * 60; // reload data every 24 hours
	
	/**
	 * Most recently loaded instance, returned by every getData call; stays null until the first
	 * background load succeeds.
	 */
	private static FetchAggregatedUserCounts _fauc = null;
	/**
	 * Wall-clock ms when the last load started, set even if that load then fails; -1 means no load
	 * has begun.
	 */
	private static long _lastLoadingTimestamp = -1;
	/**
	 * Set while a background load runs so repeated getData calls don't start another thread;
	 * volatile so the worker's reset is seen by other threads.
	 */
	private static volatile boolean _loading = false;
	
	private List<AggregatedUserCounts> _userCounts = new LinkedList<AggregatedUserCounts>();
	
	protected FetchAggregatedUserCounts(Context context, Bundle parameters)
			throws RequestFailedException, ParserConfigurationException,
			SAXException, IOException {
		super(context, parameters);
		InputStream responseStream = null;
		try {
			// The constructor blocks until the whole response is read and parsed, which is why
			// getData runs it on a worker thread.
			responseStream = getResponse(parameters);
			// A null stream counts as a failed request; the finally block still runs but has
			// nothing to close.
			if(responseStream == null) throw new RequestFailedException();
			
			InputSource is = new InputSource(new InputStreamReader(responseStream));
			
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        class XMLHandler extends DefaultHandler {
	        	@Override
	        	public void startElement(String namespaceURI, String localName,
	        			String qName, Attributes atts) throws SAXException {
	        		// ShowSummary
	        		if(localName.equals(FetchAggregatedUserCounts.ResponseXMLElements.showSummary)) {
	        			// ConnectorID is read without an index check, so a ShowSummary lacking it
	        			// yields an entry with a null connector id.
	        			String connectorId = atts.getValue(ResponseXMLElements.connectorId);
	        			int totalUsers=0,friends=0,my=0;
	        			// Each count defaults to 0 when its attribute is absent; a present but
	        			// non-numeric value throws NumberFormatException and aborts the whole
	        			// parse.
	        			if(atts.getIndex(ResponseXMLElements.totalUsersCount) > -1) {
	        				String parse = atts.getValue(ResponseXMLElements.totalUsersCount);
	        				totalUsers = Integer.parseInt(parse);
	        			}
	        			if(atts.getIndex(ResponseXMLElements.friendsCount) > -1) {
	        				String parse = atts.getValue(ResponseXMLElements.friendsCount);
	        				friends = Integer.parseInt(parse);
	        			}
	        			if(atts.getIndex(ResponseXMLElements.myList) > -1) {
	        				String parse = atts.getValue(ResponseXMLElements.myList);
	        				my = Integer.parseInt(parse);
	        			}
	        			_userCounts.add(new AggregatedUserCounts(connectorId, totalUsers, friends, my));
			        }
	        	}
	        }
	
	        xr.setContentHandler(new XMLHandler());
	        xr.parse(is);
		}
		finally {
			if(responseStream != null) {
				// Closed in finally so the stream is released whether parsing succeeds or throws.
				responseStream.close();
			}
		}
	}

	/**
	 * Returns at once with whatever is cached; a load started by this call only shows up in later
	 * calls. Example: the first call returns null and starts the thread, and once it finishes the
	 * next call returns the new data.
	 */
	public static FetchAggregatedUserCounts getData(final Context context) {
		// Reload when nothing is cached, or when the last load started at least a day ago: with a
		// start at t ms, a reload is due once now >= t + 86,400,000.
		if(_fauc == null || ((_lastLoadingTimestamp > 0) && (_lastLoadingTimestamp+RELOAD_INTERVAL_SEC*1000) <= new Date().getTime())) {
			if(_loading) return _fauc;
			_loading = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						// Stamped before the request, so a failed load still postpones the next
						// timed reload; while _fauc is null, though, every call retries.
						_lastLoadingTimestamp = new Date().getTime();
						Bundle params = new Bundle();
						LocalRepository lr = LocalRepository.getRepository(context);
						Lineup lineup = lr.loadLineup();
						// Without a stored lineup nothing is requested, and the finally block
						// still clears _loading.
						if(lineup == null) return;
						params.putString(RequestParams.lineupID, lineup.getRYZLineupID());
						// The date is sent as two-digit month, two-digit day and four-digit year
						// joined by commas, in the device's default time zone.
						DateFormat formatter = new SimpleDateFormat("MM,dd,yyyy");
						params.putString(RequestParams.dateString, formatter.format(new Date()));
						String userId = LocalRepository.getRepository(context).load(LocalRepository.SettingsFields.USER_ID);
						params.putString(RequestParams.userId, userId);
						// Published only after parsing finishes, so callers never see a
						// half-filled list; any exception leaves the previous instance in place.
						_fauc = new FetchAggregatedUserCounts(context, params);
					} catch (Exception e) {
					} finally {
						_loading = false;
					}
				}
			}).start();
		}
		return _fauc;
	}
	
	
	/***
	 * @return list of objects that contain different information for each connector id
	 */
	public List<AggregatedUserCounts> getAggregatedUserCounts() {
		return _userCounts;
	}
	
	/**
	 * Returns a new list holding only shows with a positive MyList count; the cached list is
	 * unchanged.
	 */
	public List<AggregatedUserCounts> getMy() {
		LinkedList<AggregatedUserCounts> my = new LinkedList<AggregatedUserCounts>();
		for(AggregatedUserCounts agc : _userCounts) {
			if(agc.getMy()>0) my.add(agc);
		}
		return my;
	}
	
	/**
	 * Builds a connector-id lookup of shows with a positive MyList count, then keeps the schedule
	 * items whose program has one of those ids, in schedule order. Example: counts A (my 2) and B
	 * (my 0) with items for A, B and A keep both A items.
	 */
	public TimeSchedule filterByMy(TimeSchedule ts) {
		Hashtable<String, AggregatedUserCounts> my = new Hashtable<String, AggregatedUserCounts>();
		for(AggregatedUserCounts agc : _userCounts) {
			if(agc.getMy()>0) my.put(agc.getConnectorId(), agc);
		}
		TimeSchedule result = new TimeSchedule();
		for(TimeScheduleItem tsi : ts) {
			// Items without a program can't be matched and are dropped.
			if(tsi.getProgram() == null) continue;
			if(my.containsKey(tsi.getProgram().getConnectorId())) result.add(tsi);
		}
		return result;
	}

	/**
	 * Same matching as filterByMy, but selects shows with a positive FriendsCount.
	 */
	public TimeSchedule filterByFriends(TimeSchedule ts) {
		Hashtable<String, AggregatedUserCounts> my = new Hashtable<String, AggregatedUserCounts>();
		for(AggregatedUserCounts agc : _userCounts) {
			if(agc.getFriends()>0) my.put(agc.getConnectorId(), agc);
		}
		TimeSchedule result = new TimeSchedule();
		for(TimeScheduleItem tsi : ts) {
			if(tsi.getProgram() == null) continue;
			if(my.containsKey(tsi.getProgram().getConnectorId())) result.add(tsi);
		}
		return result;
	}
	
	@Override
	protected String getMethodPath() {
		return "tv/fetch_aggregated_user_counts.php";
	}
	
	/**
	 * Bundle keys for the request parameters set in getData.
	 */
	private static final class RequestParams {
		private static final String lineupID = "lineupID",
				dateString = "Date",
				userId = "userId";
	}
	
	/**
	 * Constants element names and attributes in XML received in server response
	 */
	private static final class ResponseXMLElements {
		private static final String showSummary = "ShowSummary",
				connectorId = "ConnectorID",
				totalUsersCount = "TotalUsersCount",
				friendsCount = "FriendsCount",
				myList = "MyList";
	}
}
