/*
 * Routes remote-control button presses to per-device IR code tables (set-top box, TV, DVD,
 * amplifier) and to a separate test table, and most play calls go ahead only while the audio
 * manager reports a wired headset. Callers first load tables with setCodes or setTestCodes, then
 * call playIR, playNumericString or playChannelIR, which choose a table and hand it a short signal
 * key. Digits and channel commands go to the TV table when the TV-extra flag is set and to the
 * set-top box otherwise, while volume and mute prefer the amplifier over the TV. Output settings
 * such as gain, flip, frequency and delay are stored in IRCache and pushed to IRWav, and changing
 * them drops each loaded table's cached wavs.
 */
package lansaTro.IR;

import android.content.Context;
import android.media.AudioManager;

import com.lansatro.mytvremote.logic.Resolved;
import com.lansatro.mytvremote.utils.Utils;

import java.util.HashMap;

public class IRController  {
	/**
	 * Each device slot holds at most one table, and a slot is null until setCodes fills it; every
	 * play path checks for null and then returns false instead of failing.
	 */
	private IRCodes stb = null;
	private IRCodes tv = null;
	private IRCodes dvd = null;
	private IRCodes amp = null;
	private IRTestCodes test = null;
	/**
	 * When true, digits, channel up/down, numeric strings and channel numbers go to the TV table
	 * instead of the set-top box table.
	 */
	private boolean isUsingTVExtra = false;
	
	/**
	 * A value of -1 means no channel is recorded; clearLastChannel resets it together with the
	 * repeat count, and every signal-type or test play calls clearLastChannel.
	 */
	private int _lastChannelNumber = -1;
	private int _sameChannelCount = 0;

	
	/**
	 * Drops every table and the TV-extra flag, and calls IRCache's full clear, whereas
	 * clearButParameters only calls clearWavs on the cache.
	 */
	public void clear() {
		stb = null;
		tv = null;
		dvd = null;
		amp = null;
		test = null;
		isUsingTVExtra = false;
		IRCache.getDefault().clear();
	}
	
	public void clearButParameters() {
		stb = null;
		tv = null;
		dvd = null;
		amp = null;
		test = null;
		isUsingTVExtra = false;
		IRCache.getDefault().clearWavs();
	}
	
	/**
	 * Only the set-top box table is dropped, so TV, DVD, amplifier and test tables keep working.
	 */
	public void clearSTB() {
		stb = null;
	}
	
	public void clearLastChannel() {
		_lastChannelNumber = -1;
		_sameChannelCount = 0;
	}
	
	public int getLastChannelNumber() {return _lastChannelNumber;}
	public int getSameChannelCount() {return _sameChannelCount;}
			
	/**
	 * Matching ignores case and treats "receiver" the same as "amp". A type outside these four
	 * builds an IRCodes that is then dropped, and a known type replaces the table already in its
	 * slot.
	 */
	public void setCodes(String deviceType, HashMap<String, String> codes) {
		Utils.log("BlinQ IR", "IRController: sets codes for " + deviceType, false);

		IRCodes ir = new IRCodes(deviceType, codes);
		if (deviceType.equalsIgnoreCase("stb")) {stb = ir;}
		else if (deviceType.equalsIgnoreCase("tv")) {tv = ir;}
		else if (deviceType.equalsIgnoreCase("dvd")) {dvd = ir;}
		else if (deviceType.equalsIgnoreCase("amp") || deviceType.equalsIgnoreCase("receiver")) {amp = ir;}
	}
	
	public void useTVExtra(boolean yesOrNo) {
		isUsingTVExtra = yesOrNo;
	}

	/**
	 * The deviceType argument is not used, and both overloads replace the single shared test
	 * table.
	 */
	public void setTestCodes(String deviceType, HashMap<Integer, HashMap<String, String>> codes) {test = new IRTestCodes(codes);}
	public void setTestCodes(HashMap<Integer, HashMap<String, String>> codes, HashMap<String, Integer> idPerName) {test = new IRTestCodes(codes, idPerName);}
	
