/*
 * Keeps one IRCodes per integer id, plus an optional map from names to ids, so test signals can be
 * played by id or by device name. Each IRCodes is built once with a null device type and kept, so
 * its toggle, power and input state carries over between calls for the same id.
 */
package lansaTro.IR;

import com.lansatro.mytvremote.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IRTestCodes {
	private HashMap<Integer, IRCodes> _codes = null;
	private HashMap<String, Integer> _idPerName = null;
	
	public IRTestCodes(HashMap<Integer, HashMap<String, String>> codes) {
		setTestCodes(codes);
	}
	
	public IRTestCodes(HashMap<Integer, HashMap<String, String>> codes,
			HashMap<String, Integer> idPerName) {
		setTestCodes(codes);
		_idPerName = idPerName;
	}
	
	private void setTestCodes(HashMap<Integer, HashMap<String, String>> codes) {
		_codes = new HashMap<Integer, IRCodes>();
		
		Iterator<Map.Entry<Integer, HashMap<String, String>>> iter = codes.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<Integer, HashMap<String, String>> mEntry = iter.next();
			
			IRCodes ir = new IRCodes(null, mEntry.getValue());
			_codes.put(mEntry.getKey(), ir);
		}
	}
	
	/**
	 * Always plays instead of only checking; an unknown id is logged and gives false.
	 */
	public boolean playIR(String codeName, int ryzId) {
		boolean result = false;
		
		if (_codes == null) {
			Utils.log("BlinQ IR", "IRTestCodes: _codes is null", true);
		}
		else {
			IRCodes ir = _codes.get(ryzId);
			if (ir == null) {
				Utils.log("BlinQ IR", "IRTestCodes: ir is null", true);
			}
			else {
				result = ir.playIR(codeName, false);
			}
		}
		
		return result;
	}
	
	/**
	 * Built with the one-argument constructor there is no name map, so this returns false without
	 * logging.
	 */
	public boolean playIR(String codeName, String deviceName) {
		boolean result = false;
		
		if (_idPerName != null) {
			Integer id = _idPerName.get(deviceName);
			
			if (id == null) {
				Utils.log("BlinQ IR", "IRTestCodes.playIR: unknown deviceName " + deviceName, true);
			}
			if (id != null) {
				result = playIR(codeName, (int)id);
			}
		}
		
		return result;
	}
	
	/**
	 * Null when there is no name map or the name is unknown.
	 */
	public Integer getId(String name) {
		return _idPerName != null ? _idPerName.get(name) : null;
	}
}
