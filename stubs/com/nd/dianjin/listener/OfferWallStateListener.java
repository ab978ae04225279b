package com.nd.dianjin.listener;

/** Part of the DianJin SDK stand-in: hears DIANJIN_OFFERWALL_START and DIANJIN_OFFERWALL_DESTROY. */
public interface OfferWallStateListener {
	void onOfferWallState(int state);
}
