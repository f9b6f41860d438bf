/*
 * Holds one device's map from code names to CCF strings and plays them as IR waveforms, converting
 * a CCF through IRWav on first use and caching the result in memory under the same key. The key
 * for each press is the code name plus a suffix from getSuffix, built from rolling state: power
 * on/off alternation, input cycling and a t0/t1 toggle, each enabled at construction by which keys
 * the map contains. Lookups try the wav cache first and then the CCF map; a missing CCF steps the
 * toggle back through getCCF.
 */
package lansaTro.IR;

import com.lansatro.mytvremote.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IRCodes {
	private String name;
	private int type;
	private int version;
	private int ryzId;

	private HashMap<String, String> codes = null;
	private HashMap<String, byte[]> wavs = new HashMap<String, byte[]>();

	/**
	 * -1 means the device has no toggled or no discrete power on/off codes; getSuffix advances
	 * these counters only when they are 0 or more.
	 */
	private byte toggle = -1;
	private byte powerOnOff = -1;
	private byte input = 0;
	private byte inputMax = 0;
	private String _deviceType;

	public IRCodes(String deviceType, HashMap<String, String> codes)
	{
		this._deviceType = deviceType;
		setCodes(codes);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Drops the first four characters and the last one and parses the rest; a string shorter than
	 * five characters throws StringIndexOutOfBoundsException, and one of exactly five yields ""
	 * and a NumberFormatException.
	 */
	public void setType(String type) {
		String str = type.substring(4, type.length() - 1);
		this.type = Integer.parseInt(str);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getRyzId() {
		return ryzId;
	}

	public void setRyzId(int ryzId) {
		this.ryzId = ryzId;
	}

	/**
	 * With a null map the counters keep their disabled values, every suffix is empty and getCCF
	 * finds nothing, so each play returns false.
	 */
	private void setCodes(HashMap<String, String> codes) {
		this.codes = codes;

		if (codes != null) {
			initToggle();
			initPowerOnOff();
			initInput();
			buildCache();
		}
		else {
			clearWavs();
		}
	}

	private void buildCache()
	{
	}

	/**
	 * play IR command for a specified signal
	 * @param codeName signal to play
	 * @param checkOnly if true, returns without playing when the signal has to be converted from CCF
	 * @return true if the signal was played or, in case of checkOnly, if its CCF is available
	 */
	public boolean playIR(String codeName, boolean checkOnly)
	{
		boolean result = false;

		// The suffix (power on/off, input, toggle) advances once per press and names both the wav
		// and the CCF; a missing CCF undoes only the toggle advance.
		byte savedToggle = toggle;
		byte savedPowerOnOff = powerOnOff;
		byte savedInput = input;
		String key = codeName + getSuffix(codeName);
		byte[] wav = getWav(key);

		if (wav == null) {
			String ccf = getCCF(key);
			if (checkOnly) {
				// A check must not use up a press, so all three counters are put back.
				toggle = savedToggle;
				powerOnOff = savedPowerOnOff;
				input = savedInput;
			}
			if (ccf == null) {
				Utils.log("BlinQ IR", "IRCodes.playIR: ccf is absent for " + codeName, true);
				return result;
			}

			if (checkOnly)
				return true;

			wav = IRWav.toWav(ccf);
			if (wav == null) {
				Utils.log("BlinQ IR", "IRCodes.playIR: ccf to wav conversion error for " + codeName, true);
				return result;
			}

			// Cached under the suffixed key, so the next press that yields the same suffix skips
			// conversion.
			wavs.put(key, wav);

			if (checkOnly)
				return true;
		}

		result = IRWav.play(wav);

		return result;
	}

	/**
	 * Resolves every digit before playing anything and sends all waveforms to playWavList in one
	 * call; one missing or unconvertible digit returns false with nothing played. The toggle
	 * advances per digit: "12" with toggle 1 uses "1t0" then "2t1".
	 */
	public boolean playNumericString(String num)
	{
		boolean result = false;
		List<byte[]> wavAll = new LinkedList<byte[]>();

		for (int i = 0; i < num.length(); i++) {
			String n = num.substring(i, i + 1);
			String key = n + getSuffix(n);

			byte[] wav = getWav(key);
			if (wav == null) {
				String ccf = getCCF(key);
				if (ccf == null)
					return result;

				wav = IRWav.toWav(ccf);
				if (wav == null)
					return result;
				wavs.put(key, wav);
			}

			wavAll.add(wav);
		}

		result = IRWav.playWavList(wavAll);

		return result;
	}

	private String getCCF(String key) {
		String ccf = codes != null ? codes.get(key) : null;

		if (ccf == null) {
			switchToggle();
		}

		return ccf;
	}

	private byte[] getWav(String key) {
		return wavs.get(key);
	}

	public boolean playChannelIR(int offset, int number) {
		
		boolean useLeadingZero = IRWav.getLeadingZero();
		if (useLeadingZero) {
			return playNumberWithLeading0(number);
		}
		else {
			return playNumber(number);
		}
	}

	/**
	 * Pads to at least three digits: 7 becomes "007", 42 becomes "042", 1234 stays as is.
	 */
	private boolean playNumberWithLeading0(int number) {
		String strNumber = Integer.toString(number);
		while (strNumber.length() < 3) {
			strNumber = "0" + strNumber;
		}
		return playNumericString(strNumber);
	}

	private boolean playNumber(int number) {
		String strNumber = Integer.toString(number);
		return playNumericString(strNumber);
	}

	/**
	 * A negative offset selects "c-", any other "c+", and the absolute offset goes to IRWav.play
	 * with the waveform; for -3 that is "c-" and 3.
	 */
	private boolean playOffset(int offset) {
		boolean result = false;

		String codeName;

		if (offset < 0)
			codeName = "c-";
		else
			codeName = "c+";
		String key = codeName + getSuffix(codeName);

		byte[] wav = getWav(key);

		if (wav == null) {
			String ccf = getCCF(key);
			if (ccf == null) {
				return result;
			}

			wav = IRWav.toWav(ccf);
			if (wav == null) {
				return result;
			}

			wavs.put(key, wav);
		}

		result = IRWav.play(wav, Math.abs(offset));

		return result;
	}

	/**
	 * Counts decimal digits: 0 gives 1 and 405 gives 3; a negative number gives 0 because the loop
	 * never runs.
	 */
	private int digitCount(int number) {
		if (number == 0)
			return 1;
		int i = 0;
		while (number > 0) {
			number /= 10;
			i++;
		}
		return i;
	}

	private void initToggle() {
		// if codes contains a toggled power command
		if (codes.containsKey("pt0") || codes.containsKey("pont0"))
			toggle = 1;
	}

	private void initPowerOnOff() {
		// if codes contains on command
		if (codes.containsKey("pon") || codes.containsKey("pont0"))
			powerOnOff = 0;
	}

	private void initInput() {
		// if codes contains i1
		if (codes.containsKey("i1") || codes.containsKey("i1t0")) {
			input = 1;
			byte i = 2;
			while (codes.containsKey("i" + Integer.toString(i)))
				i++;
			// Only plain "i2", "i3", … are probed: with i1, i2 and i3 the loop stops at 4, so
			// inputMax is 3.
			inputMax = (byte) (i - 1);
		}
	}

	/**
	 * With "pon" present and toggle at 1, the first "p" press sets powerOnOff to 1 and toggle to
	 * 0, giving "pont0"; the next gives "pofft1". Input presses yield "1", "2", "3", then "1"
	 * again when inputMax is 3.
	 */
	private String getSuffix(String codeName) {
		String suffix = "";

		if ("p".equals(codeName) && powerOnOff >= 0) {
			powerOnOff = (byte) ((powerOnOff + 1) % 2);

			if (powerOnOff == 0)
				suffix = "off";
			else
				suffix = "on";
		} else if ("i".equals(codeName) && input > 0) {
			suffix = Integer.toString(input);

			input++;
			if (input > inputMax)
				input = 1;
		}

		if (toggle >= 0) {
			toggle = (byte) ((toggle + 1) % 2);

			suffix += (toggle == 0 ? "t0" : "t1");
		}

		return suffix;
	}

	/**
	 * Used when a CCF is missing, to undo the toggle step taken by getSuffix so the next press
	 * retries the same t0/t1 suffix.
	 */
	private void switchToggle() {
		if (toggle >= 0) {
			toggle = (byte) ((toggle + 1) % 2);
		}
	}

	public void clearWavs() {
		if (wavs != null) {
			wavs.clear();
		}
	}
}
