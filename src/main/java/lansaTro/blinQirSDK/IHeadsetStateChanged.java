/*
 * Callback told whether a headset is plugged, on each plug broadcast.
 */
package lansaTro.blinQirSDK;

public interface IHeadsetStateChanged
{
	void changed(boolean isOn);
}
