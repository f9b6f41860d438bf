/*
 * Singleton front end that fetches device brands and models, stores each chosen device's IR codes
 * in named sets, and plays them through an IRController. getTypesList and getSTBList fetch power
 * codes and group them by id through setTestCodes. That hands the model names and their ids to the
 * controller, so sendTestCommand can play a model by name and loadCodesForDevice can turn that
 * name back into an id. loadCodesForDevice fetches the full code list, stores it in a set, and
 * pushes it to the controller only when that set is active; switching or removing sets reloads the
 * controller from the new active set. The first sharedInstance call must pass a non-null context,
 * because the constructor registers a receiver on it and starts a background fetch of phone
 * parameters.
 */
package lansaTro.blinQirSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansatro.mytvremote.comm.ryzserver.FetchBrands;
import com.lansatro.mytvremote.comm.ryzserver.FetchDVDInfo;
import com.lansatro.mytvremote.comm.ryzserver.FetchDVDPowerCodes;
import com.lansatro.mytvremote.comm.ryzserver.FetchDeviceInfo;
import com.lansatro.mytvremote.comm.ryzserver.FetchDevices;
import com.lansatro.mytvremote.comm.ryzserver.FetchPhoneParameters;
import com.lansatro.mytvremote.comm.ryzserver.FetchReceiverInfo;
import com.lansatro.mytvremote.comm.ryzserver.FetchReceiverPowerCodes;
import com.lansatro.mytvremote.comm.ryzserver.FetchTVAllInfo;
import com.lansatro.mytvremote.comm.ryzserver.FetchTVPowerCodes;
import com.lansatro.mytvremote.common.settings.SystemSettings;
import com.lansatro.mytvremote.ir.BasePowerCode;
import com.lansatro.mytvremote.ir.IRCode;
import com.lansatro.mytvremote.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lansaTro.IR.IRCache;
import lansaTro.IR.IRController;
import lansaTro.IR.IRWav;
import lansaTro.resolver.Resolver;

public class BlinQirSDK
{
	/**
	 * Built on the first sharedInstance call and returned by every later call.
	 */
	private static BlinQirSDK _me = null;
	/**
	 * Provider type for the STB branch of getTypesList, and for getSTBList when its providerType
	 * is null.
	 */
	public static final String DEFAULT_PROVIDER_TYPE = "cable";
	
	/**
	 * A non-null context replaces the stored one on every call, even after the instance exists; a
	 * null context keeps the last one given.
	 */
	public static BlinQirSDK sharedInstance(Context context)
	{
		if (context != null)
			_context = context;
		
		if (_me == null)
			_me = new BlinQirSDK();
		
		return _me;
	}
	
	/**
	 * Passes null, so the stored context is kept; only usable once an earlier call has supplied a
	 * context.
	 */
	protected static BlinQirSDK sharedInstance()
	{
		return sharedInstance(null);
	}
	
	protected static String getDefaultSetName()
	{
		return "__DEFAULT_SET__";
	}
	
	/**
	 * Returns the last non-null context given to sharedInstance, or null before any was given.
	 */
	public static Context getContext()
	{
		return _context;
	}
	
	/**
	 * Static so that the private constructor, which takes no arguments, can read the context that
	 * sharedInstance stored just before building the instance.
	 */
	private static Context _context = null;
	
	/**
	 * Receives the operation-to-CCF maps for each device type and the test codes for model
	 * listings, and plays them.
	 */
	private IRController _controller;
	/**
	 * Persists the named sets, each device chosen per type, and that device's stored codes.
	 */
	private IRSets _sets;
	
	/**
	 * True from the moment the background fetch is started until its thread ends; volatile so
	 * other threads see the reset made by that thread.
	 */
	private volatile boolean _gettingPhoneParameters = false;
	private HeadSetBroadCastReceiver _headsetReceiver = null;
	/**
	 * Null means headset plug events are received but not reported.
	 */
	private IHeadsetStateChanged _onHeadsetStateChanged = null;
	
