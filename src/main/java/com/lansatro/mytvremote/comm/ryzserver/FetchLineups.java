/*
 * Fetches the TV lineups available for a zip code and turns each lineup element inside a lineups
 * element into a Lineup. getData rejects an empty zip code before any request is sent. The
 * constructor then sends the request and parses the reply synchronously with SAX. The handler
 * keeps an inLineups flag, set in startElement and cleared in endElement, so a lineup element
 * outside a lineups block is skipped. Any failure is logged at debug level and turns into a null
 * result.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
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

public class FetchLineups extends RyzRequest
{
 /**
  * Allocated only after a non-null response, so on any object that getData returns it is non-null,
  * possibly empty.
  */
 private ArrayList<Lineup> lineups;
 /**
  * Kept so the handler can pass a Context to each Lineup it builds.
  */
 Context _context;

 @Override
 protected String getMethodPath()
 {
  return "tv/fetch_lineups.php";
 }
 
 /**
  * Request parameter name for the zip code.
  */
 private static final class RequestParams
 {
  private static final String zipcode = "zipcode";
 }
  
 /**
  * Element and attribute names read from the reply.
  */
 private static final  class ResponseXMLElements
 {
  private static final String lineups = "lineups";
  private static final String lineup = "lineup";
  private static final String lineup_Name = "Name";
  private static final String lineup_Type = "type";
  private static final String lineup_HeadendId = "headendId";
  private static final String lineup_Location = "location";
  private static final String lineup_Device = "device";
  private static final String lineup_DeviceDesc = "DeviceDesc";
  private static final String lineup_Popular = "isPopular";
 }
 
 public static FetchLineups getData(Context context, String zipcode)
 {
  try
  {
   Bundle parameters = new Bundle();
   // The check runs before any network access. The exception is caught below, so an empty zip code
   // yields null rather than a thrown error.
   if (FetchLineups.isEmptyString(zipcode))
    throw new InvalidParameterException("Missing mandatory parameter zipcode");
   parameters.putString(RequestParams.zipcode, zipcode);

   FetchLineups request = new FetchLineups(context, parameters);
   return request;
  }
  catch (Exception ex)
  {
   Logger.d(ex, "FetchLineups.getData", "Failed to create FetchVersions object");
   
   return null;
  }
 }
 
 /**
  * Private, so getData is the only way to create one.
  */
 private FetchLineups(Context context, Bundle parameters) throws RequestFailedException, IOException, ParserConfigurationException, SAXException
 {
  super(context, parameters);
  _context = context;
  InputStream is = null;
  try
  {
   is = getResponse(parameters);
   if (is == null)
   {
   throw new RequestFailedException();
   }
   lineups = new ArrayList<Lineup>();
   InputSource inputSource = new InputSource(new InputStreamReader(is));

   SAXParserFactory spf = SAXParserFactory.newInstance();
   SAXParser sp = spf.newSAXParser();
   XMLReader xr = sp.getXMLReader();
   XMLHandler xmlHandler = new XMLHandler();
   xr.setContentHandler(xmlHandler);
   
   xr.parse(inputSource);

  }
  finally
  {
   if (is != null)
    is.close();
  }
 }
 
 
 public ArrayList<Lineup> getLineups()
 {
  return lineups;
 }
 
 private class XMLHandler extends DefaultHandler
 {
  /**
   * True between the start and end of a lineups element. It gates whether lineup elements are
   * collected.
   */
  boolean inLineups = false;

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
   if (localName.equals(ResponseXMLElements.lineups))
   {
    inLineups = true;
   }
   else
    if (localName.equals(ResponseXMLElements.lineup))
    {
     if (inLineups)
     {
      // A missing attribute leaves an empty string, except popular, which stays null when
      // isPopular is absent.
      String name = "";
      String type = "";
      String headendId = "";
      String location = "";
      String device = "";
      String deviceDesc = "";
      String popular = null;
      
      if (atts.getIndex(ResponseXMLElements.lineup_Name) > -1)
       name = atts.getValue(ResponseXMLElements.lineup_Name);
      if (atts.getIndex(ResponseXMLElements.lineup_Type) > -1)
       type  = atts.getValue(ResponseXMLElements.lineup_Type);
      if (atts.getIndex(ResponseXMLElements.lineup_HeadendId) > -1)
       headendId = atts.getValue(ResponseXMLElements.lineup_HeadendId);
      if (atts.getIndex(ResponseXMLElements.lineup_Location) > -1)
       location = atts.getValue(ResponseXMLElements.lineup_Location);
      if (atts.getIndex(ResponseXMLElements.lineup_Device) > -1)
       device = atts.getValue(ResponseXMLElements.lineup_Device);
      if (atts.getIndex(ResponseXMLElements.lineup_DeviceDesc) > -1)
       deviceDesc = atts.getValue(ResponseXMLElements.lineup_DeviceDesc);
      if (atts.getIndex(ResponseXMLElements.lineup_Popular) > -1)
       popular = atts.getValue(ResponseXMLElements.lineup_Popular);
      
      // The type and device strings go through fromString. When those attributes are absent,
      // fromString receives an empty string.
      lineups.add(new Lineup(_context, name, Lineup.LineupTypes.fromString(type), headendId, location, Lineup.TransmissionType.fromString(device), deviceDesc, popular));
     }
    }
    else
    {
     // Any element other than lineups and lineup is logged and ignored. A lineup outside lineups
     // is ignored silently.
     Logger.w(null, "FetchDVDs.XMLHandler.startElement", "Unknown element " + localName + " received");
    }
  }
  
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
      // Clearing the flag here means a later lineup element is ignored unless another lineups
      // element opens first.
      if(localName.equals(ResponseXMLElements.lineups))
       inLineups = false;
  }
 }

}
