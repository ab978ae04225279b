/*
 * Lets the player pick a paired device and join it as the guest. Connecting blocks, so it runs on
 * a fresh thread. On success, BTRunIO takes the socket in mode 2, and play swaps this screen for
 * the game on the UI thread. On failure, a toast appears and the list stays up for another try.
 * ServerSocketActivity reuses the static helpers.
 */
package com.evmemex.game.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evmemex.doubledr.R;
import com.evmemex.game.emulator.EmuActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Joins a two-player game: lists the paired devices and connects to the one tapped, playing as pad 2. */
public class ClientSocketActivity extends Activity {

	/** The adapter when Bluetooth is on; else a toast, the activity finishes and the answer is null. */
	static BluetoothAdapter enabledAdapter(Activity activity) {
		// getDefaultAdapter gives null on a device without Bluetooth, which is handled the same as
		// Bluetooth being off.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled())
			return adapter;
		Toast.makeText(activity, R.string.bt_off, Toast.LENGTH_SHORT).show();
		activity.finish();
		return null;
	}

	/** Once the link is up: the game screen opens in place of this one. */
	static void play(Activity activity) {
		activity.runOnUiThread(() -> {
			activity.startActivity(new Intent(activity, EmuActivity.class));
			activity.finish();
		});
	}

	/**
	 * leave chooses whether the screen closes: the guest passes false so it can pick another
	 * device, and the host passes true because it has nothing left to wait for.
	 */
	static void fail(Activity activity, boolean leave) {
		Toast.makeText(activity, R.string.bt_failed, Toast.LENGTH_SHORT).show();
		if (leave)
			activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothAdapter adapter = enabledAdapter(this);
		if (adapter == null)
			return;
		// Copied into a list so that a tapped position maps to the device whose name sits at the
		// same index.
		List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
		List<String> names = new ArrayList<>();
		for (BluetoothDevice device : devices)
			names.add(device.getName());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener((parent, view, position, id) -> connect(devices.get(position)));
		setContentView(list);
	}

	private void connect(BluetoothDevice device) {
		new Thread() {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BTRunIO.SERVICE_UUID);
					socket.connect();
					BTRunIO.connect(socket, 2);
					play(ClientSocketActivity.this);
				} catch (IOException e) {
					// Toasts must be made on the UI thread, not on this worker thread.
					runOnUiThread(() -> fail(ClientSocketActivity.this, false));
				}
			}
		}.start();
	}
}
