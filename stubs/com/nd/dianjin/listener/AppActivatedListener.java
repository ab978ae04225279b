package com.nd.dianjin.listener;

/** Part of the DianJin SDK stand-in: hears the result of an offered app's activation. */
public interface AppActivatedListener {
	void onAppActivatedResponse(int resultCode, Float points);
}
