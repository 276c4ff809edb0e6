package com.lanravio.momhelpers.pay;

import android.app.Activity;

import com.lanravio.momhelpers.api.response.SendKindResponse;

/**
 * 第三方支付（支付宝、微信）：发起支付并回调支付结果。
 * 这里没有支付宝和微信的支付服务，支付都以未支付告终（faildPayResult）。
 */
public class PayTools {

	// 支付方式：0支付宝 1微信
	private static final int PAY_TYPE_ZFB = 0;
	private static final int PAY_TYPE_WX = 1;

	public static interface OnPayResultLinstener {
		public void paySuccessfullResult(int payType, String message);

		public void faildPayResult(int payType, String message);
	}

	private static PayTools instance;

	private OnPayResultLinstener onPayResultLinstener;

	private PayTools() {
	}

	/**
	 * 支付在activity里发起，结果回调给最近设置的监听
	 */
	public static PayTools getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayTools();
		}
		return instance;
	}

	public void setOnPayResultLinstener(OnPayResultLinstener onPayResultLinstener) {
		this.onPayResultLinstener = onPayResultLinstener;
	}

	/**
	 * 支付宝支付，payInfo为服务器签好的订单信息
	 */
	public void payByZFB(String payInfo) {
		// 没有支付宝客户端/SDK：订单未支付
		onFailed(PAY_TYPE_ZFB, "支付宝支付失败");
	}

	/**
	 * 微信支付，订单来自服务器的应答
	 */
	public void payByWx(SendKindResponse order) {
		// 没有微信客户端/SDK：订单未支付
		onFailed(PAY_TYPE_WX, "微信支付失败");
	}

	private void onFailed(int payType, String message) {
		if (onPayResultLinstener != null) {
			onPayResultLinstener.faildPayResult(payType, message);
		}
	}
}
