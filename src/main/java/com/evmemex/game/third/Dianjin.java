/*
 * Wraps the DianJin offer-wall SDK. The constructor initialises the platform with an id from
 * native code and registers a listener that credits the given PlayerData. showOfferWall logs
 * events and opens the wall in landscape.
 */
package com.evmemex.game.third;

import android.content.Context;

import com.evmemex.game.GameApplication;
import com.evmemex.game.account.PlayerData;
import com.nd.dianjin.DianJinPlatform;
import com.stats.agent.Analytics;

public class Dianjin{
	Context context;
	PlayerData callback;
	public Dianjin(Context context,PlayerData playerData) {
		this.context=context;
		callback=playerData;
		DianJinPlatform.initialize(context, getID(),
				"YOUR_DIANJIN_APP_KEY");
		DianJinPlatform.setAppActivatedListener(new DianjinActivatedListener(this));
	}

	public final void showOfferWall() {

		// Only the first click sends the one-time event, and the click is then marked so later
		// clicks skip it.
		if (GameApplication.settings.isFirstAdsClick()) {

			Analytics.onEvent(context, "GOTO_ADS_ONE_DIANJIN");

			GameApplication.log
					.println("dianjin ShowAds click");
			GameApplication.settings.markAdsClicked();
		}

		Analytics.onEvent(context, "GOTO_DIANJIN_ADS");
		DianJinPlatform.showOfferWall(context, DianJinPlatform.Oriention.LANDSCAPE);
	}

	private native int getID();
}
