/*
 * Holds one named group of up to four IR devices (STB, TV, DVD, amp) with an id and an active
 * flag, and turns itself into and back from a backtick-delimited record. The IR code lists are not
 * kept in the object: they are read and written through Settings under keys built from the set id
 * and device type. Ids come from a static counter, and restoring a record raises that counter past
 * the loaded id so later sets get fresh ids.
 */
package lansaTro.blinQirSDK;

import android.content.Context;

import com.lansatro.mytvremote.ir.IRCode;

import java.util.List;

import lansaTro.blinQirSDK.BlinQirSDK.BlinQirDeviceType;

public class IRSet {
	/**
	 * Shared by all sets: the public constructor takes it and increments it, and fromStringArray
	 * lifts it above each loaded id, so loading ids 0 and 5 leaves it at 6.
	 */
	private static long NEXT_ID = 0;
	
	private long _id;
	private String _name;
	private IRDevice _stb, _tv, _dvd, _amp;
	private boolean _active = false;
	
	public IRSet(String name) {
		_id = NEXT_ID;
		NEXT_ID++;
		_name = name;
	}
	
	/**
	 * Used only when restoring a record; keeps the stored id and leaves NEXT_ID for the caller to
	 * adjust.
	 */
	private IRSet(long id, String name) {
		_id = id;
		_name = name;
	}
	
	/**
	 * Gets a fresh id and the SDK's default name, and starts active; used whenever no stored sets
	 * exist.
	 */
	public static IRSet createDefault() {
		IRSet set = new IRSet(BlinQirSDK.getDefaultSetName());
		set.setActive(true);
		return set;
	}
	
	public long getId() {
		return _id;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	/**
	 * Replaces any previous STB entry; codes stored under this set id are left as they are.
	 */
	public void setSTB(String deviceId, String deviceName) {
		_stb = new IRDevice(deviceId, deviceName);
	}
	
	public void setTV(String deviceId, String deviceName) {
		_tv = new IRDevice(deviceId, deviceName);
	}
	
	public void setDVD(String deviceId, String deviceName) {
		_dvd = new IRDevice(deviceId, deviceName);
	}
	
	public void setAmp(String deviceId, String deviceName) {
		_amp = new IRDevice(deviceId, deviceName);
	}
	
	public void setDevice(BlinQirDeviceType type, String deviceId, String deviceName) {
		switch (type) {
		case STB:
			setSTB(deviceId, deviceName);
			break;
		case TV:
			setTV(deviceId, deviceName);
			break;
		case AMP:
			setAmp(deviceId, deviceName);
			break;
		case DVD:
			setDVD(deviceId, deviceName);
			break;
		}
	}
	
	/**
	 * Deletes the stored codes for this one device type first, then drops its entry.
	 */
	public void clearDevice(BlinQirDeviceType device, Context context) {
		Settings.removeIRCodes(device, _id, context);
		switch (device) {
		case STB:
			_stb = null;
			break;
		case TV:
			_tv = null;
			break;
		case AMP:
			_amp = null;
			break;
		case DVD:
			_dvd = null;
			break;
		}
	}
	
	/**
	 * Clears all four code keys for this id and all device entries; the set itself stays in its
	 * list.
	 */
	public void clearDevices(Context context) {
		Settings.removeIRCodes(_id, context);
		_stb = null;
		_tv = null;
		_dvd = null;
		_amp = null;
	}
	
	/**
	 * Deletes stored codes only; device entries remain.
	 */
	public void clearIRCodes(Context context) {
		Settings.removeIRCodes(_id, context);
	}
	
	public IRDevice getSTB() {
		return _stb;
	}
	
	public IRDevice getTV() {
		return _tv;
	}
	
	public IRDevice getDVD() {
		return _dvd;
	}
	
	public IRDevice getAmp() {
		return _amp;
	}
	
	public IRDevice getDevice(BlinQirDeviceType type) {
		switch (type) {
		case STB:
			return _stb;
		case TV:
			return _tv;
		case AMP:
			return _amp;
		case DVD:
			return _dvd;
		}
		return null;
	}
	
	public boolean isActive() {
		return _active;
	}
	
	public void setActive(boolean active) {
		_active = active;
	}
	
	/**
	 * Written straight to preferences under this set's id and the type; nothing is cached here.
	 */
	public void setIRCodes(BlinQirDeviceType type, List<IRCode> codes, Context context) {
		Settings.saveIRCodes(type, codes, _id, context);
	}
	
	/**
	 * Returns null when nothing is stored or the stored string is empty.
	 */
	public List<IRCode> getIRCodes(BlinQirDeviceType type, Context context) {
		return Settings.loadIRCodes(type, _id, context);
	}
	
	/**
	 * Every field, the last included, ends with SPLITTER so records can be joined back to back; id
	 * 3, name "Living", active, no devices gives "3`Living`true`````".
	 */
	protected String toSettingsString() {
		return _id + Settings.SPLITTER + _name + Settings.SPLITTER + _active + Settings.SPLITTER + (_stb != null ? _stb.toSettingsString() : "") + Settings.SPLITTER +
			(_tv != null ? _tv.toSettingsString() : "") + Settings.SPLITTER + (_dvd != null ? _dvd.toSettingsString() : "") + Settings.SPLITTER +
				(_amp != null ? _amp.toSettingsString() : "") + Settings.SPLITTER;
	}
	
	/**
	 * Reads one record starting at i.value and leaves i just past it, so a caller can loop over
	 * joined records; an empty device field means that device is absent.
	 */
	protected static IRSet fromStringArray(String[] values, IntRef i) {
		long id = Long.parseLong(values[i.value++]);
		if (id >= NEXT_ID)
			NEXT_ID = id + 1;
		
		String name = values[i.value++];

		IRSet set = new IRSet(id, name);
				
		set.setActive(Boolean.parseBoolean(values[i.value++]));
		// A non-empty field starts a device that IRDevice.fromStringArray reads, moving i itself;
		// an empty one is skipped by a single step.
		if (values[i.value].length() != 0)
			set._stb = IRDevice.fromStringArray(values, i);
		else
			i.value++;
		
		if (values[i.value].length() != 0)
			set._tv = IRDevice.fromStringArray(values, i);
		else
			i.value++;
		
		if (values[i.value].length() != 0)
			set._dvd = IRDevice.fromStringArray(values, i);
		else
			i.value++;
		
		if (values[i.value].length() != 0)
			set._amp = IRDevice.fromStringArray(values, i);
		else
			i.value++;
		
		return set;
	}
}
