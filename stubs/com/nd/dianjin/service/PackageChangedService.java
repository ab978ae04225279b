/*
 * Registers the receiver for DianJinPlatform.ACTION broadcasts while the service is alive, and
 * refuses binding by returning null.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

/** Part of the DianJin SDK stand-in: while it runs, activation results reach the receiver. */
public class PackageChangedService extends Service {
	private final PackageChangedBroadcastReceiver receiver = new PackageChangedBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(DianJinPlatform.ACTION), RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
