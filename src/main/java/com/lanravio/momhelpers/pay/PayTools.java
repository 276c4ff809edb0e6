/*
 * Hands an order prepared by the server to Alipay or WeChat and reports the outcome through
 * OnPayResultLinstener. Alipay runs on a worker thread and turns the resultStatus in the SDK's
 * reply into a message. WeChat builds a PayReq from the key=value pairs in payInfo and reports
 * only local failures. notifyResult posts every report to the main thread and reads the listener
 * there. getInstance creates a new object on each call, so the listener has to be set on the same
 * instance that pays.
 */
package com.lanravio.momhelpers.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.api.response.SendKindResponse;
import com.lanravio.momhelpers.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方支付：把服务器生成并签名的订单交给支付宝或微信，支付结果回调给 OnPayResultLinstener
 * 支付方式 payType：0 支付宝，1 微信
 */
public class PayTools {

	public interface OnPayResultLinstener {
		void paySuccessfullResult(int payType, String message);

		void faildPayResult(int payType, String message);
	}

	/**
	 * payType values passed to the listener with each result.
	 */
	private static final int PAY_BY_ZFB = 0;
	private static final int PAY_BY_WX = 1;

	private Activity activity;
	private OnPayResultLinstener linstener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private PayTools(Activity activity) {
		this.activity = activity;
	}

	public static PayTools getInstance(Activity activity) {
		return new PayTools(activity);
	}

	public void setOnPayResultLinstener(OnPayResultLinstener linstener) {
		this.linstener = linstener;
	}

	/**
	 * 支付宝支付
	 * @param payInfo 服务器签好名的订单信息
	 */
	public void payByZFB(final String payInfo) {
		// 支付宝的 PayTask.pay 会阻塞，不能在主线程调用
		new Thread("alipay") {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				Logger.i(PayTools.class, "alipay result:" + result);
				// A reply without a resultStatus part gives null, which falls through to the
				// general failure message.
				String status = resultStatus(result);
				if ("9000".equals(status)) {
					notifyResult(true, PAY_BY_ZFB, "支付成功");
				} else if ("8000".equals(status)) {
					// 支付结果以服务器为准，这里只能说在确认中
					notifyResult(false, PAY_BY_ZFB, "支付结果确认中");
				} else if ("6001".equals(status)) {
					notifyResult(false, PAY_BY_ZFB, "支付已取消");
				} else {
					notifyResult(false, PAY_BY_ZFB, "支付失败");
				}
			}
		}.start();
	}

	/**
	 * 微信支付：payInfo 是服务器签好名的预支付参数
	 * (prepayid、package、noncestr、timestamp、sign，用&amp;连接)，
	 * 支付结果由微信回调 wxapi 下的页面
	 */
	public void payByWx(SendKindResponse resp) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		// A false return from registerApp is reported as WeChat not being installed, and no
		// request is sent.
		if (!api.registerApp(Constants.APP_ID)) {
			notifyResult(false, PAY_BY_WX, "请先安装微信");
			return;
		}
		// Keys missing from payInfo leave the matching PayReq fields null.
		Map<String, String> params = parseParams(resp.getPayInfo());
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = params.get("prepayid");
		req.packageValue = params.get("package");
		req.nonceStr = params.get("noncestr");
		req.timeStamp = params.get("timestamp");
		req.sign = params.get("sign");
		// Only a false return from sendReq produces a local result; on success nothing is reported
		// here.
		if (!api.sendReq(req)) {
			notifyResult(false, PAY_BY_WX, "支付失败");
		}
	}

	private void notifyResult(final boolean success, final int payType, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, so one set just after calling pay
				// still gets the result; if it is still null, the result is dropped.
				if (linstener == null) {
					return;
				}
				if (success) {
					linstener.paySuccessfullResult(payType, message);
				} else {
					linstener.faildPayResult(payType, message);
				}
			}
		});
	}

	/**
	 * 支付宝的结果: resultStatus={9000};memo={...};result={...}
	 */
	private static String resultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Splits the reply on semicolons and strips the wrapper from the matching part. For
		// example, "resultStatus={9000};memo={};result={}" yields "9000".
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return null;
	}

	private static Map<String, String> parseParams(String payInfo) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(payInfo)) {
			// Each pair is split at its first '=', so "a=1&b=x=y" gives a→"1" and b→"x=y". Pairs
			// with no '=' or an empty key (i is -1 or 0) are skipped.
			for (String pair : payInfo.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return params;
	}
}
