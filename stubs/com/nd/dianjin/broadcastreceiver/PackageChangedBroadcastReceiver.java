package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.webservice.RequestHelper;

/**
 * Part of the DianJin SDK stand-in: takes an activation result pushed by the ad service (extras
 * "result" and "points"), credits a success to the account and hands it to the listener.
 */
public class PackageChangedBroadcastReceiver extends BroadcastReceiver {
	private static AppActivatedListener listener;

	public static void setListener(AppActivatedListener activatedListener) {
		listener = activatedListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", DianJinPlatform.APP_ACTIVATED_ERROR);
		float points = intent.getFloatExtra("points", 0);
		if (result == DianJinPlatform.APP_ACTIVATED_SUCESS)
			RequestHelper.credit(points);
		if (listener != null)
			listener.onAppActivatedResponse(result, points);
	}
}
