package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;

/**
 * Part of the DianJin SDK stand-in: the ad service can't be had, so requests are answered in
 * process from an account that activated apps credit.
 */
public class RequestHelper {
	private static float balance;

	public static synchronized void credit(float points) {
		balance += points;
	}

	public void conditionalMonitor(Context context, AbstractServiceRequest request, WebServiceListener listener) {
		int code = DianJinPlatform.DIANJIN_SUCCESS;
		float answer;
		synchronized (RequestHelper.class) {
			if (request.act == 6) { // consume; act 5 only asks
				float amount = ((ConsumeRequest) request).amount;
				if (amount > balance)
					code = DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH;
				else
					balance -= amount;
			}
			answer = balance;
		}
		listener.onResponse(code, answer);
	}
}
