/*
 * Stores SDK settings in the app's default SharedPreferences: the server base URL, the serialized
 * list of IR sets, and one code string per set id and device type. Each write opens an editor,
 * changes keys and commits synchronously. Codes are kept as backtick-separated operation/ccf pairs
 * under keys built from the set id and type, so clearing a set's codes means removing its four
 * keys. The instance methods build the versioned server URL from the stored base URL using the
 * context BlinQirSDK supplies, and getSettings hands out one shared instance.
 */
package lansaTro.blinQirSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.LinkedList;
import java.util.List;

import lansaTro.blinQirSDK.BlinQirSDK.BlinQirDeviceType;

public class Settings implements IServerURL, IContext {
	public static final String DEFAULT_SERVER_BASE_URL = "api.remote-service.example";
	public static final String KEY_SERVER_BASE_URL = "blinq_ir_sdk_settings_server_base_url";
	public static final String KEY_IR_SETS = "blinq_ir_sdk_settings_ir_sets";
	
	/**
	 * Field separator for both set records and code lists; both are split on it without any
	 * escaping.
	 */
	protected static final String SPLITTER = "`";
	
	/**
	 * Created on the first getSettings call and reused afterwards.
	 */
	private static Settings _me = null;
	
	public static void setServerBaseURL(Context context, String serverBaseURL) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor editor = settings.edit();
		
		editor.putString(KEY_SERVER_BASE_URL, serverBaseURL);
		
		editor.commit();
	}
	
	/**
	 * Falls back to DEFAULT_SERVER_BASE_URL when none was stored.
	 */
	public static String getServerBaseURL(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		return settings.getString(KEY_SERVER_BASE_URL, DEFAULT_SERVER_BASE_URL);
	}

	public static Settings getSettings(Context context) {
		if (_me == null)
			_me = new Settings(context);
		
		return _me;
	}
	
	private Settings() {		
	}
	
	public Settings(Context context) {		
	}
	
	/**
	 * Taken from BlinQirSDK rather than from the constructor argument.
	 */
	public Context getContext() {
		return BlinQirSDK.getContext();
	}
	
	/**
	 * For a stored base b this yields b + "/v1.0/"; no scheme is added here.
	 */
	public String getServerURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(getServerBaseURL(getContext()));
		sb.append("/v");
		sb.append("1.0");
		sb.append("/");
		
		return sb.toString();
	}
	
	/**
	 * Null when nothing was saved, which IRSets turns into a default set.
	 */
	public static String loadIRSetsSettingsString(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String sets = settings.getString(KEY_IR_SETS, null);
		return sets;
	}
	
	/**
	 * Overwrites the previous list string in one commit.
	 */
	public static void saveIRSets(IRSets sets, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor editor = settings.edit();
		
		editor.putString(KEY_IR_SETS, sets.toSettingsString());
		
		editor.commit();
	}
	
	/**
	 * Set 3 gives "blinq_ir_sdk_settings-3-" followed by the type's string, so each set and type
	 * pair has its own key.
	 */
	private static String getIRCodesKey(BlinQirDeviceType type, long setId) {
		StringBuilder sb = new StringBuilder();
		sb.append("blinq_ir_sdk_settings");
		sb.append("-");
		sb.append(setId);
		sb.append("-");
		sb.append(type.toString());
		return sb.toString();
	}
	
	/**
	 * Pairs are joined with no trailing separator, e.g. two codes give "op1`ccf1`op2`ccf2"; an
	 * empty list gives "".
	 */
	private static String toSettingsString(List<IRCode> codes) {
		StringBuilder sb = new StringBuilder();
		
		boolean first = true;
		
		for (IRCode code : codes) {
			if (!first)
				sb.append(SPLITTER);
			else
				first = false;
			
			sb.append(code.getOpperation());
			sb.append(SPLITTER);
			sb.append(code.getCcf());
		}
		
		return sb.toString();
	}
	
	/**
	 * Null or empty input returns null rather than an empty list, so a saved empty list loads back
	 * as null.
	 */
	private static List<IRCode> fromSettingsString(String settingsString) {
		if (settingsString == null || settingsString.length() == 0)
			return null;
		
		List<IRCode> codes = new LinkedList<IRCode>();
		
		// A negative limit keeps trailing empty fields. Pieces are then read as operation/ccf
		// pairs.
		String pieces[] = settingsString.split("\\" + SPLITTER, -1);
		for (int i = 0; i < pieces.length; i += 2)
			codes.add(new IRCode(pieces[i], pieces[i + 1]));
		
		return codes;
	}
	
	public static List<IRCode> loadIRCodes(BlinQirDeviceType type, long setId, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String sets = settings.getString(getIRCodesKey(type, setId), null);
		
		return fromSettingsString(sets);
	}
	
	public static void saveIRCodes(BlinQirDeviceType type, List<IRCode> codes, long setId, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor editor = settings.edit();
		
		editor.putString(getIRCodesKey(type, setId), toSettingsString(codes));
		
		editor.commit();
	}
	
	/**
	 * Removes the key for one device type only.
	 */
	public static void removeIRCodes(BlinQirDeviceType type, long setId, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor editor = settings.edit();
		
		editor.remove(getIRCodesKey(type, setId));
		
		editor.commit();
	}
	
	/**
	 * Removes all four device keys for the set in a single commit.
	 */
	public static void removeIRCodes(long setId, Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Editor editor = settings.edit();
		
		editor.remove(getIRCodesKey(BlinQirDeviceType.STB, setId));
		editor.remove(getIRCodesKey(BlinQirDeviceType.TV, setId));
		editor.remove(getIRCodesKey(BlinQirDeviceType.DVD, setId));
		editor.remove(getIRCodesKey(BlinQirDeviceType.AMP, setId));
		
		editor.commit();
	}
}
