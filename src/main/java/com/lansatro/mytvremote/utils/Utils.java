/*
 * Static helpers for display density and size, dip and pixel conversion, app name and version,
 * calendar reminders for a TimeScheduleItem, opening videos and URLs, PNG bitmaps in app-private
 * files, time zone shifts and logging. The context comes from one of three places: CDP.getContext,
 * Resolved.getContext or BaseScreen.getTopActivity. The calendar and video helpers return without
 * effect when there is no top activity. Errors in the calendar, version and bitmap helpers are
 * caught and only printed.
 */
package com.lansatro.mytvremote.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalvetor.R;
import com.lansatro.mytvremote.logic.Resolved;
import com.lansatro.mytvremote.ui.BaseScreen;
import com.lansatro.mytvremote.ui.component.SimpleWebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import lansaTro.EPG.TimeScheduleItem;
import lansaTro.netCouch.CDP;

public class Utils {

	private static final boolean INFO_LOGGING_ON = true;
	/**
	 * Read only by log, where it decides whether messages flagged as errors are written.
	 */
	private static final boolean ERROR_LOGGING_ON = true;
	
	/**
	 * Matches the exact low-density bucket only, so a device at any other dpi, such as 213, gives
	 * false.
	 */
	public static boolean isLdpi(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_LOW;
	}
	
	public static boolean isMdpi(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;
	}
	
	/**
	 * Pixel ratio relative to mdpi; only ldpi and hdpi differ from 1.
	 */
	public static float getDevicePixelRatio(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any density other than low, medium and high keeps this default, so an xhdpi device at
		// 320 dpi also gets 1.0.
		float countedPixelRatio = 1.0f;
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				countedPixelRatio = 0.75f;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				countedPixelRatio = 1f;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				countedPixelRatio = 1.5f;
				break;
		}
		