	/**
	 * Passing checkOnly true skips the headset test and forwards the flag to IRCodes.playIR, so
	 * this only reports whether a key exists; it still resets the last-channel counters.
	 */
	public boolean hasCode(IRPlaySignalType signalType) {return playIR(signalType, true);}

	/**
	 * The headset is tested here and again inside the two-argument overload, and with no headset
	 * the result is false without touching any table.
	 */
	public boolean playIR(IRPlaySignalType signalType) {
		boolean result = false;
		if (isWiredHeadsetOn()) {result = playIR(signalType, false);}
		return result;
	}

	/**
	 * Same table choice as the overload below, but a missing table gives false silently instead of
	 * being logged.
	 */
	public boolean playNumericString(String num) {
		boolean result = false;
		if (isWiredHeadsetOn() == true) 
		{
			IRCodes tv;
			if (isUsingTVExtra) {tv = this.tv;}
			else {tv = this.stb;}
			if (tv != null) {result = tv.playNumericString(num);}
		} 
		return result;
	}

	/**
	 * With checkHeadsetOn false the headset test is skipped, so playNumericString("12", false)
	 * still sends to the selected table when nothing is plugged in.
	 */
	public boolean playNumericString(String num, boolean checkHeadsetOn) {
		boolean result = false;
		if (!checkHeadsetOn || isWiredHeadsetOn() == true) 
		{
			IRCodes tv;
			if (isUsingTVExtra) {tv = this.tv;}
			else {tv = this.stb;}
			if (tv == null) {
				Utils.log("BlinQ IR", "IRController.playNumericString: device is null", true);
			}
			if (tv != null) {
				result = tv.playNumericString(num);
			}
		} 
		return result;
	}

	/**
	 * Unlike setCodes, this match is exact and case-sensitive and knows no "receiver" alias, so
	 * "TV" or "receiver" finds no table and logs a null device. No headset check is done.
	 */
	public boolean playIR(String deviceType, String signal) {
		boolean result = false;
		IRCodes ir = null;
		
		if (deviceType.equals("stb")) {ir = stb;}
		else if (deviceType.equals("tv")) {ir = tv;}
		else if (deviceType.equals("dvd")) {ir = dvd;}
		else if (deviceType.equals("amp")) {ir = amp;}
		if (ir != null) {
			result = ir.playIR(signal, false);
		} else {
			Utils.log("BlinQ IR", "IRController.playIR: " + deviceType + " is null", true);
		}
		return result;
	}

	/**
	 * clearLastChannel runs before the switch, but only once the headset or checkOnly test passes.
	 * A signal type with no case below, or a missing table, leaves result false.
	 */
	public boolean playIR(IRPlaySignalType signalType, boolean checkOnly) {
		
		boolean result = false;
		if (isWiredHeadsetOn() || checkOnly) 
		{
			clearLastChannel();
			
			switch(signalType)
			{
				// Each digit case picks the TV table when the TV-extra flag is set, else the
				// set-top box, and sends the digit character itself as the key, so DIGIT_7 sends
				// "7".
				case DIGIT_0:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("0", checkOnly);}
				}
				break;
			
				case DIGIT_1:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else ir = stb;
					if (ir != null) {result = ir.playIR("1", checkOnly);}
				}
				break;
				

