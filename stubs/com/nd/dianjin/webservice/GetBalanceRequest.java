package com.nd.dianjin.webservice;

import android.content.Context;

/** Part of the DianJin SDK stand-in: asks for the account's balance. */
public class GetBalanceRequest extends AbstractServiceRequest {
	public GetBalanceRequest(Context context) {
		super(context);
	}
}
