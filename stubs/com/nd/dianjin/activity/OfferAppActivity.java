package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.evmemex.doubledr.R;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.OfferWallStateListener;

/**
 * Part of the DianJin SDK stand-in: the offer wall's screen, plain, since the ad service that fills
 * it can't be had. It takes the orientation it is given and tells its listener when it starts and closes.
 */
public class OfferAppActivity extends Activity {
	private static OfferWallStateListener listener;

	public static void setActivityListener(OfferWallStateListener stateListener) {
		listener = stateListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean landscape = getIntent().getIntExtra("oriention", 0) == 0; // LANDSCAPE's ordinal
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView text = new TextView(this);
		text.setText(R.string.offer_wall);
		setContentView(text);
		if (listener != null)
			listener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null)
			listener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
	}
}
