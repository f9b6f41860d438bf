/*
 * Polls the notifications endpoint for the stored user. It collects login and channel check-in
 * messages and hands advertisements to PromoManager. getData builds the request from the user id,
 * the last timestamp saved in default shared preferences, an optional skin program code, the top
 * activity's screen size and PromoManager flags. The constructor sends the request and parses the
 * reply synchronously. The anonymous SAX handler writes the reply's timestamp back to preferences
 * for the next call. It builds each ad in the shared _ad field across several child elements and
 * commits the ad to PromoManager when the enclosing Message element closes.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lansatro.mytvremote.comm.exceptions.RequestFailedException;
import com.lansatro.mytvremote.logic.promo.Advertisment;
import com.lansatro.mytvremote.logic.promo.PromoManager;
import com.lansatro.mytvremote.logic.skinmanager.SkinManager;
import com.lansatro.mytvremote.repositories.LocalRepository;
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

public class FetchNotifications extends RyzRequest
{
 
 /**
  * Holds only non-ad messages, with repeats within one reply filtered out by isNewMessage.
  */
 private List<NotificationMessage>     _messages            = new LinkedList <NotificationMessage>();
 /**
  * The ad being assembled. It is non-null only from an ad Message start until that Message ends or
  * a reset clears it.
  */
 private Advertisment _ad = null;
 
 @Override protected String getMethodPath()
 {
  return "notifications/fetch_notifications-new.php";
 }
 
 
 public static FetchNotifications getData(Context context)
 {
  try
  {
   Bundle parameters = new Bundle();
   String userId = LocalRepository.getRepository(context).load(LocalRepository.SettingsFields.USER_ID);
   parameters.putString("UserId", userId);
   // Sends "0" until a reply has stored a timestamp.
   parameters.putString("timestamp", getLastTimestamp(context));
   
   // programCode is sent only when skinning is enabled and the code is non-empty.
   if (SkinManager.sharedInstance().isEnabled())
   {
    String programCode = SkinManager.sharedInstance().getSkinCode();
    if (programCode != null && programCode.length() > 0)
    {
     parameters.putString("programCode", programCode);
    }
   }
   
   // Screen size is left out when no activity is on top.
   Activity topActivity = BaseScreen.getTopActivity();
   if (topActivity != null)
   {
    parameters.putString("ScreenWidth",  String.valueOf(Utils.getScreenWidth(topActivity)));
    parameters.putString("ScreenHeight",  String.valueOf(Utils.getScreenHeight(topActivity)));
   }

   // A changed skin code adds allAds=1 to the request.
   if (PromoManager.sharedInstance().isSkinCodeHasBeenChanged())
   {
    parameters.putString("allAds","1");
   }
   
   
   // require is sent only when PromoManager returns one.
   String        require               = PromoManager.sharedInstance().getRequireString();
   if (require  != null)
   {
    parameters.putString("require",require);
   }
   
   FetchNotifications request = new FetchNotifications(context, parameters);
   return request;
  } catch (Exception ex)
  {
   return null;
  }
 }

 /**
  * Preference key shared by getLastTimestamp and setLastTimestamp.
  */
 private static final String        FETCH_NOTIFICATIONS_TIMESTAMP   = "fetch_notifications_timestamp";

 
 private static String getLastTimestamp(Context context)
 {
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  return prefs.getString(FETCH_NOTIFICATIONS_TIMESTAMP, "0");
 }
 
 private static void setLastTimestamp(Context context, String timestamp)
 {
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  SharedPreferences.Editor editor = prefs.edit();
  editor.putString(FETCH_NOTIFICATIONS_TIMESTAMP, timestamp);
  // commit writes synchronously, on the thread that is parsing the reply.
  editor.commit();
 }

 
 
 public List<NotificationMessage> getMessages()
 {
  return _messages;
 }

 
 protected FetchNotifications(final Context context,  Bundle parameters) throws RequestFailedException, IOException, SAXException, ParserConfigurationException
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
   
   DefaultHandler xmlHandler = new DefaultHandler()
   {
    @Override public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
     if (localName.equals("Notifications"))
     {
      // The timestamp is stored as soon as the Notifications element opens, before any of its
      // messages are parsed.
      setLastTimestamp(context, atts.getValue("timestamp"));
     }
     else 
     if (localName.equals("Message"))
     {
      String messageType = atts.getValue("messageType");
      
      // An ad message starts a fresh Advertisment and replaces any unfinished one.
      if (messageType.equals("ad"))
      {
       _ad = new Advertisment();
      }
      else
      {
       String timestamp = atts.getValue("timestamp");
       String userId = atts.getValue("userId");
       
       NotificationMessage message = null;
       // Only UserLoggedIn and UserCheckedInToChannel produce a message. Other types are dropped.
       if (messageType.equals("UserLoggedIn"))
       {
        message = new NotificationMessage(NotificationMessage.NotificationType.UserLoggedIn, timestamp, userId);
       } else
       if (messageType.equals("UserCheckedInToChannel"))
       {
        message = new NotificationMessage(NotificationMessage.NotificationType.UserCheckedIn, timestamp, userId);
        message.setChannelName(atts.getValue("channelName"));
       }
       
       // A message is kept only if no message already collected from this reply is theSame as it.
       if (message != null && isNewMessage(message))
        _messages.add(message);
      }
     }
     else
      if (localName.equals("attributes"))
      {
       // attributes, contentFilter and action elements are ignored unless an ad Message is open.
       if (_ad == null)
        return;

       
       // The presence of reset, whatever its value, removes the named ad from PromoManager and
       // drops the current one, so endElement then commits nothing.
       if (atts.getValue("reset") != null)
       {
        PromoManager.sharedInstance().removeAdvertisement(atts.getValue("name"));
        _ad = null;
       }
       else
       {
        _ad.setName(atts.getValue("name"));
        _ad.setAdType(atts.getValue("type"));
        // The presence of localizedTime, whatever its value, passes true; its absence passes
        // false.
        _ad.setEventStart(atts.getValue("start"), atts.getValue("localizedTime") == null ? false : true);
        _ad.setEventDuration(atts.getValue("duration"));
        _ad.setDisplayDuration(atts.getValue("displayLength"));
        _ad.setURL( atts.getValue("url"));
        _ad.setRepeatCount(atts.getValue("adRepeatCount"));
        _ad.setRepeatDeltaTime(atts.getValue("adRepeatDeltaTime"));
       }
      }
      else
       if (localName.equals("contentFilter"))
       {
        if (_ad == null)
            return;
        _ad.setSourceId(atts.getValue("sourceId"));
        _ad.setConnectorId(atts.getValue("connectorId"));
        _ad.setTmsId(atts.getValue("tmsId"));
       }
       else
        if (localName.equals("action"))
        {
         if (_ad == null)
          return;

         _ad.setEventAction(atts.getValue("type"));
         _ad.setGoToURL(atts.getValue("goToUrl"));
         _ad.setTargetSourceId(atts.getValue("sourceId"));
         // Same localizedTime rule as for the event start: presence means true.
         _ad.setTargetStartTime(atts.getValue("startTime"), atts.getValue("localizedTime") == null ? false : true);
         _ad.setDisplayInBrowser(atts.getValue("displayInBrowser"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
     // Closing a Message element is where a built ad is handed to PromoManager and the field
     // reset. Non-ad messages have already been stored at their start.
     if(localName.equals("Message"))
     {
      if (_ad != null)
      {
       PromoManager.sharedInstance().setNewAdvertisement(context, _ad);
       _ad = null;
      }
     }
    }

   };
   
   xr.setContentHandler(xmlHandler);
   xr.parse(inputSource);

  } finally
  {
   if (is != null)
    is.close();
  }
 }
 
 /**
  * Scans the whole list each time. Collecting k messages costs about k²/2 comparisons; for
  * example, the third message is compared with two.
  */
 private boolean isNewMessage(NotificationMessage message)
 {
  boolean isNew = true;
  for (NotificationMessage m : _messages)
  {
   if (m.theSame(message))
   {
    isNew = false;
    break;
   }
  }
  return isNew;
 }
}
