package com.nd.dianjin.webservice;

import android.content.Context;

/** Part of the DianJin SDK stand-in: a request to the ad service, named by its act. */
public abstract class AbstractServiceRequest {
	final Context context;
	short act;
	byte encryptionMethod;

	AbstractServiceRequest(Context context) {
		this.context = context;
	}

	public void setAct(short act) {
		this.act = act;
	}

	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}
}
