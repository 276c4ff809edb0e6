/*
 * Lets the user pick a tip amount for a contact, either from preset radio buttons or by typing.
 * Both paths update the shared money field and whether the reward button is enabled. When the
 * button's ripple completes, a balance check request is sent. A response with balance data stores
 * the balance and blocked money, then opens RewardActivity with a flag that depends on the result
 * code. Any result from a started activity closes this screen.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.MakeSureCashEnough;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.Balance;
import com.lanravio.momhelpers.api.response.MakeSureCashEnoughResponse;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.RadioGroup;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class ChooseMoneyActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener, OnRippleCompleteListener, TextWatcher {

	/**
	 * Request code for RewardActivity.
	 */
	protected static final int SEND_KIND = 100;
	private RemoteImageView momAvatar;
	private RippleButton rewardBtn;
	private TextView nicknameView;
	private Contact contact;
	private EditText moneyInput;
	/**
	 * Shared amount. The radio group, the text watcher and onComplete all read or write it, and
	 * the last write wins.
	 */
	private float money;

	private RadioGroup chooseMoneyGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("打赏");
		setContentView(R.layout.activity_choose_money);
		chooseMoneyGroup = (RadioGroup) findViewById(R.id.choose_money_group);
		chooseMoneyGroup.setOnCheckedChangeListener(this);

		// The contact extra is required; its avatar and nickname are read right away.
		contact = (Contact) getIntent().getSerializableExtra("contact");

		rewardBtn = (RippleButton) findViewById(R.id.reward);
		momAvatar = (RemoteImageView) findViewById(R.id.mom_avatar);
		momAvatar.setPostProcessor(new RoundImageProcessor());
		moneyInput = (EditText) findViewById(R.id.money_input);

		rewardBtn.setOnRippleCompleteListener(this);
		moneyInput.addTextChangedListener(this);

		momAvatar.setImageUri(contact.getAvatar());

		nicknameView = (TextView) findViewById(R.id.nickname);
		nicknameView.setText(contact.getNickname());
	}

	public static void launch(Activity context, Contact contact, int requestCode) {
		Intent intent = new Intent(context, ChooseMoneyActivity.class);
		intent.putExtra("contact", contact);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setMoney(checkedId);
		// Setting the text triggers afterTextChanged, which parses it again. For example, money_5
		// writes "5.0", which parses back to 5.0.
		moneyInput.setText(String.valueOf(money));
		moneyInput.setSelection(moneyInput.getText().length());
		rewardBtn.setEnabled(money > 0);
	}

	/**
	 * Ids not listed leave money unchanged; there are no presets for 4, 7 or amounts above 20.
	 */
	private void setMoney(int checkedId) {
		switch (checkedId) {
		case R.id.money_1:
			money = 1;
			break;
		case R.id.money_2:
			money = 2;
			break;
		case R.id.money_3:
			money = 3;
			break;
		case R.id.money_5:
			money = 5;
			break;
		case R.id.money_6:
			money = 6;
			break;
		case R.id.money_8:
			money = 8;
			break;
		case R.id.money_10:
			money = 10;
			break;
		case R.id.money_20:
			money = 20;
			break;
		}
	}

	@Override
	public void onComplete(View v) {
		// Copied into a final local so the listener sends the amount as it was at tap time, even
		// if the input changes before the response.
		final float amounts = money;

		MakeSureCashEnough body = new MakeSureCashEnough();
		body.setMoney(Utils.fomartMoney(amounts));
		Request request = new Request(RequestHeader.create("zmb040_1"), body);

		HttpTaskExecutor.getInstance().execute(this, true, request, null, new ResponseListener<ApiResponse<?>>() {
			@Override
			public void onResponse(ApiResponse<?> result) {
				MakeSureCashEnoughResponse response = (MakeSureCashEnoughResponse) result;
				Balance balance = response.getData();
				if (balance != null) {
					User.get().storeBalance(balance.getBalance());
					User.get().storeBlockMoney(balance.getBlocked_money());

					// A result code of 0 launches RewardActivity with false as its last argument;
					// any other code launches it with true. For example, a nonzero code still
					// opens the reward screen, but with the flag set.
					if (result.getResultCode() == 0) {
						RewardActivity.launchForResult(ChooseMoneyActivity.this, SEND_KIND, contact.getId(), contact.getNickname(), amounts, false);
					} else {
						RewardActivity.launchForResult(ChooseMoneyActivity.this, SEND_KIND, contact.getId(), contact.getNickname(), amounts, true);
					}
				} else {
					// A response with no balance data only shows the server message and stays on
					// this screen.
					ToastMaster.popToast(ChooseMoneyActivity.this, result.getMessage());
				}


			}

			@Override
			public void onError(HttpError error) {
				ToastMaster.popToast(ChooseMoneyActivity.this, Utils.parseReason(error));
			}
		});



	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typed text takes priority over the radio choice. It is parsed, then passed through
		// Utils.valueOfMoney. A parse failure keeps the previous money value. The button is
		// enabled once money reaches 0.01, so 0.005 stays disabled.
		if (!Utils.hasEmpty(moneyInput)) {
			try {
				money = Float.parseFloat(moneyInput.getText().toString());
				money = Utils.valueOfMoney(money);
			} catch (Exception e) {
				e.printStackTrace();
			}
			rewardBtn.setEnabled(money - 0.01f >= 0);
		} else {
			// With empty input, the amount falls back to the checked preset; with none checked
			// (-1), the button is disabled.
			int checkedId = chooseMoneyGroup.getCheckedRadioButtonId();
			if (-1 != checkedId) {
				setMoney(checkedId);
				rewardBtn.setEnabled(money - 0.01f >= 0);
			} else {
				rewardBtn.setEnabled(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SEND_KIND && resultCode == RESULT_OK && data != null) {
			Intent returnData = new Intent();
			returnData.putExtra("amounts", data.getFloatExtra("amounts", 0));
			setResult(Activity.RESULT_OK, data);
		}
		// finish runs for every returned result, so cancelling RewardActivity also closes this
		// screen. Only an OK with data sets a result here.
		finish();
	}
}
