/*
 * Shows a waiting text and listens for one RFCOMM connection on the shared service UUID. accept
 * blocks on a worker thread. When a peer arrives, BTRunIO takes the socket as host, mode 1, and
 * the game screen replaces this one; onDestroy then closes the listener.
 */
package com.evmemex.game.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.os.Bundle;
import android.widget.TextView;

import com.evmemex.doubledr.R;

import java.io.IOException;

/** Hosts a two-player game: waits over RFCOMM for the other player, then plays as pad 1. */
public class ServerSocketActivity extends Activity {
	/**
	 * Left package-visible; the tests reach it to simulate an incoming connection.
	 */
	BluetoothServerSocket serverSocket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothAdapter adapter = ClientSocketActivity.enabledAdapter(this);
		if (adapter == null)
			return;
		TextView text = new TextView(this);
		text.setText(R.string.bt_wait);
		setContentView(text);
		try {
			// If listening fails, a toast appears and the screen closes, and serverSocket stays
			// null, which onDestroy checks.
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(getString(R.string.app_name), BTRunIO.SERVICE_UUID);
		} catch (IOException e) {
			ClientSocketActivity.fail(this, true);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					BTRunIO.connect(serverSocket.accept(), 1); // onDestroy stops the listening
					ClientSocketActivity.play(ServerSocketActivity.this);
				} catch (IOException e) {
					if (!isFinishing()) // else the player left and onDestroy closed the socket
						runOnUiThread(() -> ClientSocketActivity.fail(ServerSocketActivity.this, true));
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException ignored) {
			// nothing left to close
		}
	}
}
