/*
 * An Activity that publishes the intent extra key for a device address and holds a static
 * BTConnector field.
 */
package lansaTro.IR;

import android.app.Activity;

/**
 * Picks a Bluetooth device; returns its MAC address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	static BTConnector _btConnector;
}
