/*
 * Shares one RFCOMM link between the Bluetooth screens and the emulation thread: connect stores
 * the streams and the run mode, and the emulator calls exchange once per frame while runMode is
 * not 0.
 */
package com.evmemex.game.bt;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/** The two-player link: one pad exchange a frame over the connected RFCOMM socket. */
public class BTRunIO {
	public static final UUID SERVICE_UUID = UUID.fromString("5c6a1d2e-8b3f-4e7a-9d10-2f4b6c8e0a13");

	/** 0 single, 1 host, 2 guest. */
	public static volatile int runMode = 0;

	private static BluetoothSocket socket;
	private static DataInputStream in;
	private static DataOutputStream out;

	/**
	 * The streams are stored before the volatile runMode, so a thread that reads runMode first
	 * never sees a nonzero mode with null streams.
	 */
	static void connect(BluetoothSocket connected, int mode) throws IOException {
		in = new DataInputStream(connected.getInputStream());
		out = new DataOutputStream(connected.getOutputStream());
		socket = connected;
		runMode = mode;
	}

	/** Sends the own pad and answers the peer's; a broken link goes back to single play. */
	public static int exchange(int ownPad) {
		try {
			out.writeInt(ownPad);
			out.flush();
			// Blocks until the peer's int arrives, so the two devices step their frames together.
			return in.readInt();
		} catch (IOException e) {
			runMode = 0;
			try {
				socket.close();
			} catch (IOException ignored) {
				// already gone
			}
			return 0;
		}
	}
}
