/*
 * Fetches extra data for one TV id: its version, name, type and a list of IR codes. getData
 * rejects an empty id, adds the BT flag and calls the private constructor, which sends the request
 * and parses the XML reply with a local SAX handler before returning. The handler reads attributes
 * of the tv element into fields and gathers code elements only while inside a tv element. The
 * tvextra element is accepted silently, and any other element is logged as unknown. Results are
 * read through plain getters, and getData returns null instead of an object on any failure.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.logger.Logger;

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

public class FetchTVExtraInfo extends RyzRequest
{
	// ----------------------------------------------------------------------------------------------
	private String version;
	private String name;
	private String type;
	private ArrayList<IRCode> codes;

	// ----------------------------------------------------------------------------------------------
	private FetchTVExtraInfo(Context context, Bundle parameters) throws RequestFailedException, IOException, ParserConfigurationException, SAXException
	{
		super(context, parameters);

		InputStream responseStream = null;

		try
		{
			responseStream = getResponse(parameters);

			if (responseStream == null)
				throw new RequestFailedException();

			// Set only once a response exists, so getCodes returns an empty list, not null, when
			// the reply has no code elements.
			codes = new ArrayList<IRCode>();

			InputSource is = new InputSource(new InputStreamReader(responseStream));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			class XMLHandler extends DefaultHandler
			{
				/**
				 * Set on a tv start tag and cleared on its end tag; this limits which code
				 * elements count.
				 */
				boolean inTV = false;

				@Override
				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
				{
                    if (ResponseXMLElements.tv.equals(localName))
				    {
				    	// Each attribute is copied only if present, so a missing one keeps its
				    	// earlier value, which is null if no tv element supplied it.
				    	if (atts.getIndex(ResponseXMLElements.tv_Version) > -1)
							version = atts.getValue(ResponseXMLElements.tv_Version);
				    	
						if (atts.getIndex(ResponseXMLElements.tv_Name) > -1)
							name = atts.getValue(ResponseXMLElements.tv_Name);

						if (atts.getIndex(ResponseXMLElements.tv_Type) > -1)
							type = atts.getValue(ResponseXMLElements.tv_Type);
						
				        inTV = true;
				    }
				    else if (ResponseXMLElements.code.equals(localName))
				    {
				        if (inTV)
				        {
				            // Both values default to the empty string, so a code element with
				            // neither attribute still adds an IRCode holding two empty strings.
				            String opperation = "";
				            String ccf = "";

							if (atts.getIndex(ResponseXMLElements.code_Opperation) > -1)
								opperation = atts.getValue(ResponseXMLElements.code_Opperation);

							if (atts.getIndex(ResponseXMLElements.code_CCF) > -1)
								ccf = atts.getValue(ResponseXMLElements.code_CCF);

				            codes.add(new IRCode(opperation, ccf));
				        }
				    }
					else if (!ResponseXMLElements.tvExtra.equals(localName))
				    	Logger.w(null, "FetchTVExtraInfo.XMLHandler.startElement", "Unknown element " + localName + " received");
				}

				/**
				 * Only the tv end tag matters here; a code element after </tv> is ignored until
				 * the next tv element opens.
				 */
				@Override
				public void endElement(String namespaceURI, String localName, String qName) throws SAXException
				{
				    if (ResponseXMLElements.tv.equals(localName))
				        inTV = false;
				}
			}

			xr.setContentHandler(new XMLHandler());

			xr.parse(is);
		}
		finally
		{
			if (responseStream != null)
				responseStream.close();
		}
	}

	// ----------------------------------------------------------------------------------------------
	@Override
	protected String getMethodPath()
	{
		// Server script path that identifies this request.
		return "device/fetch_tv_extra_info.php";
	}

	// ----------------------------------------------------------------------------------------------
	public static FetchTVExtraInfo getData(Context context, String ryzTVID)
	{
		FetchTVExtraInfo result = null;

		try
		{
			Bundle params = new Bundle();

			// An empty id throws into the catch below, so the request is never sent and null is
			// returned.
			if (isEmptyString(ryzTVID))
				throw new InvalidParameterException("Missing mandatory parameter ryzTVID");

			params.putString(RequestParams.ryzTVID, ryzTVID);
			// BT is always sent with the value "1", as FetchTVInfo and FetchTVPowerCodes also do.
			params.putString(RequestParams.BT, "1");

			result = new FetchTVExtraInfo(context, params);
		}
		catch (Exception e)
		{
			// Every failure is logged at debug level and swallowed; callers must check for null.
			Logger.d(e, "FetchTVExtraInfo.getData", "Failed to create FetchTVExtraInfo object");
		}

		return result;
	}

	// ----------------------------------------------------------------------------------------------
	public String getVersion()
	{
		return version;
	}

	// ----------------------------------------------------------------------------------------------
	public String getName()
	{
		return name;
	}

	// ----------------------------------------------------------------------------------------------
	public String getType()
	{
		return type;
	}

	// ----------------------------------------------------------------------------------------------
	public ArrayList<IRCode> getCodes()
	{
		// Returns the list held by this object, not a copy.
		return codes;
	}


	// **********************************************************************************************
	private static final class RequestParams
	{
		private static final String ryzTVID = "ryzTVID";
		private static final String BT = "BT";
	}

	// **********************************************************************************************
	private static final class ResponseXMLElements
	{
		/**
		 * tvextra is recognized here only so that the handler does not log it as an unknown
		 * element.
		 */
		private static final String tvExtra = "tvextra";
		private static final String tvExtra_HasCodes = "Hascodes";
		
        private static final String tv = "tv";
        private static final String tv_Version = "Version";
		private static final String tv_Name = "Name";
		private static final String tv_Type = "Type";
		
		private static final String code = "code";
		private static final String code_Opperation = "Opperation";
		private static final String code_CCF = "CCF";

	}

}
