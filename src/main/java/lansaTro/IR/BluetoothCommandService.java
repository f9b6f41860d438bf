/*
 * A lazily created, process-wide single instance holding the chosen Bluetooth device and a
 * connection state. Every accessor is synchronized, so a connect call on one thread is seen by
 * getState on another.
 */
package lansaTro.IR;

import android.bluetooth.BluetoothDevice;

/**
 * Connection to a Bluetooth IR blaster. Nothing sends through it yet, so it only keeps the state.
 */
public class BluetoothCommandService {
	/**
	 * State codes returned by getState.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static BluetoothCommandService _default;

	private int _state = STATE_NONE;
	private BluetoothDevice _device;

	public static synchronized BluetoothCommandService getDefault() {
		// Created on first call under the class lock, so concurrent first calls still share one
		// instance.
		if (_default == null)
			_default = new BluetoothCommandService();
		return _default;
	}

	public synchronized int getState() {
		return _state;
	}

	public synchronized void connect(BluetoothDevice device) {
		_device = device;
		// connect records the device and moves the state to STATE_CONNECTING.
		_state = STATE_CONNECTING;
	}
}
