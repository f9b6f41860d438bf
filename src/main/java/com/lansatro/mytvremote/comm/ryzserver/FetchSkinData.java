/*
 * Requests skin data for one program code from the server and turns the XML reply into a list of
 * skin groups, each holding its skins. The static getData builds the request parameters, adding
 * screen width and height when a top activity is available, and then runs the constructor. The
 * constructor sends the request through getResponse and parses the reply with a local SAX handler
 * before it returns. The handler keeps the group and skin it saw last, so skin, time filter and
 * content filter elements attach to whatever came before them in document order. Callers read the
 * finished list through getSkins.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.skinmanager.Skin;
import com.lansatro.mytvremote.logic.skinmanager.SkinGroup;
import com.lansatro.mytvremote.ui.BaseScreen;
import com.lansatro.mytvremote.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class FetchSkinData extends RyzRequest
{
    //----------------------------------------------------------------------------------------------
    private List<SkinGroup> _skins = new LinkedList<SkinGroup>();

    //----------------------------------------------------------------------------------------------
    protected FetchSkinData(Context context, Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException
    {
        super(context, parameters);

        InputStream responseStream = null;

        try
        {
            responseStream = getResponse(parameters);

            // A null stream means there is no reply to read; throwing here skips parsing, and the
            // finally block then has nothing to close.
            if (responseStream == null)
                throw new RequestFailedException();

            // No charset is given, so the reader decodes bytes with the platform default charset.
            InputSource is = new InputSource(new InputStreamReader(responseStream));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            // Declared locally so it can add straight to the enclosing instance's _skins list.
            // _group and _skin carry context from one startElement call to the next, because SAX
            // reports elements one at a time and builds no tree.
            class XMLHandler extends DefaultHandler
            {
                private SkinGroup _group = null;
                private Skin _skin = null;

                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
                {
                    if (localName.equals(ResponseXMLElements.Group))
                    {
                        // Each group element starts a new SkinGroup and makes it current. It is
                        // added to _skins at once, so a group with no skins still appears in the
                        // result.
                        _group = new SkinGroup(atts.getValue(ResponseXMLElements.Group_ProgramCode));
                        _group.setEnabled(atts.getValue(ResponseXMLElements.Group_Enabled));
                        _skins.add(_group);
                    }
                    else if (localName.equals(ResponseXMLElements.Skin))
                    {
                        _skin = new Skin();
                        _skin.setId(atts.getValue(ResponseXMLElements.Skin_Id));
                        _skin.setSkinType(atts.getValue(ResponseXMLElements.Skin_Type));
                        _skin.setUrl(atts.getValue(ResponseXMLElements.Skin_Url));
                        // The localized flag is true whenever the localizedTime attribute is
                        // present at all, whatever its text, so localizedTime="0" still counts as
                        // localized. The same flag is passed for start and expiry.
                        _skin.setStart(atts.getValue(ResponseXMLElements.Skin_Start), atts.getValue(ResponseXMLElements.Skin_LocalizedTime) != null);
                        _skin.setExpiry(atts.getValue(ResponseXMLElements.Skin_Expiry), atts.getValue(ResponseXMLElements.Skin_LocalizedTime) != null);
                        _skin.setSourceId(atts.getValue(ResponseXMLElements.Skin_SourceId));
                        _skin.setVersion(atts.getValue(ResponseXMLElements.Skin_Version));
                        _skin.setIndex(atts.getValue(ResponseXMLElements.Skin_Index));
                        // The skin joins the last group element seen, even if that group's element
                        // has already closed, since nothing resets _group.
                        _group.addSkin(_skin);
                    }
                    else if (localName.equals(ResponseXMLElements.TimeFilter))
                    {
                        // Filters are ignored when they arrive before any skin element
                        if (_skin != null)
                        {
                            // Each time filter element adds another filter to the last skin seen,
                            // so one skin can collect several. Date and day are passed on as raw
                            // attribute text.
                            _skin.addTimeFilter(atts.getValue(ResponseXMLElements.TimeFilter_Start),
                                                atts.getValue(ResponseXMLElements.TimeFilter_Duration),
                                                atts.getValue(ResponseXMLElements.TimeFilter_LocalizedTime) != null,
                                                atts.getValue(ResponseXMLElements.TimeFilter_Date),
                                                atts.getValue(ResponseXMLElements.TimeFilter_Day));
                        }
                    }
                    else if (localName.equals(ResponseXMLElements.ContentFilter))
                    {
                        // Goes to the same last-seen skin as the time filters, but through a
                        // setter rather than an add call.
                        if (_skin != null)
                            _skin.setContentFilter(atts.getValue(ResponseXMLElements.ContentFilter_SourceId), atts.getValue(ResponseXMLElements.ContentFilter_ConnectorId), atts.getValue(ResponseXMLElements.ContentFilter_TmsId));
                    }
                }
            }

            xr.setContentHandler(new XMLHandler());
            // parse blocks until the whole reply has been read, so _skins is complete by the time
            // the constructor returns.
            xr.parse(is);
        }
        finally
        {
            // Closing in finally releases the response stream whether parsing succeeded or threw.
            if (responseStream != null)
                responseStream.close();
        }
    }

    //----------------------------------------------------------------------------------------------
    public static FetchSkinData getData(Context context, String programCode)
    {
        // Stays null on any failure, so callers must check for null instead of catching
        // exceptions.
        FetchSkinData result = null;

        try
        {
            Bundle params = new Bundle();
            params.putString(RequestParams.ProgramCode, programCode);

            // Screen size is optional: with no top activity, the request carries only the program
            // code.
            Activity activity = BaseScreen.getTopActivity();

            if (activity != null)
            {
                params.putString(RequestParams.ScreenWidth, String.valueOf(Utils.getScreenWidth(activity)));
                params.putString(RequestParams.ScreenHeight, String.valueOf(Utils.getScreenHeight(activity)));
            }

            result = new FetchSkinData(context, params);
        }
        catch (Exception e)
        {
            // Every exception, including a failed request or a parse error, is logged at debug
            // level and swallowed here.
            Logger.d(e, "FetchSkinData.getData", "Failed to create FetchSkinData object");
        }

        return result;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected String getMethodPath()
    {
        // Server script path that identifies this request among the RyzRequest subclasses.
        return "skins/fetch_skin_new.php";
    }

    //----------------------------------------------------------------------------------------------
    public List<SkinGroup> getSkins()
    {
        // Returns the list held by this object, not a copy, so changes a caller makes show up
        // here.
        return _skins;
    }

    //**********************************************************************************************
    private static final class RequestParams
    {
        /**
         * Keys of the parameter bundle handed to getResponse.
         */
        private static final String ProgramCode = "programCode";
        private static final String ScreenWidth = "ScreenWidth";
        private static final String ScreenHeight = "ScreenHeight";
    }

    //**********************************************************************************************
    private static final class ResponseXMLElements
    {
        /**
         * Names matched exactly against the reply. The group element is named skins, while each
         * entry inside it is skin.
         */
        private static final String Group = "skins";
        private static final String Group_ProgramCode = "programCode";
        private static final String Group_Enabled = "enabled";

        private static final String Skin = "skin";
        private static final String Skin_Id = "skinId";
        private static final String Skin_Type = "type";
        private static final String Skin_Url = "url";
        private static final String Skin_Start = "start";
        private static final String Skin_LocalizedTime = "localizedTime";
        private static final String Skin_Expiry = "expiry";
        private static final String Skin_SourceId = "sourceId";
        private static final String Skin_Version = "ver";
        private static final String Skin_Index = "index";

        private static final String TimeFilter = "timeFilter";
        private static final String TimeFilter_Start = "start";
        private static final String TimeFilter_Duration = "duration";
        private static final String TimeFilter_LocalizedTime = "localizedTime";
        private static final String TimeFilter_Date = "date";
        private static final String TimeFilter_Day = "day";

        private static final String ContentFilter = "contentFilter";
        private static final String ContentFilter_SourceId = "sourceId";
        private static final String ContentFilter_ConnectorId = "connectorId";
        private static final String ContentFilter_TmsId = "tmsId";

    }
}