	/**
	 * Inner, non-static class, so each event reads the outer instance's current listener.
	 */
	public class HeadSetBroadCastReceiver extends BroadcastReceiver
	{
		public HeadSetBroadCastReceiver()
		{
		}
		
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			// A string comparison equal to zero is string equality; the filter registered in the
			// constructor already limits deliveries to this action.
			if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0)
			{
				// The extra is 0 when unplugged and non-zero when plugged; a missing extra also
				// reads as 0 and is reported as off.
				int headSetState = intent.getIntExtra("state", 0);
				if (_onHeadsetStateChanged != null)
					_onHeadsetStateChanged.changed(headSetState == 0 ? false : true);
			}
		} // end onReceive
	} // end class HeadSetBroadCastReceiver
	
	
	/**
	 * Registration, settings init and the background thread come first; the controller and sets
	 * are built after, and the active set's stored codes are loaded last.
	 */
	private BlinQirSDK()
	{
		// Binds both interfaces to Settings in the default Resolver before any fetch runs.
		Resolver.getDefault().addClass(IServerURL.class, Settings.class);
		Resolver.getDefault().addClass(IContext.class, Settings.class);
		
		// SystemSettings holds the IR cache's path, so it is set up before the phone-parameter
		// thread, which runs on its own and can overlap the rest of this setup, stores into the cache.
		SystemSettings.getInstance().init(_context);
		
		//set the phone parameters in background
		setPhoneParametersOnBackground(false);
		
		_controller = new IRController();
		_sets = new IRSets(_context);
		_headsetReceiver = new HeadSetBroadCastReceiver();
		// Registered here, unregistered in finalize.
		_context.registerReceiver(_headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		// If there is no active set, loadIRCodes only clears the controller.
		loadIRCodes(_sets.getActive());
	}
	
	/**
	 * Unregisters the headset receiver registered in the constructor, then runs the default
	 * finalization.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		_context.unregisterReceiver(_headsetReceiver);
		super.finalize();
	}
	
	/**
	 * Calls clearButParameters first, then copies each device type's stored codes from the set
	 * into the controller. Types with no stored codes stay empty, and a null set leaves the
	 * controller with nothing loaded.
	 */
	private void loadIRCodes(IRSet set)
	{
		_controller.clearButParameters();
		
		if (set != null)
		{
			for (BlinQirDeviceType type : BlinQirDeviceType.values())
			{
				List<IRCode> codes = set.getIRCodes(type, _context);
				
				if (codes != null)
				{
					setIRCodes(type, codes);
				}
			}
		}
	}
	
	/**
	 * Stores the URL through Settings using the stored context.
	 */
	public void setServerBaseURL(String serverBaseURL)
	{
		Settings.setServerBaseURL(_context, serverBaseURL);
		// Cached wavs are dropped and the active set's stored codes loaded again, while phone
		// parameters are kept.
		loadIRCodes(_sets.getActive());
	}
	
	/**
	 * Returns null when the fetch gives nothing; the names returned are meant as the brand
	 * argument of getTypesList.
	 */
	public List<String> getBrandList(BlinQirDeviceType deviceType)
	{
		FetchBrands data = FetchBrands.getData(_context, deviceType.toString());
		
		return (data != null ? data.getBrands() : null);
	}
	
	/**
	 * STB looks up devices with the brand as provider under DEFAULT_PROVIDER_TYPE; the other types
	 * fetch power codes by brand. A failed fetch returns null at once. Otherwise the grouped model
	 * names are returned, and these are the names sendTestCommand and the name-based
	 * loadCodesForDevice accept.
	 */
	public List<String> getTypesList(BlinQirDeviceType deviceType, String brand)
	{
		ArrayList<String> retArray = null;
		ArrayList<? extends BasePowerCode> codes = null;
		
		switch (deviceType)
		{
		case STB:
		{
			FetchDevices data = FetchDevices.getData(_context, brand, DEFAULT_PROVIDER_TYPE);
			
			if (data != null)
			{
				codes = data.getDevices();
			}
			else
				return retArray;
			
			break;
		}
		case TV:
		{
			FetchTVPowerCodes data = FetchTVPowerCodes.getData(_context, brand);
			if (data != null)
			{
				codes = data.getTvsPowerCodes();
			}
			else
				return retArray;
			
			break;
		}
		case AMP:
		{
			FetchReceiverPowerCodes data = FetchReceiverPowerCodes.getData(_context, brand);
			if (data != null)
			{
				codes = data.getReceiverPowerCodes();
			}
			else
				return retArray;
			
			break;
		}
		case DVD:
		{
			FetchDVDPowerCodes data = FetchDVDPowerCodes.getData(_context, brand);
			if (data != null)
			{
				codes = data.getDVDPowerCodes();
			}
			else
				return retArray;
			
			break;
		}
		}
		
		if (codes != null)
		{
			// Set-top boxes keep their fetched names; other types get generated names such as
			// Type01.
			retArray = setTestCodes(codes, (deviceType == BlinQirDeviceType.STB) ? true : false);
		}
		
		return retArray;
	}
	
	/**
	 * Walks the codes in order and starts a new group whenever the parsed id differs from the
	 * previous code's id, so codes sharing an id must be adjacent. Example, non-STB, ids 12,12,30:
	 * names Type01 for 12 and Type02 for 30, with codesPerId holding two operations under 12 and
	 * one under 30. An id seen again later starts a second group that overwrites the first in
	 * codesPerId and adds another name. Within a group, a repeated operation keeps the later CCF.
	 */
	private ArrayList<String> setTestCodes(ArrayList<? extends BasePowerCode> codes, boolean isSTB)
	{
		if (codes != null)
		{
			ArrayList<String> models = new ArrayList<String>();
			HashMap<Integer, HashMap<String, String>> codesPerId = new HashMap<Integer, HashMap<String, String>>();
			HashMap<String, Integer> idPerName = new HashMap<String, Integer>();
			int num = 1;
			
			Integer id = null;
			HashMap<String, String> ccfPerCodeName = null;
			for (BasePowerCode c : codes)
			{
				// A non-numeric id makes parseInt throw, and the exception leaves this method.
				Integer idC = Integer.parseInt(c.getRyzID());
				if (!idC.equals(id))
				{
					// id is null only before the first group, so nothing is stored on the first
					// pass.
					if (id != null)
					{
						codesPerId.put(id, ccfPerCodeName);
					}
					
					id = idC;
					
					String name;
					
					if (isSTB)
					{
						name = c.getName();
					}
					else
					{
						// num counts groups from 1, so names follow listing order.
						name = getTypeString(num++);
					}
					
					models.add(name);
					idPerName.put(name, id);
					
					ccfPerCodeName = new HashMap<String, String>();
				}
				
				ccfPerCodeName.put(c.getIRCode().getOpperation(), c.getIRCode().getCcf());
			}
			
			// Stores the last open group. An empty list leaves id null, so empty maps go to the
			// controller and an empty list is returned.
			if (id != null)
			{
				codesPerId.put(id, ccfPerCodeName);
			}
			
			_controller.setTestCodes(codesPerId, idPerName);
			
			return models;
		}
		
		return null;
	}
	
	/**
	 * Pads to two digits: 7 gives Type07, 12 gives Type12, and 100 gives Type100.
	 */
	private String getTypeString(int num)
	{
		return num < 10 ? "Type0" + String.valueOf(num) : "Type" + String.valueOf(num);
	}
	
	/**
	 * Same grouping as the STB branch of getTypesList, but with a caller-chosen provider type;
	 * returns null when the fetch or its device list is null.
	 */
	public List<String> getSTBList(String provider, String providerType)
	{
		ArrayList<String> retArray = null;
		
		if (providerType == null)
			providerType = DEFAULT_PROVIDER_TYPE;
		
		FetchDevices data = FetchDevices.getData(_context, provider, providerType);
		
		if (data != null)
		{
			ArrayList<? extends BasePowerCode> codes = data.getDevices();
			
			if (codes == null)
			{
				Utils.log("BlinQ IR", "getSTBList: issue while loading", true);
			}
			else
			{
				Utils.log("BlinQ IR", "getSTBList: loaded " + codes.size() + " codes", false);
				
			}
			
			if (codes != null)
			{
				retArray = setTestCodes(codes, true);
			}
		}
		
		return retArray;
		
	}
	
	/**
	 * Resolves the name through the ids the controller received in setTestCodes, so only names
	 * from a getTypesList or getSTBList listing are found. An unknown name gives SDK_NOT_READY
	 * without any fetch.
	 */
	public BlinQirReturnCode loadCodesForDevice(BlinQirDeviceType deviceType, String deviceName, String setName)
	{
		BlinQirReturnCode ret;
		
		Integer id = _controller.getId(deviceName);
		
		if (id == null)
		{
			Utils.log("BlinQ IR", "SDK is not ready: Unknown device name", true);
			ret = BlinQirReturnCode.SDK_NOT_READY;
		}
		else
			ret = loadCodesForDevice(deviceType, String.valueOf(id), deviceName, setName);
		
		return ret;
	}
	
	/**
	 * A null setName means the active set, and an unknown set gives WRONG_PARAMETER before any
	 * fetch. On success the device and its codes are stored in the set, and the controller is
	 * updated only when that set is the active one. Inactive sets reach the controller later,
	 * through loadIRCodes, when they become active. A failed fetch gives CONNECTIVITY_ERROR and
	 * leaves the set unchanged.
	 */
	public BlinQirReturnCode loadCodesForDevice(BlinQirDeviceType deviceType, String ryzId, String deviceName, String setName)
	{
		BlinQirReturnCode ret;
		
		IRSet activeSet = _sets.getActive();
		
		if (setName == null)
		{
			setName = activeSet.getName();
		}
		
		IRSet set = _sets.getSet(setName);
		
		if (set == null)
		{
			Utils.log("BlinQ IR", "loadCodesForDevice: unknown set name", true);
			return BlinQirReturnCode.WRONG_PARAMETER;
		}
		
		List<IRCode> codes = null;
		
		switch (deviceType)
		{
		case STB:
		{
			FetchDeviceInfo data = FetchDeviceInfo.getData(_context, ryzId, false);
			
			if (data != null)
			{
				codes = data.getCodes();
			}
			
			break;
		}
		case TV:
		{
			FetchTVAllInfo data = FetchTVAllInfo.getData(_context, ryzId, false);
			
			if (data != null)
			{
				codes = data.getTVIRCodes();
			}
			
			break;
		}
		case AMP:
		{
			FetchReceiverInfo data = FetchReceiverInfo.getData(_context, ryzId, false);
			
			if (data != null)
			{
				codes = data.getReceiverCodes();
			}
			
			break;
		}
		case DVD:
		{
			FetchDVDInfo data = FetchDVDInfo.getData(_context, ryzId, false);
			
			if (data != null)
			{
				codes = data.getDVDCodes();
			}
			
			break;
		}
		}
		
		if (codes != null)
		{
			Utils.log("BlinQ IR", "loadCodesForDevice: loaded " + codes.size() + " codes", false);
			_sets.setDevice(setName, deviceType, String.valueOf(ryzId), deviceName, _context);
			set.setIRCodes(deviceType, codes, _context);
			
			// Compared by name, because setName may have been given explicitly and still name the
			// active set.
			if (activeSet.getName().equals(setName))
			{
				setIRCodes(deviceType, codes);
			}
			ret = BlinQirReturnCode.SUCCESS;
		}
		else
		{
			Utils.log("BlinQ IR", "loadCodesForDevice: issue while loading", true);
			ret = BlinQirReturnCode.CONNECTIVITY_ERROR;
		}
		
		return ret;
	}
	
	/**
	 * Builds an operation-to-CCF map, where a repeated operation keeps the last CCF, and registers
	 * it under the device type's lowercase key, such as "tv".
	 */
	private void setIRCodes(BlinQirDeviceType deviceType, List<IRCode> codes)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		
		for (IRCode c : codes)
		{
			map.put(c.getOpperation(), c.getCcf());
		}
		
		_controller.setCodes(deviceType.toString(), map);
	}
	
	/**
	 * Plays the command from the test codes registered under the model name; a false result from
	 * the controller becomes UNKNOWN_ERROR.
	 */
	public BlinQirReturnCode sendTestCommand(String deviceName, BlinQirSignalType command)
	{
		BlinQirReturnCode ret = BlinQirReturnCode.SUCCESS;
		
		if (!_controller.playTestIR(command.toString(), deviceName))
			ret = BlinQirReturnCode.UNKNOWN_ERROR;
		
		return ret;
	}
	
	/**
	 * Plays from the codes loaded for the type's key; a false result becomes UNKNOWN_ERROR.
	 */
	public BlinQirReturnCode sendIRCommand(BlinQirDeviceType deviceType, BlinQirSignalType command)
	{
		BlinQirReturnCode ret = BlinQirReturnCode.SUCCESS;
		
		if (!_controller.playIR(deviceType.toString(), command.toString()))
			ret = BlinQirReturnCode.UNKNOWN_ERROR;
		
		return ret;
	}
	
	/**
	 * With overidePadding the digits are sent as given. Otherwise the string is parsed to an int,
	 * so "007" becomes 7 and a non-numeric string throws NumberFormatException. A false result
	 * from the controller becomes UNKNOWN_ERROR.
	 */
	public BlinQirReturnCode sendChannel(String channelNum, boolean overidePadding)
	{
		BlinQirReturnCode ret = BlinQirReturnCode.SUCCESS;
		
		boolean success;
		
		if (overidePadding)
			success = _controller.playNumericString(channelNum, false);
		else
			success = _controller.playChannelIR(100, Integer.parseInt(channelNum), false);
		
		if (!success)
			ret = BlinQirReturnCode.UNKNOWN_ERROR;
		
		return ret;
	}
	
	/**
	 * Returns true whatever the type.
	 */
	public boolean isSDKReady(BlinQirDeviceType deviceType)
	{
		return true;
	}
	
	public boolean isDongleConnected()
	{
		return IRController.isWiredHeadsetOn();
	}
	
	/**
	 * Reports SUCCESS regardless of what IRSets does with the name.
	 */
	public BlinQirReturnCode createSet(String name)
	{
		_sets.createSet(name, _context);
		return BlinQirReturnCode.SUCCESS;
	}
	
	/**
	 * An unknown name gives WRONG_PARAMETER. The controller is reloaded only when the active set's
	 * id changes, so choosing the current set keeps the loaded codes.
	 */
	public BlinQirReturnCode setActiveSet(String name)
	{
		BlinQirReturnCode ret;
		IRSet oldActive = _sets.getActive();
		if (!_sets.setActive(name, _context))
		{
			ret = BlinQirReturnCode.WRONG_PARAMETER;
		}
		else
		{
			IRSet newActive = _sets.getActive();
			
			if (oldActive.getId() != newActive.getId())
			{
				loadIRCodes(newActive);
			}
			
			ret = BlinQirReturnCode.SUCCESS;
		}
		
		return ret;
	}
	
	public String getActiveSetName()
	{
		return _sets.getActive().getName();
	}
	
	/**
	 * If removal changes which set is active, the new active set's codes are loaded into the
	 * controller.
	 */
	public BlinQirReturnCode removeSet(String name)
	{
		BlinQirReturnCode ret;
		
		IRSet oldActive = _sets.getActive();
		
		if (!_sets.removeSet(name, _context))
		{
			ret = BlinQirReturnCode.WRONG_PARAMETER;
		}
		else
		{
			IRSet newActive = _sets.getActive();
			
			if (oldActive.getId() != newActive.getId())
			{
				loadIRCodes(newActive);
			}
			
			ret = BlinQirReturnCode.SUCCESS;
		}
		
		return ret;
	}
	
	public List<String> getSetList()
	{
		return _sets.getSetNames();
	}
	
	public void changeSetName(String oldName, String newName)
	{
		_sets.renameSet(oldName, newName, _context);
	}
	
	public void changeSetName(String newName)
	{
		_sets.renameSet(newName, _context);
	}
	
	/**
	 * Returns the configured device's name, or null when the set is unknown or has no device of
	 * that type; a null setName means the active set.
	 */
	public String isDeviceConfiguredForSet(String setName, BlinQirDeviceType type)
	{
		IRSet set;
		String s = null;
		
		if (setName != null)
			set = _sets.getSet(setName);
		else
			set = _sets.getActive();
		
		if (set != null)
		{
			IRDevice device = set.getDevice(type);
			if (device != null)
			{
				s = device.getName();
			}
		}
		
		return s;
	}
	
	/**
	 * A null setName returns the active set.
	 */
	public IRSet getSet(String setName)
	{
		return setName != null ? _sets.getSet(setName) : _sets.getActive();
	}
	
	/**
	 * Clears the controller and all sets, then refetches phone parameters with force on the
	 * calling thread, not on a background thread as at construction.
	 */
	public void resetAllSettings()
	{
		_controller.clear();
		_sets.clear(_context);
		setPhoneParameters(true);
	}
	
	/**
	 * Clears the controller and every set's stored codes, refetches phone parameters with force,
	 * then refetches the codes of each configured device in every set. Result codes are discarded,
	 * so a device whose fetch fails is left with no codes.
	 */
	public void refreshCodes()
	{
		_controller.clear();
		_sets.clearIRCodes(_context);
		setPhoneParameters(true);
		
		for (IRSet set : _sets.getSets())
		{
			reloadCodesForDevice(BlinQirDeviceType.STB, set);
			reloadCodesForDevice(BlinQirDeviceType.TV, set);
			reloadCodesForDevice(BlinQirDeviceType.DVD, set);
			reloadCodesForDevice(BlinQirDeviceType.AMP, set);
		}
	}
	
	/**
	 * Uses the stored device id and set name, so no prior model listing is needed.
	 */
	private void reloadCodesForDevice(BlinQirDeviceType deviceType, IRSet set)
	{
		IRDevice device = set.getDevice(deviceType);
		if (device != null)
			loadCodesForDevice(deviceType, device.getId(), device.getName(), set.getName());
	}
	
	/**
	 * These setters change static IRController settings; only setIREncoding acts on this SDK's
	 * controller instance.
	 */
	public void shouldSendLeadingZeros(boolean shouldSend)
	{
		IRController.setLeadingZero(shouldSend);
	}
	
	public void setDelayBetweenDigits(int delayInMsec)
	{
		IRController.setDelayLength(delayInMsec);
	}
	
	public void setIRGainControl(float gain)
	{
		IRController.setFloatGain(gain);
	}
	
	public void setIREncoding(float freq, boolean flipSignal)
	{
		_controller.setProperties(freq, flipSignal);
	}
	
	/**
	 * The IR_CHANGED preference records that a fetch succeeded, so later unforced calls skip the
	 * fetch. A null fetch result leaves the parameters and the flag unchanged.
	 */
	private void setPhoneParameters(boolean force)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
		boolean changed = preferences.getBoolean("IR_CHANGED", false);
		
		if (force || !changed)
		{
			FetchPhoneParameters data = FetchPhoneParameters.getData(_context);
			if (data != null)
			{
				// update parameters
				IRCache.getDefault().storeParameters(data.getFlip(), data.getMarkFreq());
				IRController.setGain(data.getGain());
				IRWav.initParameters();
				
				SharedPreferences.Editor editor = preferences.edit();
				// Set only after the parameters are stored; commit writes synchronously.
				editor.putBoolean("IR_CHANGED", true);
				editor.commit();
			}
		}
	}
	
	/**
	 * The flag is set before the thread starts, so it is already true when this method returns.
	 */
	private void setPhoneParametersOnBackground(final boolean force)
	{
		_gettingPhoneParameters = true;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Any Exception is swallowed, so the flag reset below still runs.
				try
				{
					setPhoneParameters(force);
				}
				catch (Exception e)
				{
				}
				
				_gettingPhoneParameters = false;
			}
		}).start();
	}
	
	/**
	 * Replaces the listener; passing null stops reports from the receiver.
	 */
	public void setOnHeadsetStateChanged(IHeadsetStateChanged headsetStateChangeListener)
	{
		_onHeadsetStateChanged = headsetStateChangeListener;
	}
	
	/**
	 * toString gives the lowercase key used for controller codes, playIR and brand fetches;
	 * loadIRCodes iterates values() in declaration order.
	 */
	public enum BlinQirDeviceType
	{
		STB
				{
					public String toString()
					{
						return "stb";
					}
				},
		TV
				{
					public String toString()
					{
						return "tv";
					}
				},
		AMP
				{
					public String toString()
					{
						return "amp";
					}
				},
		DVD
				{
					public String toString()
					{
						return "dvd";
					}
				}
	}
	
	public enum BlinQirReturnCode
	{
		WRONG_PARAMETER,
		CONNECTIVITY_ERROR,
		UNSUPPORTED_COMMAND,
		UNKNOWN_ERROR,
		SDK_NOT_READY,
		SUCCESS
	}
	
	/**
	 * toString gives the operation key that the controller matches against the operations stored
	 * from IRCode.getOpperation.
	 */
	public enum BlinQirSignalType
	{
		DIGIT_0
				{
					public String toString()
					{
						return "0";
					}
				},
		DIGIT_1
				{
					public String toString()
					{
						return "1";
					}
				},
		DIGIT_2
				{
					public String toString()
					{
						return "2";
					}
				},
		DIGIT_3
				{
					public String toString()
					{
						return "3";
					}
				},
		DIGIT_4
				{
					public String toString()
					{
						return "4";
					}
				},
		DIGIT_5
				{
					public String toString()
					{
						return "5";
					}
				},
		DIGIT_6
				{
					public String toString()
					{
						return "6";
					}
				},
		DIGIT_7
				{
					public String toString()
					{
						return "7";
					}
				},
		DIGIT_8
				{
					public String toString()
					{
						return "8";
					}
				},
		DIGIT_9
				{
					public String toString()
					{
						return "9";
					}
				},
		CHANNEL_PLUS
				{
					public String toString()
					{
						return "c+";
					}
				},
		CHANNEL_MINUS
				{
					public String toString()
					{
						return "c-";
					}
				},
		VOL_PLUS
				{
					public String toString()
					{
						return "v+";
					}
				},
		VOL_MINUS
				{
					public String toString()
					{
						return "v-";
					}
				},
		VOL_MUTE
				{
					public String toString()
					{
						return "m";
					}
				},
		POWER
				{
					public String toString()
					{
						return "p";
					}
				},
		INFO
				{
					public String toString()
					{
						return "i";
					}
				},
		GUIDE
				{
					public String toString()
					{
						return "gd";
					}
				},
		OK
				{
					public String toString()
					{
						return "ok";
					}
				},
		EXIT
				{
					public String toString()
					{
						return "e";
					}
				},
		LAST
				{
					public String toString()
					{
						return "l";
					}
				},
		UP
				{
					public String toString()
					{
						return "up";
					}
				},
		LEFT
				{
					public String toString()
					{
						return "lt";
					}
				},
		DOWN
				{
					public String toString()
					{
						return "dn";
					}
				},
		RIGHT
				{
					public String toString()
					{
						return "rt";
					}
				},
		REWIND
				{
					public String toString()
					{
						return "rr";
					}
				},
		F_FORWARD
				{
					public String toString()
					{
						return "ff";
					}
				},
		PLAY
				{
					public String toString()
					{
						return "pl";
					}
				},
		PAUSE
				{
					public String toString()
					{
						return "pa";
					}
				},
		STOP
				{
					public String toString()
					{
						return "st";
					}
				},
		RECORD
				{
					public String toString()
					{
						return "rec";
					}
				},
		S_FORWARD
				{
					public String toString()
					{
						return "sff";
					}
				},
		S_REWIND
				{
					public String toString()
					{
						return "srr";
					}
				},
		MENU
				{
					public String toString()
					{
						return "mu";
					}
				},
		SETUP
				{
					public String toString()
					{
						return "dvd_s";
					}
				},
		ZOOM
				{
					public String toString()
					{
						return "dvd_z";
					}
				},
		OPEN
				{
					public String toString()
					{
						return "dvd_o";
					}
				},
		DISPLAY
				{
					public String toString()
					{
						return "dvd_d";
					}
				},
		TITLE
				{
					public String toString()
					{
						return "dvd_tt";
					}
				},
		SUBTITLES
				{
					public String toString()
					{
						return "dvd_sb";
					}
				},
		STB_A
				{
					public String toString()
					{
						return "A";
					}
				},
		STB_B
				{
					public String toString()
					{
						return "B";
					}
				},
		STB_C
				{
					public String toString()
					{
						return "C";
					}
				},
		STB_D
				{
					public String toString()
					{
						return "D";
					}
				},
		LIST
				{
					public String toString()
					{
						return "lis";
					}
				},
		VOD
				{
					public String toString()
					{
						return "vod";
					}
				},
		INTERACTIVE
				{
					public String toString()
					{
						return "itv";
					}
				},
		DVRRENT
				{
					public String toString()
					{
						return "dvdb";
					}
				},
		HELP
				{
					public String toString()
					{
						return "hp";
					}
				},
		FAV
				{
					public String toString()
					{
						return "fav";
					}
				},
		LIVE
				{
					public String toString()
					{
						return "liv";
					}
				},
		HOME
				{
					public String toString()
					{
						return "hm";
					}
				},
		PAGEUP
				{
					public String toString()
					{
						return "pgup";
					}
				},
		PAGEDN
				{
					public String toString()
					{
						return "pgdn";
					}
				},
		STB_TV
				{
					public String toString()
					{
						return "sttv";
					}
				}
	}
	
}
