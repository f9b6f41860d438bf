/*
 * Keeps the in-memory list of IR sets, loaded from the stored settings string when constructed,
 * and writes the whole list back through Settings.saveIRSets after each change made through its
 * methods. Names act as keys: lookups take the first exact match, and creating or renaming refuses
 * a name already in use. Removing the last set adds a default one, and removing the active set
 * passes the flag to the first remaining set. Changes made through getSets or directly on an IRSet
 * are not saved until a later saving call.
 */
package lansaTro.blinQirSDK;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import lansaTro.blinQirSDK.BlinQirSDK.BlinQirDeviceType;

public class IRSets {
	/**
	 * Replaced by the loaded list in the constructor.
	 */
	private List<IRSet> _sets = new LinkedList<IRSet>();
	
	public IRSets(Context context) {
		_sets = fromSettingsString(Settings.loadIRSetsSettingsString(context));
	}
	
	/**
	 * Returns false and changes nothing when the name exists; the new set starts inactive.
	 */
	public boolean createSet(String name, Context context) {
		if (getSet(name) != null)
			return false;
		IRSet set = new IRSet(name);
		_sets.add(set);
		
		Settings.saveIRSets(this, context);
		
		return true;
	}
	
	public boolean removeSet(String name, Context context) {
		IRSet set = getSet(name);
		
		if (set == null)
			return false;
				
		removeSet(set, context);
		
		return true;
	}
	
	/**
	 * Order matters: codes are deleted by id, the flag is read before removal, and a default set
	 * is added before get(0) so that call always has an element. Removing active "A" from [A, B]
	 * makes B active.
	 */
	public void removeSet(IRSet set, Context context) {
		set.clearDevices(context);
		
		boolean active = set.isActive();
		
		_sets.remove(set);
		
		if (_sets.size() == 0)
			createDefaultSet();
		
		if (active)
			_sets.get(0).setActive(true);

		Settings.saveIRSets(this, context);
	}
	
	/**
	 * The count is taken up front because each call shrinks the list; two sets end as one new
	 * default set, saved after every removal.
	 */
	public void clear(Context context) {
		int count = _sets.size();
		for (int i = 0; i < count; ++i)
			removeSet(_sets.get(0), context);
	}
	
	/**
	 * Deletes stored codes for every set; device entries and the saved list are untouched.
	 */
	public void clearIRCodes(Context context) {
		for (IRSet set : _sets)
			set.clearIRCodes(context);
	}
	
	private void createDefaultSet() {
		_sets.add(IRSet.createDefault());
	}
	
	/**
	 * Also returns false when newName equals name, because getSet(newName) then finds the set
	 * itself.
	 */
	public boolean renameSet(String name, String newName, Context context) {
		IRSet set = getSet(name);
		if (set == null || getSet(newName) != null)
			return false;
		
		set.setName(newName);
		
		Settings.saveIRSets(this, context);
		
		return true;
	}
	
	/**
	 * Renames the active set, with the same duplicate check.
	 */
	public boolean renameSet(String newName, Context context) {
		IRSet set = getActive();
		if (set == null || getSet(newName) != null)
			return false;
		
		set.setName(newName);
		
		Settings.saveIRSets(this, context);
		
		return true;
	}
	
	/**
	 * Choosing the already active set clears and resets its flag, then still saves.
	 */
	public boolean setActive(String name, Context context) {
		IRSet set = getSet(name);
		if (set == null)
			return false;
		
		IRSet active = getActive();
		
		if (active != null)
			active.setActive(false);
		
		set.setActive(true);
		
		Settings.saveIRSets(this, context);
		
		return true;
	}
	
	public IRSet getSet(String name) {
		for (IRSet set : _sets) {
			if (set.getName().equals(name))
				return set;
		}
		
		return null;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<IRSet> getSets() {
		return _sets;
	}

	public List<String> getSetNames() {
		List<String> setNames = new LinkedList<String>();
		for (IRSet set : _sets)
			setNames.add(set.getName());	
		return setNames;
	}
	
	/**
	 * First set with its flag set, or null if none has it.
	 */
	public IRSet getActive() {
		for (IRSet set : _sets) {
			if (set.isActive())
				return set;
		}
		
		return null;
	}
	
	/**
	 * A null setName targets the active set; if no set matches, nothing happens and nothing is
	 * saved.
	 */
	public void setDevice(String setName, BlinQirDeviceType deviceType, String deviceId, String deviceName, Context context) {
		IRSet set;
		if (setName != null)
			set = getSet(setName);
		else
			set = getActive();
		
		if (set != null) {
			set.setDevice(deviceType, deviceId, deviceName);
			Settings.saveIRSets(this, context);
		}
	}
	
	protected String toSettingsString() {
		String result = "";
		
		// Each set's string already ends with SPLITTER, so the sets are simply joined.
		for (IRSet set : _sets) {
			result += set.toSettingsString();
		}
		
		return result;
	}
	
	/**
	 * Null or empty input yields one active default set. Since each record ends with SPLITTER, the
	 * final piece is the empty string after it, so the loop stops at length - 1;
	 * "3`Living`true`````" splits into 8 pieces and one record consumes the first 7.
	 */
	protected List<IRSet> fromSettingsString(String settingsString) {
		List<IRSet> sets = new LinkedList<IRSet>();
		
		if (settingsString == null || settingsString.length() == 0) {
			sets.add(IRSet.createDefault());
			return sets;
		}
		
		// The splitter is escaped so the regex split treats it literally, and the -1 limit keeps
		// empty device fields.
		String[] setData = settingsString.split("\\" + Settings.SPLITTER, -1);
		
		IntRef i = new IntRef(0);
		while (i.value < setData.length - 1) {
			IRSet set = IRSet.fromStringArray(setData, i);
			if (set != null)
				sets.add(set);
		}
		
		return sets;
	}
}
