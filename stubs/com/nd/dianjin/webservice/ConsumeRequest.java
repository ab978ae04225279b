package com.nd.dianjin.webservice;

import android.content.Context;

/** Part of the DianJin SDK stand-in: takes an amount from the account. */
public class ConsumeRequest extends AbstractServiceRequest {
	String orderSerial;
	float amount;
	int actId;

	public ConsumeRequest(Context context) {
		super(context);
	}

	public void setOrder_serial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}
}
