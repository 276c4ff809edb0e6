package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK (there is no Alipay here): every payment answers unpaid, as if
 * the user closed the cashier (resultStatus 6001); only a test may have the next one paid.
 */
public class PayTask {

	private static volatile boolean nextPaid;

	/** Tests only: the next pay() answers paid (resultStatus 9000). */
	public static void markNextPaid() {
		nextPaid = true;
	}

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's (call it off the main thread); answers Alipay's result string. */
	public synchronized String pay(String payInfo) {
		if (nextPaid) {
			nextPaid = false;
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
