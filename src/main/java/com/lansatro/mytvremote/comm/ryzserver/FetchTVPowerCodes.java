/*
 * Looks up TV power codes for a given name and returns them as a list of TVPowerCode entries, each
 * pairing a TV id and name with one IR code. getData rejects an empty name, asks for all codes
 * with the AllCodes and BT flags, and runs the private constructor. The constructor sends the
 * request and parses the XML reply with a local SAX handler. The handler records a tv element only
 * while inside a tvs element, and builds each entry from that tv element's attributes alone.
 * getData returns null if anything fails.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.ir.TVPowerCode;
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

public class FetchTVPowerCodes extends RyzRequest {
    private ArrayList<TVPowerCode> tvsPowerCodes;

    @Override
    protected String getMethodPath() {
        return "device/fetch_tv_power_codes.php";
    }

    /**
     * An empty name throws before any request is built; that exception, like every other one, is
     * logged and turned into a null result.
     */
    public static FetchTVPowerCodes getData(Context context, String name) {
        FetchTVPowerCodes result = null;

        try {
            Bundle params = new Bundle();
            if (isEmptyString(name))
                throw new InvalidParameterException("Missing mandatory parameter name");
            params.putString(RequestParams.name, name);
            // AllCodes and BT are both sent with the value "1" on every call.
            params.putString(RequestParams.allCodes, "1");
            params.putString(RequestParams.BT, "1");

            result = new FetchTVPowerCodes(context, params);
        } catch (Exception e) {
            Logger.d(e, "FetchTVPowerCodes.getData", "Failed to create FetchVersions object");
        }

        return result;

    }

    /**
     * Sends and parses during construction, so a returned object already holds the full list.
     * Failures escape after the stream is closed in finally.
     */
    private FetchTVPowerCodes(Context context, Bundle parameters) throws RequestFailedException, IOException, SAXException, ParserConfigurationException {
        super(context, parameters);

        InputStream responseStream = null;

        try {
            responseStream = getResponse(parameters);

            if (responseStream == null)
                throw new RequestFailedException();

            // Created only once the response stream exists, so a reply with no tv elements gives
            // an empty list rather than null.
            tvsPowerCodes = new ArrayList<TVPowerCode>();

            InputSource is = new InputSource(new InputStreamReader(responseStream));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            class XMLHandler extends DefaultHandler {
                /**
                 * True between the tvs start and end tags; tv elements outside that wrapper are
                 * skipped.
                 */
                boolean inTVs = false;

                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
                        throws SAXException {
                    if (ResponseXMLElements.tvs.equals(localName)) {
                        inTVs = true;
                    } else if (ResponseXMLElements.tv.equals(localName)) {
                        if (inTVs) {
                            // Each attribute falls back to the empty string. A tv element with
                            // only Name="X" yields a TVPowerCode with an empty id and an IRCode of
                            // two empty strings.
                            String ryzTVId = "";
                            String name = "";
                            String opperation = "";
                            String ccf = "";

                            if (atts.getIndex(ResponseXMLElements.tv_RyzTVId) > -1)
                                ryzTVId = atts.getValue(ResponseXMLElements.tv_RyzTVId);

                            if (atts.getIndex(ResponseXMLElements.tv_Name) > -1)
                                name = atts.getValue(ResponseXMLElements.tv_Name);

                            if (atts.getIndex(ResponseXMLElements.tv_Opperation) > -1)
                                opperation = atts.getValue(ResponseXMLElements.tv_Opperation);

                            if (atts.getIndex(ResponseXMLElements.tv_CCF) > -1)
                                ccf = atts.getValue(ResponseXMLElements.tv_CCF);

                            // The code attributes sit on the tv element itself rather than on
                            // nested code elements, so each tv element gives exactly one code.
                            tvsPowerCodes.add(new TVPowerCode(ryzTVId, name, new IRCode(opperation, ccf)));
                        }
                    } else
                        Logger.w(null, "FetchTVPowerCodes.XMLHandler.startElement", "Unknown element " + localName + " received");
                }

                @Override
                public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
                    // Only the tvs end tag resets the flag; tv end tags need no handling, because
                    // each entry is built complete in startElement.
                    if (ResponseXMLElements.tvs.equals(localName))
                        inTVs = false;
                }
            }

            xr.setContentHandler(new XMLHandler());

            xr.parse(is);

        } finally {
            if (responseStream != null)
                responseStream.close();
        }

    }

    /**
     * Returns the list held by this object, not a copy.
     */
    public ArrayList<TVPowerCode> getTvsPowerCodes() {
        return tvsPowerCodes;
    }

    // **********************************************************************************************
    private static final class RequestParams {
        /**
         * Keys of the bundle sent with the request; this Name key is separate from the Name
         * attribute read from the reply.
         */
        private static final String name = "Name";
        private static final String allCodes = "AllCodes";
        private static final String BT = "BT";
    }

    // **********************************************************************************************
    private static final class ResponseXMLElements {
        /**
         * Compared exactly against the reply; ryzTVID, Name, Opperation and CCF are attributes of
         * each tv element.
         */
        private static final String tvs = "tvs";

        private static final String tv = "tv";
        private static final String tv_RyzTVId = "ryzTVID";
        private static final String tv_Name = "Name";
        private static final String tv_Opperation = "Opperation";
        private static final String tv_CCF = "CCF";
    }
}
