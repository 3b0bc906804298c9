// Stand-in for the Alipay SDK's PayTask, a billing service that can't be reached here.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing service that can't be reached here. It never
 * takes money: every payment comes back unpaid (resultStatus 6001, cancelled), unless a test sets
 * another answer with setResultStatusForTest.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	public String pay(String payInfo) {
		return "resultStatus={" + resultStatus + "};memo={" + ("9000".equals(resultStatus) ? "" : "用户取消") + "};result={}";
	}
}
