/*
 * Receives DianJin app-activation results. On success it shows a toast, logs an event and adds the
 * reward to the player's points, saving them at once.
 */
package com.evmemex.game.third;

import android.widget.Toast;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.stats.agent.Analytics;

final class DianjinActivatedListener implements AppActivatedListener{
	final Dianjin dianjin;
	DianjinActivatedListener(Dianjin dianjin){
		this.dianjin = dianjin;
	}
	@Override
	public void onAppActivatedResponse(int code, Float point) {

		// Only APP_ACTIVATED_SUCESS credits points; any other code is only logged.
		switch (code) {
		case DianJinPlatform.APP_ACTIVATED_SUCESS:
			Toast.makeText(dianjin.context, dianjin.context.getString(R.string.ads_get) + point, Toast.LENGTH_SHORT).show();

			Analytics.onEvent(dianjin.context, "DIANJIN_APP_ACTIVATED");

			// Fractional rewards round up, so 2.3 gives 3 points while 2.0 stays 2.
			float reward = point;
			int points = (int) reward;
			if (reward > points)
				points++;

			// save is called right after adding, so the credit is stored straight away.
			dianjin.callback.addPoints(points);
			dianjin.callback.save();
			GameApplication.log.println("onAppActivatedResponse :" + point);
			break;
		default:
			GameApplication.log.println("onAppActivatedResponse error :" + code);
			break;
		}
	}

}
