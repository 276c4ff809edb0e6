/*
 * Lets the user pay a reward amount to another user and returns the result to the calling screen.
 * A caller starts it with launchForResult, which passes the user id, nickname, amount and a flag
 * that blocks payment from the balance. A radio group sets payType to the balance code or to one
 * of two third-party channel codes. The pay button sends a request whose body and method depend on
 * that code, and it records sentPayType so the response handler knows which payload to expect. A
 * balance payment finishes as soon as the server replies, while a third-party payment passes the
 * reply to PayTools, and the result comes back through its success or failure callback.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestBody;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.SendKindByThirdPayment;
import com.lanravio.momhelpers.api.request.SendKindRequest;
import com.lanravio.momhelpers.api.response.Balance;
import com.lanravio.momhelpers.api.response.SendKindResponse;
import com.lanravio.momhelpers.pay.PayTools;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.ConfirmPaymentDialog;
import com.lanravio.momhelpers.widget.RadioGroup;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class RewardActivity extends NetworkActivity implements RadioGroup.OnCheckedChangeListener, PayTools.OnPayResultLinstener {

	/**
	 * Marks payment from the balance. The values 0 and 1 are the third-party channel codes, and
	 * they are also sent as three_type.
	 */
	private static final int COINS_PAY = -1;
	private TextView balanceView;
	private TextView payAmountView;
	private int payType; // 支付方式，-1积分 0支付宝 1微信
	/**
	 * Saved when the request is sent, so changing the selection while the request is pending does
	 * not change how the response is read.
	 */
	private int sentPayType; // 已发出请求的支付方式
	private RadioGroup payRadioGroup;
	/**
	 * Amount to pay. It is 0.0 when the caller passes no "amounts" extra.
	 */
	private float amounts;
	private String userId;
	private Button payImmediately;
	private LinearRippleView wechatPayLayout;
	private LinearRippleView coinsPayLayout;
	private LinearRippleView zhifubaoPayLayout;
	private TextView nicknameView;
	private String nickname;
	private PayTools pt;
	private RadioButton coinsPay;
	private boolean paidByThirdPart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		setTitle(R.string.pay);
		payType = COINS_PAY;
		amounts = getIntent().getFloatExtra("amounts", 0.0f);
		userId = getIntent().getStringExtra("user_id");
		nickname = getIntent().getStringExtra("nickname");
		paidByThirdPart = getIntent().getBooleanExtra("paid_by_third_part", false);
		wechatPayLayout = (LinearRippleView) findViewById(R.id.wechat_lay);
		coinsPayLayout = (LinearRippleView) findViewById(R.id.coins_lay);
		zhifubaoPayLayout = (LinearRippleView) findViewById(R.id.zhifubao_lay);
		wechatPayLayout.setOnClickListener(this);
		coinsPayLayout.setOnClickListener(this);
		zhifubaoPayLayout.setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.balance);
		payAmountView = (TextView) findViewById(R.id.pay_amount);
		payRadioGroup = (RadioGroup) findViewById(R.id.pay_radio_group);
		coinsPay = (RadioButton) findViewById(R.id.coins_pay);
		nicknameView = (TextView) findViewById(R.id.nickname);
		payRadioGroup.setOnCheckedChangeListener(this);
		payImmediately = (Button) findViewById(R.id.pay_immediately);
		payImmediately.setOnClickListener(this);
		nicknameView.setText(nickname);
		float left = User.get().getAvailableMoney();
		String text = Utils.fomartMoney(amounts);
		payAmountView.setText(text);
		// When the balance may not be used, the balance line uses the insufficient-balance text,
		// channel 0 is preselected, and the balance option is disabled so its row click is
		// ignored.
		if (paidByThirdPart) {
			balanceView.setText(String.format(getResources().getString(R.string.insufficient_balance), left));
			payRadioGroup.check(R.id.zhifubao_pay);
			coinsPay.setEnabled(false);
		} else {
			payRadioGroup.check(R.id.coins_pay);
			balanceView.setText(String.format(getResources().getString(R.string.left_balance), left));
			coinsPay.setEnabled(true);
		}
		pt = PayTools.getInstance(this);
		// Registers this activity for the payment callbacks paySuccessfullResult and
		// faildPayResult.
		pt.setOnPayResultLinstener(this);
	}

	private void pay(int payType) {
		sentPayType = payType;
		RequestBody requestBody;
		String fansCode;
		// Both bodies carry the same recipient, formatted amount and nicknames. The third-party
		// body also carries the channel code and is sent under a different method name.
		if (payType == COINS_PAY) {
			SendKindRequest body = new SendKindRequest();
			body.setUser_id(userId);
			body.setMoney(Utils.fomartMoney(amounts));
			body.setOther_nick_name(nickname);
			body.setNick_name(User.get().getNickname());
			requestBody = body;
			fansCode = "zmb040";
		} else {
			SendKindByThirdPayment body = new SendKindByThirdPayment();
			body.setUser_id(userId);
			body.setMoney(Utils.fomartMoney(amounts));
			body.setOther_nick_name(nickname);
			body.setNick_name(User.get().getNickname());
			body.setThree_type(payType);
			requestBody = body;
			fansCode = "zmb040_2";
		}

		Request request = new Request(RequestHeader.create(fansCode), requestBody);
		asynRequest(request);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wechat_lay:
			payRadioGroup.check(R.id.wechat_pay);
			break;
		case R.id.coins_lay:
			if (coinsPay.isEnabled()) {
				payRadioGroup.check(R.id.coins_pay);
			}
			break;
		case R.id.zhifubao_lay:
			payRadioGroup.check(R.id.zhifubao_pay);
			break;
		case R.id.pay_immediately:
			// A balance payment needs confirmation in a dialog, and pay runs only from its
			// positive button, reading payType when that button is clicked.
			if (payType == COINS_PAY) {
				ConfirmPaymentDialog dialog = new ConfirmPaymentDialog(this, amounts);
				dialog.setOnPositiveButtonClickListener(new ConfirmPaymentDialog.OnPositiveButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						pay(payType);
					}
				});
				dialog.show();
			} else {
				pay(payType);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Channel 1 passes the whole response to payByWx, channel 0 passes only its pay info to
		// payByZFB, and a balance payment reads a Balance payload and finishes at once. In each
		// case the stored balance and blocked money are updated first.
		if (sentPayType == 1) {
			SendKindResponse resp = (SendKindResponse) result.getData();
			User.get().storeBalance(resp.getBalance());
			User.get().storeBlockMoney(resp.getBlocked_money());
			pt.payByWx(resp);
		} else if (sentPayType == 0) {
			SendKindResponse resp = (SendKindResponse) result.getData();
			User.get().storeBalance(resp.getBalance());
			User.get().storeBlockMoney(resp.getBlocked_money());
			pt.payByZFB(resp.getPayInfo());
		} else {
			Balance balance = (Balance) result.getData();
			User.get().storeBalance(balance.getBalance());
			User.get().storeBlockMoney(balance.getBlocked_money());
			doWithPaidSuccess();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// Shows the parsed reason and leaves the screen open so the user can retry.
		ToastMaster.popToast(this, Utils.parseReason(error));
	}

	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	public static final void launchForResult(Activity context, int requestCode, String userId, String nickname,
			float amounts, boolean paidByThirdPart) {
		Intent intent = new Intent(context, RewardActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("amounts", amounts);
		intent.putExtra("nickname", nickname);
		intent.putExtra("paid_by_third_part", paidByThirdPart);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.coins_pay:
			payType = COINS_PAY;
			break;
		case R.id.wechat_pay:
			payType = 1;
			break;
		case R.id.zhifubao_pay:
			payType = 0;
			break;
		}
		// Any selection, including the one made in onCreate, enables the pay button.
		payImmediately.setEnabled(true);
	}

	@Override
	public void paySuccessfullResult(int payType, String message) {
		// The amount is taken off the locally stored balance and blocked money. A balance of 50.0
		// and an amount of 12.5 give 37.5.
		User.get().storeBalance(Utils.floatSubFloat(User.get().getBalance(), amounts));
		User.get().storeBlockMoney(Utils.floatSubFloat(User.get().getBlockMoney(), amounts));
		doWithPaidSuccess();
	}

	/**
	 * Returns the paid amount to the caller with RESULT_OK and closes the screen.
	 */
	private void doWithPaidSuccess() {
		ToastMaster.popToast(this, "支付成功");
		Intent data = new Intent();
		data.putExtra("amounts", amounts);
		setResult(RESULT_OK, data);
		finish();

	}

	@Override
	public void faildPayResult(int payType, String message) {
		// Only shows a short message. The screen stays open and the user can pay again.
		ToastMaster.shortToast("支付失败");
	}
}
