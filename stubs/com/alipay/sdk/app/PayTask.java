package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Alipay's SDK (there is no Alipay here): every payment answers unpaid, as if
 * the user closed the cashier (resultStatus 6001); only a test may have the next one paid.
 * A paid order is notified, as Alipay does, to the notify_url in the order string (out_trade_no, trade_status, total_fee).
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
			notifyPaid(payInfo);
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/** the order string: key="value" pairs joined by & */
	private static String field(String payInfo, String key) {
		for (String pair : payInfo == null ? new String[0] : payInfo.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static void notifyPaid(String payInfo) {
		String url = field(payInfo, "notify_url");
		if (url == null) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			String form = "out_trade_no=" + URLEncoder.encode(String.valueOf(field(payInfo, "out_trade_no")), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS&total_fee=" + URLEncoder.encode(String.valueOf(field(payInfo, "total_fee")), "UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
			connection.getInputStream().readAllBytes();
			connection.disconnect();
		} catch (Exception e) {
			// Alipay retries a notification the merchant did not take; here it is dropped
		}
	}
}
