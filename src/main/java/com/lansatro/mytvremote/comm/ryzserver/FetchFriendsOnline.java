/*
 * Requests the list of friends who are online for the stored user and turns the XML reply into
 * FriendOnline records. getData puts the saved user id into a parameter bundle and runs the
 * constructor. The constructor sends the request through getResponse, feeds the stream to a SAX
 * parser, and the inner handler appends one entry per Friend element to _friends. All of this
 * happens synchronously, so an object that getData returns is already fully parsed. If anything
 * fails, getData returns null instead.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.content.Context;
import android.os.Bundle;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logger.Logger;
import com.lansatro.mytvremote.repositories.LocalRepository;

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

public class FetchFriendsOnline extends RyzRequest
{
 
 /**
  * Filled only while the constructor parses, and empty when the reply has no Friend elements.
  * getFriends hands out this same list.
  */
 private List<FriendOnline>     _friends            = new LinkedList <FriendOnline>();
 
 
 @Override protected String getMethodPath()
 {
  return "user/fetch_social_online.php";
 }
 
 
 /**
  * Returns null when loading the user id, sending the request or parsing throws anything. The
  * exception is swallowed without logging.
  */
 public static FetchFriendsOnline getData(Context context)
 {
  try
  {
   Bundle parameters = new Bundle();
   // The stored user id is sent as the UserId parameter.
   String userId = LocalRepository.getRepository(context).load(LocalRepository.SettingsFields.USER_ID);
   parameters.putString("UserId", userId);

   FetchFriendsOnline request = new FetchFriendsOnline(context, parameters);
   return request;
  } catch (Exception ex)
  {
   
   return null;
  }
 }
 
 
 public List<FriendOnline> getFriends()
 {
  return _friends;
 }
 
 
 /**
  * The network call and the parse both run inside construction, so the caller's thread blocks
  * until the reply is fully read.
  */
 protected FetchFriendsOnline(Context context,  Bundle parameters) throws  RequestFailedException, ParserConfigurationException, SAXException, IOException
 {
  super(context, parameters);
  InputStream is = null;
  try
  {
   is = getResponse(parameters);
   // A missing stream becomes RequestFailedException. The finally block still closes the stream
   // when parsing throws midway.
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
  @Override public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
   // Matching is on localName, so a Friend element with a namespace prefix still matches by its
   // local part.
   if ("Friend".equals(localName))
   {
    String facebookId = null;
    String tmsId = null;
    String sourceId = null;

    // Each id stays null when its attribute is absent. getIndex returning -1 is the absence test.
    if (atts.getIndex("FriendNetworkUserID") > -1)
    {
     facebookId = atts.getValue("FriendNetworkUserID");
    }
    
    if (atts.getIndex("TMSId") > -1)
    {
     tmsId = atts.getValue("TMSId");
    }
    
    if (atts.getIndex("SourceId") > -1)
    {
     sourceId = atts.getValue("SourceId");
    }
    
    
    // A Friend element with none of the three attributes still adds an entry holding three nulls.
    // Repeated friends are all kept.
    _friends.add(new FriendOnline(facebookId, tmsId, sourceId));
   } else
   {
    // Every other element, the root element included, only produces this warning.
    Logger.w(null, "FetchFriendsOnline.XMLHandler.startElement", "Unknown element " + localName + " received");
   }
  }
 }
 
}
