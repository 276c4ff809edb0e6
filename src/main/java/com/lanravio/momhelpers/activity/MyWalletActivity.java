/*
 * Shows the current user's wallet: available cash is computed from balance and frozen money, the
 * frozen amount appears only when positive, and withdrawal is enabled only when at least 1 is
 * available. Starting values come from getCurrentUser(). After TakeCashActivity returns RESULT_OK
 * with TAKE_CASH_CODE, the new balance and frozen money from the result intent are stored on
 * User.get() and redrawn through refreshUI. Button and row clicks arrive through ripple-complete
 * callbacks and are filtered by ViewUtils.isFastDoubleClick.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.utils.Utils;

public class MyWalletActivity extends NetworkActivity implements
		OnRippleCompleteListener {
	/**
	 * Evaluates to 16, and is matched in onActivityResult.
	 */
	private static final int TAKE_CASH_CODE = 1 << 4;

	private TextView balanceTv;
	private TextView freezeBalanceTv;
	private View dividedLine;
	private LinearLayout lockMoneyLayout;
	private RippleButton drawCash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initView();
		initData();
	}

	private void initView() {
		balanceTv = (TextView) findViewById(R.id.balance);
		freezeBalanceTv = (TextView) findViewById(R.id.freeze_balance);
		lockMoneyLayout = (LinearLayout) findViewById(R.id.lock_money_layout);
		dividedLine = findViewById(R.id.divided_line);
		drawCash = (RippleButton) findViewById(R.id.cash_withdrawal_btn);
		LinearRippleView dealDetail = (LinearRippleView) findViewById(R.id.deal_detail_lay);
		drawCash.setOnRippleCompleteListener(this);
		dealDetail.setOnRippleCompleteListener(this);
	}

	private void initData() {
		setTitle(R.string.tab_my_wallet);

		// This runs after initView because refreshUI writes into the views found there.
		refreshUI(getCurrentUser().getBalance(), getCurrentUser().getBlockMoney());
	}

	private void refreshUI(float balance, float blockMoney) {
		// The main figure is built by Utils.floatSubString from both values, not from the raw
		// balance.
		balanceTv.setText(Utils.floatSubString(balance, blockMoney));

		// Zero or negative frozen money hides both the frozen row and its divider line.
		if (blockMoney <= 0) {
			lockMoneyLayout.setVisibility(View.GONE);
			dividedLine.setVisibility(View.GONE);
		} else {
			lockMoneyLayout.setVisibility(View.VISIBLE);
			dividedLine.setVisibility(View.VISIBLE);
			freezeBalanceTv.setText(String.format(getString(R.string.rmb),
					blockMoney));
		}

		// For example, balance 10.5 with 10 frozen leaves 0.5, so the button is disabled in the
		// pale colour. Balance 11 with 10 frozen leaves exactly 1, which enables it.
		if (balance - blockMoney < 1) {
			drawCash.setEnabled(false);
			drawCash.setTextColor(getResources().getColor(R.color.blue_b4d2e5));
		} else {
			drawCash.setEnabled(true);
			drawCash.setTextColor(getResources().getColor(R.color.blue_40b6ff));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent is ignored. Missing extras default to 0.
		if (resultCode == RESULT_OK && requestCode == TAKE_CASH_CODE
				&& data != null) {
			float result = data.getFloatExtra("result", 0f);
			float blockMoney = data.getFloatExtra("block_money", 0);
			// The new figures are stored on the user before the screen is redrawn with them.
			User.get().storeBalance(result);
			User.get().storeBlockMoney(blockMoney);
			refreshUI(result, blockMoney);
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MyWalletActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.cash_withdrawal_btn:
			if (!ViewUtils.isFastDoubleClick()) {
				// This repeats the same under-1 test refreshUI uses, so a stale enabled button
				// still cannot start a withdrawal.
				if (getCurrentUser().getBalance() - getCurrentUser().getBlockMoney() < 1) {
					ToastMaster.shortToast("可用余额至少1元才能使用提现功能");
				} else {
					// Withdrawal also needs a bound phone number; without one the user is told so
					// and sent to binding instead.
					if (!TextUtils.isEmpty(User.get().getPhoneNumber())) {
						TakeCashActivity.launchForReult(this, TAKE_CASH_CODE);
					} else {
						ToastMaster.shortToast("绑定手机后才能使用提现功能");
						BindingActiivty.launch(this);
					}
				}
			}
			break;
		case R.id.deal_detail_lay:
			// Fast repeated taps are dropped, so only one transactions screen opens.
			if (!ViewUtils.isFastDoubleClick()) {
				DetailedTransactionActivity.launch(this);
			}
			break;
		default:
			break;
		}
	}
}
