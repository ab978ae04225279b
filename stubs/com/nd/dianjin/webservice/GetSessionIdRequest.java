package com.nd.dianjin.webservice;

/** Part of the DianJin SDK stand-in: the app's id and key, which open a session. */
public class GetSessionIdRequest {
	static int appId;
	static String appKey;

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}
}