				case DIGIT_2:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("2", checkOnly);}
				}
				break;
			
				case DIGIT_3:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("3", checkOnly);}
				}
				break;
				case DIGIT_4:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("4", checkOnly);}
				}
				break;
			
				case DIGIT_5:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("5", checkOnly);}
				}
				break;
				case DIGIT_6:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("6", checkOnly);}
				}
				break;
			
				case DIGIT_7:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("7", checkOnly);}
				}
				break;
				case DIGIT_8:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("8", checkOnly);}
				}
				break;
			
				case DIGIT_9:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("9", checkOnly);}
				}
				break;
			
				// Channel stepping follows the same TV-extra rule as the digits.
				case CHANNEL_PLUS:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("c+", checkOnly);}
				}
				break;
			
				case CHANNEL_MINUS:
				{
					IRCodes ir;
					if (isUsingTVExtra) {ir = tv;}
					else  {ir = stb;}
					if (ir != null) {result = ir.playIR("c-", checkOnly);}
				}
				break;
	
				// Volume prefers the amplifier table and uses the TV only when no amplifier is
				// loaded; with neither loaded the result is false.
				case TV_VOLUME_PLUS:
				{
					IRCodes ir;
					if (amp != null) {ir = amp;}
					else {ir = tv;}
					if (ir != null) {result = ir.playIR("v+", checkOnly);}
				}
				break;
				
				case TV_VOLUME_MINUS:
				{
					IRCodes ir;
					if (amp != null) {ir = amp;}
					else {ir = tv;}
					if (ir != null) {result = ir.playIR("v-", checkOnly);}
				}
				break;
			
				case TV_VOLUME_MUTE:
				{
					// This local shadows the amp field, which is read explicitly through this.amp.
					IRCodes amp;
					if (this.amp != null) {amp = this.amp;}
					else {amp = tv;}
					if (amp != null) {result = amp.playIR("m", checkOnly);}
				}
				break;

				// Power and info for the TV always use the TV table, whatever the TV-extra flag
				// says.
				case TV_POWER:
				if (tv != null) {result = tv.playIR("p", checkOnly);}
				break;
				
				
				case TV_INFO:
					if (tv != null) {result = tv.playIR("i", checkOnly);}
					break;

				// Set-top box commands use only the set-top box table and never fall back to the
				// TV, even when the TV-extra flag is set.
				case STB_POWER:
					if (stb != null) {result = stb.playIR("p", checkOnly);}
				break;
								
				case STB_LIVE:
					if (stb != null) {result = stb.playIR("liv", checkOnly);}
					break;

				case STB_GUIDE:
					if (stb != null) {result = stb.playIR("gd", checkOnly);}
					break;

				case STB_PAGEUP:
					if (stb != null) {result = stb.playIR("pgup", checkOnly);}
				break;
				
				case STB_PAGEDN:
					if (stb != null) {result = stb.playIR("pgdn", checkOnly);}
				break;

				case STB_OK:
					if (stb != null) {result = stb.playIR("ok", checkOnly);}
				break;
				
				case STB_ENTER:
					if (stb != null) {result = stb.playIR("enter", checkOnly);}
				break;
				
				case STB_INFO:
					if (stb != null) {
						result = stb.playIR("i", checkOnly);
					}
				break;

				case STB_EXIT:
					if (stb != null) {
						result = stb.playIR("e", checkOnly);
					}
					break;

				case STB_LAST:
					if (stb != null) {
						result = stb.playIR("l", checkOnly);
					}
					break;

				case STB_UP:
					if (stb != null) {
						result = stb.playIR("up", checkOnly);
					}
					break;

				case STB_LEFT:
					if (stb != null) {
						result = stb.playIR("lt", checkOnly);
					}
					break;

				case STB_DOWN:
					if (stb != null) {
						result = stb.playIR("dn", checkOnly);
					}
					break;

				case STB_RIGHT:
					if (stb != null) {
						result = stb.playIR("rt", checkOnly);
					}
					break;

				case STB_RW:
					if (stb != null) {
						result = stb.playIR("rr", checkOnly);
					}
					break;

				case STB_PLAY:
					if (stb != null) {
						result = stb.playIR("pl", checkOnly);
					}
					break;

				case STB_FF:
					if (stb != null) {
						result = stb.playIR("ff", checkOnly);
					}
					break;

				case STB_PAUSE:
					if (stb != null) {
						result = stb.playIR("pa", checkOnly);
					}
					break;

				case STB_STOP:
					if (stb != null) {
						result = stb.playIR("st", checkOnly);
					}
					break;
					
				case STB_REC:
					if (stb != null) {
						result = stb.playIR("rc", checkOnly);
					}
					break;
					
				case STB_A:
					if (stb != null) {
						result = stb.playIR("A", checkOnly);
					}
					break;
					
				case STB_B:
					if (stb != null) {
						result = stb.playIR("B", checkOnly);
					}
					break;
					
				case STB_C:
					if (stb != null) {
						result = stb.playIR("C", checkOnly);
					}
					break;
					
				case STB_D:
					if (stb != null) {
						result = stb.playIR("D", checkOnly);
					}
					break;
					
				case STB_MENU:
					if (stb != null) {
						result = stb.playIR("mu", checkOnly);
					}
					break;
					
				case STB_SFF:
					if (stb != null) {
						result = stb.playIR("sff", checkOnly);
					}
					break;
					
				case STB_SRR:
					if (stb != null) {
						result = stb.playIR("srr", checkOnly);
					}
					break;
					
				case STB_VOD:
					if (stb != null) {
						result = stb.playIR("vod", checkOnly);
					}
					break;
					
				case STB_RTV:
					if (stb != null) {
						result = stb.playIR("rtv", checkOnly);
					}
					break;
					
				case STB_ITV:
					if (stb != null) {
						result = stb.playIR("itv", checkOnly);
					}
					break;
					
				case STB_LIST:
					if (stb != null) {
						result = stb.playIR("lis", checkOnly);
					}
					break;
					
				case STB_LANG:
					if (stb != null) {
						result = stb.playIR("lng", checkOnly);
					}
					break;
					
				case STB_HELP:
					if (stb != null) {
						result = stb.playIR("hp", checkOnly);
					}
					break;
					
				case STB_DVRRENT:
					if (stb != null) {
						result = stb.playIR("dvdb", checkOnly);
					}
					break;
					
				case STB_HOME:
					if (stb != null) {
						result = stb.playIR("hm", checkOnly);
					}
					break;
					
				case STB_FAV:
					if (stb != null) {
						result = stb.playIR("fav", checkOnly);
					}
					break;
					
				case STB_TV:
					if (stb != null) {
						result = stb.playIR("sttv", checkOnly);
					}
					break;
					
				// DVD commands go only to the DVD table. Several keys here ("pl", "ff", "rr",
				// "pa", "st", "rc", "up", "dn", "lt", "rt", "ok") match set-top box keys, but the
				// choice of table keeps them apart.
				case DVD_PL:
					if (dvd != null) {
						result = dvd.playIR("pl", checkOnly);
					}
				break;
				
				case DVD_F:
					if (dvd != null) {
						result = dvd.playIR("f", checkOnly);
					}
					break;

				case DVD_R:
					if (dvd != null) {
						result = dvd.playIR("r", checkOnly);
					}
					break;

				case DVD_FF:
					if (dvd != null) {
						result = dvd.playIR("ff", checkOnly);
					}
					break;

				case DVD_RR:
					if (dvd != null) {
						result = dvd.playIR("rr", checkOnly);
					}
					break;

				case DVD_PA:
					if (dvd != null) {
						result = dvd.playIR("pa", checkOnly);
					}
					break;

				case DVD_ST:
					if (dvd != null) {
						result = dvd.playIR("st", checkOnly);
					}
					break;
				case DVD_RC:
					if (dvd != null) {
						result = dvd.playIR("rc", checkOnly);
					}
					break;
					
				case DVD_UP:
					if (dvd != null) {
						result = dvd.playIR("up", checkOnly);
					}
					break;
					
				case DVD_DN:
					if (dvd != null) {
						result = dvd.playIR("dn", checkOnly);
					}
					break;
					
				case DVD_LT:
					if (dvd != null) {
						result = dvd.playIR("lt", checkOnly);
					}
					break;
					
				case DVD_RT:
					if (dvd != null) {
						result = dvd.playIR("rt", checkOnly);
					}
					break;
					
				case DVD_POWER:
					if (dvd != null) {
						result = dvd.playIR("p", checkOnly);
					}
					break;
					
				case DVD_M:
					if (dvd != null) {
						result = dvd.playIR("m", checkOnly);
					}
					break;
					
				case DVD_S:
					if (dvd != null) {
						result = dvd.playIR("s", checkOnly);
					}
					break;
					
				case DVD_Z:
					if (dvd != null) {
						result = dvd.playIR("z", checkOnly);
					}
					break;
					
				case DVD_O:
					if (dvd != null) {
						result = dvd.playIR("o", checkOnly);
					}
					break;
					
				case DVD_D:
					if (dvd != null) {
						result = dvd.playIR("d", checkOnly);
					}
					break;
					
				case DVD_OK:
					if (dvd != null) {
						result = dvd.playIR("ok", checkOnly);
					}
					break;
					
				case DVD_TT:
					if (dvd != null) {
						result = dvd.playIR("tt", checkOnly);
					}
					break;
					
				case DVD_SB:
					if (dvd != null) {
						result = dvd.playIR("sb", checkOnly);
					}
					break;
					
				// Amplifier power and info have no TV fallback, unlike volume and mute.
				case AMP_POWER:
					if (amp != null) {
						result = amp.playIR("p", checkOnly);
					}
				break;
				
				case AMP_INFO:
					if (amp != null) {
						result = amp.playIR("i", checkOnly);
					}
				break;

				// The noise code is looked up in the TV table only.
				case NOISE_CODE:
					if (tv != null) {
						result = tv.playIR("ns", checkOnly);
					}
				break;
			}
		}
		return result;
	}

	/**
	 * Offset and number are forwarded unchanged to the chosen table; a missing table gives false
	 * without a log entry.
	 */
	public boolean playChannelIR(int offset, int number) {
		boolean result = false;
		if (isWiredHeadsetOn()) 
		{
			IRCodes tv;
			if (isUsingTVExtra) {tv = this.tv;}
			else {tv = this.stb;}
			if (tv != null) {result = tv.playChannelIR(offset, number);}
		} 
		return result;
	}

	/**
	 * With checkHeadsetOn false the headset test is skipped, and a missing table is logged and
	 * yields false.
	 */
	public boolean playChannelIR(int offset, int number, boolean checkHeadsetOn) {
		boolean result = false;
		if (!checkHeadsetOn || isWiredHeadsetOn()) 
		{
			IRCodes ir;
			if (isUsingTVExtra) {ir = tv;}
			else {ir = stb;}
			if (ir == null) {
				Utils.log("BlinQ IR", "IRController.playChannelIR: device is null", true);
			} else {
				result = ir.playChannelIR(offset, number);
			}
		}
		return result;
	}

	/**
	 * No headset check here. All four power types send the same "p" key to the test table for the
	 * given id, TV volume plus sends "v+", and any other type returns false.
	 */
	public boolean playTestIR(IRPlaySignalType signalType, int ryzId) {
		boolean result = false;
		clearLastChannel();

		if (test != null) {
			switch(signalType) {
				case TV_POWER:
				case STB_POWER:
				case DVD_POWER:
				case AMP_POWER:
					result = test.playIR("p", ryzId);
					break;

				case TV_VOLUME_PLUS:
					result = test.playIR("v+", ryzId);
					break;

				default:
					break;
			}
		}
		return result;
	}

	/**
	 * The signal and device name go straight to the test table; with no test table loaded this
	 * logs and returns false.
	 */
	public boolean playTestIR(String signal, String deviceName) {
		boolean result;
		clearLastChannel();
		
		if (test == null) {
			Utils.log("BlinQ IR", "playTestIR: test table is null", true);
			result = false;
		} else {
			result = test.playIR(signal, deviceName);
		}
		return result;
	}
	
	/**
	 * Returns null when no test table is loaded, so callers must handle a null Integer before
	 * unboxing it.
	 */
	public Integer getId(String testModelName) {
		Integer result;
		if (test != null) {
			result = test.getId(testModelName);
		} else {
			result = null;
		}
		return result;
	}
	
	public String signalTypeToString(IRPlaySignalType type) {
		return type.toString();
	}
	
	/**
	 * Enum valueOf throws IllegalArgumentException for an unknown name and NullPointerException
	 * for null.
	 */
	public IRPlaySignalType signalTypeValueOf(String name) {
		return IRPlaySignalType.valueOf(name);
	}
	
    /**
     * Any nonzero flip is stored as 1, and a frequency of 0 becomes StbFrequency. For example, (0,
     * 80, 3, 10, -1, 5) stores flip 1, frequency 15000 and delay 10, then gain 80 sets IRWav
     * volume 0.8. Parameters are stored and IRWav re-initialised before the tables' wavs are
     * cleared, so cached waveforms built with the old settings are dropped.
     */
    public void setProperties(int stbFrequency, int gain, int numOfRepeats, int delayLength, int flip, int volumeAcceleration) {
    	IRCache.getDefault().storeParameters(flip==0?0:1, stbFrequency==0?StbFrequency:stbFrequency, delayLength);
    	setGain(gain);
    	IRWav.initParameters();
    	if (stb != null) {stb.clearWavs();}
    	if (tv != null) {tv.clearWavs();}
    	if (dvd != null) {dvd.clearWavs();}
    	if (amp != null) {amp.clearWavs();}
    }
	
    /**
     * The frequency is truncated to an int, so 38400.7 is stored as 38400. Gain is left as it is
     * here.
     */
    public void setProperties(float frequency, boolean flip) {
    	IRCache.getDefault().storeParameters(flip==true?1:0, (int)frequency);
    	IRWav.initParameters();
    	if (stb != null) {stb.clearWavs();}
    	if (tv != null) {tv.clearWavs();}
    	if (dvd != null) {dvd.clearWavs();}
    	if (amp != null) {amp.clearWavs();}
    }
    
    /**
     * Default frequency used when setProperties receives 0.
     */
    static final public int StbFrequency = 15000;

	
	/**
	 * These static getters read the live IRWav values rather than IRCache.
	 */
	public static int getFlip() {return IRWav.getFlip();}
	public static int getMarkFrequency() {return IRWav.getMarkFrequency();}
	public static int getDelayLength() {return IRWav.getDelayLength();}
	/**
	 * The delay is written to both the cache and IRWav so that stored and active values stay in
	 * step.
	 */
	public static void setDelayLength(int delayLength) {IRCache.getDefault().storeDelayLength(delayLength); IRWav.setDelayLength(delayLength);}
	public static boolean getLeadingZero() {return IRWav.getLeadingZero();}
	
	/**
	 * Reads the stored integer percentage from IRCache, not the volume set on IRWav.
	 */
	public int getGain() { return IRCache.getDefault().getGain();}
	/**
	 * Gain is a percentage: 75 is stored as 75 and applied as volume 0.75.
	 */
	public static void setGain(int gain) { IRCache.getDefault().storeGain(gain); IRWav.setVolume(((float)gain)/100);}
	/**
	 * The stored value is truncated, so 0.755 is stored as 75 while IRWav gets 0.755, and getGain
	 * then reports 75.
	 */
	public static void setFloatGain(float gain) { IRCache.getDefault().storeGain((int)(gain*100)); IRWav.setVolume(gain);}

	/**
	 * Both IRWav and the cache get the flag, so the active and stored values match.
	 */
	public static void setLeadingZero(boolean leadingZero) {IRWav.setLeadingZero(leadingZero); IRCache.getDefault().storeLeadingZero(leadingZero);}
	public static void setStreamVolumeMax() {IRWav.setStreamVolumeMax();}
	

	/**
	 * Returns false when Resolved has no Context, so every headset-gated play then returns false.
	 */
	public static boolean isWiredHeadsetOn() {
		boolean result = false;
		Context context = Resolved.getContext();
		if (context != null) {
		    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		    result = am.isWiredHeadsetOn();
	    }
	    return result;
	}

}
