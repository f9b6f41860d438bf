/*
 * Asks the server for device-specific parameters, keyed by the phone's model and manufacturer, and
 * exposes them as typed values. The constructor sends the request and parses the reply
 * synchronously. The handler raises a flag for each open HOS, Flip, MarkFreq or Gain element and
 * copies text into the matching string field. The getters convert those strings on every call and
 * fall back to defaults when a value is missing or malformed.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FetchPhoneParameters extends RyzRequest
{
 /**
  * Empty until the reply fills them. When empty, the getters give UNKNOWN, 0, 0 and 100.
  */
 private String _hos = "";
 private String _flip = "";
 private String _markFreq = "";
 private String _gain = "";
 
 @Override protected String getMethodPath()
 {
  return "device/fetch_phone_parameters.php";
 }
 
 
 public static FetchPhoneParameters getData(Context context)
 {
  try
  {
   Bundle parameters = new Bundle();
   // The model and manufacturer identify the device to the server.
   parameters.putString("Model", Build.MODEL);
   parameters.putString("Brand",Build.MANUFACTURER );
   
   Log.d("Sending phone's model: ", Build.MODEL);
   Log.d("Sending phone's model: ", Build.MANUFACTURER);

   
   FetchPhoneParameters request = new FetchPhoneParameters(context, parameters);
   return request;
  } catch (Exception ex)
  {
   return null;
  }
 }
 
 
 protected FetchPhoneParameters(Context context,  Bundle parameters) throws RequestFailedException, ParserConfigurationException, SAXException, IOException
 {
  super(context, parameters);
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

  /**
   * Each flag is true while its element is open. characters writes to the first set flag, checked
   * in the order HOS, Flip, MarkFreq, Gain.
   */
  boolean inHOS = false;
  boolean inFlip = false;
  boolean inMarkFreq = false;
  boolean inGain = false;
 

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
   if ("HOS".equals(localName))
   {
    inHOS = true;
   } else
   if ("Flip".equals(localName))
   {
    inFlip = true;
   } else
   if ("MarkFreq".equals(localName))
   {
    inMarkFreq = true;
   } else
   if ("Gain".equals(localName))
   {
    inGain = true;
   }
  }
  
  @Override public void characters(char[] ch, int start, int length)
  {
   if (inHOS)
   {
    // Each call overwrites the field instead of appending, so only the last characters callback
    // for the element is kept.
    _hos = String.valueOf(ch, start, length);
   }
   else
   if (inFlip)
   {
    _flip = String.valueOf(ch, start, length);
   }
   else
   if (inMarkFreq)
   {
    _markFreq = String.valueOf(ch, start, length);
   }
   else
   if (inGain)
   {
    _gain = String.valueOf(ch, start, length);
   }
  }
  
  @Override public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
   if ("HOS".equals(localName))
    inHOS = false;
   else
   if ("Flip".equals(localName))
    inFlip = false;
   else
    if ("MarkFreq".equals(localName))
     inMarkFreq = false;
    else
     if ("Gain".equals(localName))
      inGain = false;
  }
 }
 
 
 public enum Side
 {
  UP,DOWN,LEFT,RIGHT, UNKNOWN
 }
 

 public Side getHeadphonesOutputSide()
 {
  // The match ignores case, so "left" gives LEFT, while "" or any other text gives UNKNOWN.
  return (_hos.equalsIgnoreCase("UP"))?Side.UP:((_hos.equalsIgnoreCase("DOWN"))?Side.DOWN:((_hos.equalsIgnoreCase("LEFT"))?Side.LEFT:((_hos.equalsIgnoreCase("RIGHT"))?Side.RIGHT:Side.UNKNOWN)));
 }
 
 
 public int getFlip()
 {
  // Defaults to 0 when the text is empty or not an integer; for example, "abc" gives 0 and "2"
  // gives 2.
  int res = 0;
  try
  {
   res = Integer.parseInt(_flip);
  }
  catch (Exception ex)
  {
  }
  return res;
 }
 
 public int getMarkFreq()
 {
  // Same fallback as getFlip: 0 unless the text parses as an integer.
  int res = 0;
  try
  {
   res = Integer.parseInt(_markFreq);
  }
  catch (Exception ex)
  {
  }
  return res;
 }
 
 public int getGain()
 {
  // Defaults to 100 rather than 0; for example, "85" gives 85, while an empty or non-numeric value
  // gives 100.
  int res = 100;
  try
  {
   res = Integer.parseInt(_gain);
  }
  catch (Exception ex)
  {
  }
  return res;
 }
}
