package lansaTro.IR;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import com.lansatro.mytvremote.ui.BaseScreen;

public class BTConnector {

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	private BluetoothAdapter _adapter = null;

	public void connect() {
		final Activity activity = BaseScreen.getTopActivity();
		if(activity == null) {
			return;
		}
		
		// Runs on the UI thread because it starts activities for results.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Get local Bluetooth adapter
				_adapter = BluetoothAdapter.getDefaultAdapter();

				// If the adapter is null, then Bluetooth is not supported
				if (_adapter == null) {
					return;
				}

				// If BT is not on, request that it be enabled.
				if (!_adapter.isEnabled()) {
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					activity.startActivityForResult(enableIntent,
							REQUEST_ENABLE_BT);
				} else {
					// When connected, the service is left as is and no device list opens.
					if (BluetoothCommandService.getDefault().getState() == BluetoothCommandService.STATE_CONNECTED) {
						return;
					}

					// Launch the DeviceListActivity to see devices and do scan
					Intent serverIntent = new Intent(activity,
							DeviceListActivity.class);
					// This static reference lets DeviceListActivity reach this connector.
					DeviceListActivity._btConnector = BTConnector.this;
					activity.startActivityForResult(serverIntent,
							REQUEST_CONNECT_DEVICE);
				}
			}
		});
	}

	/**
	 * _adapter is set only inside connect, so this must follow a connect call that found an
	 * adapter.
	 */
	public void deviceChoosingResult(int resultCode, String address) {
		if (resultCode == Activity.RESULT_OK) {
			Log.d("Bluetooth", "onActivityResult 1");
			// Get the BluetoothDevice object
			BluetoothDevice device = _adapter.getRemoteDevice(address);
			Log.d("Bluetooth", "onActivityResult 2");
			// Attempt to connect to the device
			BluetoothCommandService.getDefault().connect(device);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Other request codes, including the enable request, are ignored.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				Log.d("Bluetooth", "onActivityResult 0");
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				Log.d("Bluetooth", "onActivityResult 1");
				BluetoothDevice device = _adapter.getRemoteDevice(address);
				Log.d("Bluetooth", "onActivityResult 2");
				// Attempt to connect to the device
				BluetoothCommandService.getDefault().connect(device);
			}
			break;
		}
	}
}
