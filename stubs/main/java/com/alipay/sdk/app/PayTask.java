// Stand-in for the Alipay SDK (billing through its maker's servers, not rebuilt): every payment
// answers unpaid, in Alipay's result form. Only a test sets another answer, by reflection on the
// private field, for the next payment alone.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String UNPAID = "resultStatus={6001};memo={not paid};result={}";

	private static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		String result = answer;
		answer = UNPAID;
		return result;
	}
}
