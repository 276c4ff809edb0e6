package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's SDK (there is no Alipay here): every payment answers unpaid, as if
 * the user closed the cashier (resultStatus 6001); only a test may have the next one paid.
 * A paid order is told to the merchant's server, as Alipay does: a POST to the order's notify_url.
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
			notifyMerchant(payInfo);
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/** Alipay's notify: out_trade_no, total_fee, trade_status=TRADE_SUCCESS posted to the order's notify_url */
	private static void notifyMerchant(String payInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : payInfo == null ? new String[0] : payInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		if (order.get("notify_url") == null) {
			return;
		}
		String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS&out_trade_no="
				+ URLEncoder.encode(String.valueOf(order.get("out_trade_no")), StandardCharsets.UTF_8)
				+ "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), StandardCharsets.UTF_8);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = c.getInputStream();
			in.readAllBytes();
			in.close();
			c.disconnect();
		} catch (IOException e) {
			// Alipay would retry later; the stand-in doesn't
		}
	}
}
