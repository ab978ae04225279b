package com.evmemex.game.third;

import android.widget.Toast;

import com.evmemex.doubledr.R;
import com.evmemex.game.GameApplication;
import com.nd.dianjin.listener.AppActivatedListener;
import com.stats.agent.Analytics;

final class DianjinActivatedListener implements AppActivatedListener{
	final Dianjin dianjin;
	DianjinActivatedListener(Dianjin dianjin){
		this.dianjin = dianjin;
	}
	@Override
	public void onAppActivatedResponse(int i, Float point) {

		// Only code 7 (APP_ACTIVATED_SUCESS) credits points; any other code is only logged.
		switch (i) {
		case 7:/* APP_ACTIVATED_SUCESS */
			Toast.makeText(dianjin.context, dianjin.context.getString(R.string.ads_get) + point, 0).show();

			Analytics.onEvent(dianjin.context, "DIANJIN_APP_ACTIVATED");

			// round the reward up to whole points
			float cup = point;
			// Rounds the reward up to whole points: 2.0 gives 2, 2.3 gives 3.
			int id = (int) cup;
			if (cup > id)
				id++;

			dianjin.callback.addPoints(id);
			// Saved right after adding, so the credit is stored even if the game never saves
			// again.
			dianjin.callback.save();
			GameApplication.log.println("onAppActivatedResponse :" + point);
			break;
		default:
			GameApplication.log.println("onAppActivatedResponse error :" + i);
			break;
		}
		return;
	}

}