		return countedPixelRatio;
	}
	
	/**
	 * Reads the default display through the CDP context and joins width and height with an "x", so
	 * 480 and 800 give "480x800".
	 */
	public static String getResolutionString() {
		WindowManager wm = (WindowManager) CDP.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		return String.valueOf(width) + "x" + String.valueOf(height);
	}

	/**
	 * @return pixel width
	 */
	public static int getScreenWidth(Activity activity) {
		// Unlike getResolutionString, this uses the given activity's window service rather than
		// the CDP context.
		WindowManager wm =  (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * @return pixel height
	 */
	public static int getScreenHeight(Activity activity) {
		WindowManager wm =  (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
	public static String getAppName() {
		// Reads the app_name string resource through the CDP context.
		return CDP.getContext().getString(R.string.app_name);
	}
	
	/**
	 * Returns the versionName of this package, or an empty string when the package manager cannot
	 * find it.
	 */
	public static String getAppVersion() {
		Context ctx = Resolved.getContext();
		String version = "";
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Inverse of pixels; the result is rounded to the nearest int, so small inputs can vanish,
	 * e.g. 1 pixel at 480 dpi scales to 0.333 and rounds to 0.
	 */
	public static int dp(int pixels, View view) {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		// Scale down by the density; COMPLEX_UNIT_PX leaves the result as it is
		float k = 160f / metrics.densityDpi;
		// At 240 dpi, k is 0.667, so 30 pixels give 20 dip.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				(pixels*k), metrics));
	}
	
	/**
	 * Convert dip to pixels
	 */
	public static int pixels(int dip, View view) {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		// Scales up by densityDpi/160, so at 320 dpi the factor is 2 and 10 dip become 20 pixels
		// before rounding.
		float dp = metrics.densityDpi / 160f;
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				(dip*dp), metrics);
		return Math.round(px);
	}

	/**
	 * Create a calendar event, SDK14+
	 */
	public static void addCalendarEventSDK14(TimeScheduleItem tsi) {
		// With no item or no start time nothing is inserted and no toast appears; the same holds
		// without a foreground activity below.
		if(tsi == null || tsi.getFrom() == null) {
			return;
		}

		Activity activity = BaseScreen.getTopActivity();
		if(activity == null) {
			return;
		}

		try {
			ContentResolver cr = activity.getContentResolver();
			ContentValues event = new ContentValues();

			// The Events column names and content URI are read by reflection from static fields.
			// Any failure here, or a null program, channel or name further down, falls into the
			// catch below, which only prints the stack trace.
			Class<?> clsCalendar = ClassLoader.getSystemClassLoader().loadClass("android.provider.CalendarContract$Events");
			String dtstart = (String) clsCalendar.getDeclaredField("DTSTART").get(null);
			String dtend = (String) clsCalendar.getDeclaredField("DTEND").get(null);
			String calendar_id = (String) clsCalendar.getDeclaredField("CALENDAR_ID").get(null);
			String title = (String) clsCalendar.getDeclaredField("TITLE").get(null);
			String all_day = (String) clsCalendar.getDeclaredField("ALL_DAY").get(null);
			String has_alarm = (String) clsCalendar.getDeclaredField("HAS_ALARM").get(null);
			Uri content_uri = (Uri) clsCalendar.getDeclaredField("CONTENT_URI").get(null);

			// This path writes into calendar id 1, while the older path below uses the first
			// calendar the provider returns.
			event.put(calendar_id, 1);
			event.put(title, tsi.getProgram().getName() + " on Channel " + tsi.getChannel().getNumber());
			// Start and end are epoch milliseconds from getTime.
			event.put(dtstart, tsi.getFrom().getTime());
			event.put(dtend, tsi.getTo() != null ? tsi.getTo().getTime() : (tsi.getFrom().getTime()+3600000)); //+1 hour
			event.put(all_day, 0);   // 0 for false, 1 for true
			event.put(has_alarm, 1); // 0 for false, 1 for true

			// The returned row URI is not used; the toast follows any insert that does not throw.
			cr.insert(content_uri, event);

			Toast toast = Toast.makeText(activity, "Reminder added to your calendar", Toast.LENGTH_SHORT);
			toast.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create a calendar event
	 */
	public static void addCalendarEvent(TimeScheduleItem tsi) {
		// On API 14 and above the work goes fully to addCalendarEventSDK14, and the rest of this
		// method is skipped.
		if(Build.VERSION.SDK_INT >= 14) {
			Utils.addCalendarEventSDK14(tsi);
			return;
		}
		if(tsi == null || tsi.getFrom() == null) {
			return;
		}

		Activity activity = BaseScreen.getTopActivity();

		if(activity == null) {
			return;
		}
		
		String contentBase;
		// Needed SDK8        
		if (Build.VERSION.SDK_INT < 8) { 
	        // Below API 8 the provider authority is "calendar", otherwise "com.android.calendar".
	        // This base serves both the calendars query and the reminders insert.
	        contentBase = "content://calendar/";
	    } else { 
	        contentBase = "content://com.android.calendar/";
	    }		
		String[] projection = {"_id", "name"};
		Uri calendars = Uri.parse(contentBase+"calendars");
		// Takes the _id of the first calendar row only; with no rows calID stays null and the
		// method returns before anything is inserted.
		Cursor managedCursor = activity.managedQuery(calendars, projection, null, null, null);  
		String calID = null;
		if (managedCursor.moveToFirst())
		{
			int idCol =  managedCursor.getColumnIndex("_id");
			calID = managedCursor.getString(idCol);
		}  
		managedCursor.close();

		if (calID == null) return;	
		
		ContentValues event = new ContentValues();
		event.put("calendar_id", calID);
		event.put("title", tsi.getProgram().getName() + " on Channel " + tsi.getChannel().getNumber());
		event.put("dtstart", tsi.getFrom().getTime());
		event.put("dtend", tsi.getTo() != null ? tsi.getTo().getTime() : (tsi.getFrom().getTime()+3600000)); //+1 hour
		event.put("allDay", 0);   // 0 for false, 1 for true
		event.put("hasAlarm", 1); // 0 for false, 1 for true
 
		// Events are inserted under the com.android.calendar authority whatever contentBase holds.
		Uri eventsUri = Uri.parse("content://com.android.calendar/events");
		ContentResolver cr = activity.getContentResolver();
		Uri eventUri = cr.insert(eventsUri, event);
		// The new event's id is the last path segment of the returned URI, so ".../events/42"
		// gives "42"; it links the reminder to the event.
		String eventID = eventUri.getPathSegments().get(eventUri.getPathSegments().size() - 1);
		
		// Add reminder.
		ContentValues reminders = new ContentValues();
		reminders.put("event_id", eventID);
		reminders.put("method", 1);
		// The reminder is set 15 minutes before dtstart.
		reminders.put("minutes", 15);
		cr.insert(Uri.parse( contentBase + "reminders"), reminders);

		Toast toast = Toast.makeText(activity, "Reminder added to your calendar", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Play video using YouTube app
	 */
	public static void playVideo(String videoUrl) {
		int paramIndex = videoUrl.indexOf("=");
		
		Intent client = new Intent(Intent.ACTION_VIEW);
		client.setData(Uri.parse("vnd.youtube://" + videoUrl.substring(paramIndex+1, videoUrl.length())));
		
		Activity activity = BaseScreen.getTopActivity();
		if(activity != null) {
			activity.startActivity(client);
		}
	}
	
	/**
	 * With useBrowser, ACTION_VIEW goes to whichever app handles the URL. Otherwise
	 * SimpleWebActivity opens with the URL in its extras under "URL_KEY". Both are started from
	 * the top activity.
	 */
	public static void openURL(String url, boolean useBrowser) {
		Activity activity = BaseScreen.getTopActivity();

		if(useBrowser) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(i);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("URL_KEY", url);
			Intent intent = new Intent(activity, SimpleWebActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);					
		}
	}
	
	/**
	 * Reads a file from the app's private files directory. Returns null when the file is missing,
	 * cannot be read, or does not decode as an image.
	 */
	public static Bitmap loadBitmap(String name) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = Resolved.getContext().openFileInput(name);
			bitmap = null;
			if(fis != null) {
				bitmap = BitmapFactory.decodeStream(fis);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return bitmap;
	}
	
	
	public static void saveBitmap(Bitmap bitmap, String name) {
		// A null bitmap deletes the stored file, so a later loadBitmap with the same name returns
		// null.
		if(bitmap == null) {
			File f = new File(Resolved.getContext().getFilesDir(), name);
			f.delete();
			return;
		}
		
		try {
			FileOutputStream fos = Resolved.getContext().openFileOutput(name, Context.MODE_PRIVATE);
			// Replaces any earlier file of that name. PNG is lossless, so the quality value of 100
			// has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local time to GMT time 
	 */
	public static long toGMT(long localTimeInMillis) {
		TimeZone tz = TimeZone.getDefault();
		// The offset is taken at the given instant, so daylight saving applies; in a UTC+2 zone, a
		// local 12:00 becomes 10:00.
		long gmtOffset = tz.getOffset(localTimeInMillis);
		return localTimeInMillis - gmtOffset;
	}
	
	/**
	 * GMT time to local time
	 */
	public static long toLocalTime(long gmtTimeInMillis) {
		TimeZone tz = TimeZone.getDefault();
		// Reverses toGMT; in a UTC+2 zone, 10:00 GMT becomes 12:00 local.
		long localOffset = tz.getOffset(gmtTimeInMillis);
		return gmtTimeInMillis + localOffset;
	}
	
	public static void log(String tag, String s, boolean error) {
		// Messages not flagged as errors always pass, flagged ones only while ERROR_LOGGING_ON
		// holds, and both go out at debug level.
		if(!error || (error && ERROR_LOGGING_ON)) {
			Log.d(tag, s);
		}
	}
}
