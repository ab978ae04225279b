package com.nd.dianjin.webservice;

/** Part of the DianJin SDK stand-in: hears a request's result code and its answer. */
public interface WebServiceListener {
	void onResponse(int resultCode, Object result);
}
