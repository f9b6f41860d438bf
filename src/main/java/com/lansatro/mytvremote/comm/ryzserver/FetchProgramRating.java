/*
 * Fetches rating data for one program by its TMS id and records each rating element as a stars
 * value with a count in a ProgramRatings object. getData rejects an empty id before any request.
 * The constructor creates the ProgramRatings for that id, then sends the request and parses the
 * reply synchronously. Failures are logged at debug level and turn into a null result.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.logic.programguide.ProgramRatings;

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

public class FetchProgramRating extends RyzRequest
{
 /**
  * Created before the request, so it carries the id even when the reply holds no rating elements.
  */
 private ProgramRatings _ratings;


 @Override protected String getMethodPath()
 {
  return "tv/fetch_program_rating.php";
 }
 
 private static final class RequestParams
 {
  private static final String tmsId = "TMSId";
 }
  
 private static final  class ResponseXMLElements
 {
  private static final String ratings = "ratings";
  private static final String rating = "rating";
  private static final String rating_stars = "stars";
  private static final String rating_count = "count";
 }
 
 
 public static FetchProgramRating getData(Context context, String tmsId)
 {
  try
  {
   Bundle parameters = new Bundle();
   // The exception is caught below, so an empty id yields null and no request is sent.
   if (FetchProgramRating.isEmptyString(tmsId))
    throw new InvalidParameterException("Missing mandatory parameter tmsId");
   parameters.putString(RequestParams.tmsId, tmsId);

   FetchProgramRating request = new FetchProgramRating(context, parameters);
   return request;
  } catch (Exception ex)
  {
   Logger.d(ex, "FetchDVDPowerCodes.getData", "Failed to create FetchDVDInfo object");
   
   return null;
  }
 }

 private FetchProgramRating(Context context,  Bundle parameters) throws  RequestFailedException, IOException, SAXException, ParserConfigurationException
 {
  super(context, parameters);
  // The id is read back from the bundle that getData filled.
  _ratings = new ProgramRatings(parameters.getString(RequestParams.tmsId));
  
  InputStream is = null;
  try
  {
   is = getResponse(parameters);
   if (is == null)
   {
   throw new RequestFailedException();
  }
   InputSource inputSource = new InputSource(new InputStreamReader(is));

   SAXParserFactory spf = SAXParserFactory.newInstance();
   SAXParser sp = spf.newSAXParser();
   XMLReader xr = sp.getXMLReader();
   XMLHandler xmlHandler = new XMLHandler();
   xr.setContentHandler(xmlHandler);
   xr.parse(inputSource);

  } finally
  {
   if (is != null)
    is.close();
  }
 }
 
 private class XMLHandler extends DefaultHandler
 {
  boolean         inRatings = false;
  

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
   if (ResponseXMLElements.ratings.equals(localName))
   {
    inRatings = true;
   }
   else
    if (ResponseXMLElements.rating.equals(localName))
    {
     // A null stars value means the rating element is skipped.
     Integer stars  = null;
     Integer count  = null;
     if (atts.getIndex(ResponseXMLElements.rating_stars) > -1)
     {
      try
      {
       // A non-numeric stars value falls to null, and the element is skipped.
       stars = Integer.valueOf(atts.getValue(ResponseXMLElements.rating_stars));
      }
      catch (Exception ex)
      {
       stars = null;
      }
     }
     // count stays null when its attribute is absent but becomes 0 when it is not numeric. For
     // example, stars="4" count="x" calls setRate(4, 0), while stars="4" alone calls setRate(4,
     // null).
     if (atts.getIndex(ResponseXMLElements.rating_count) > -1)
     {
      try
      {
       count = Integer.valueOf(atts.getValue(ResponseXMLElements.rating_count));
      }
      catch (Exception ex)
      {
       count = 0;
      }
     }
     
     // Only elements with a parsable stars value reach the ratings object.
     if (stars != null)
      _ratings.setRate(stars, count);
    }
  }
  
  @Override public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
   if (ResponseXMLElements.ratings.equals(localName))
    inRatings = false;
  }
 }
 
 /**
  * Returns the object filled while parsing; it always holds the requested id.
  */
 public ProgramRatings getRatings()
 {
  return _ratings;
 }
 
}
