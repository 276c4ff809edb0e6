/*
 * Lets the user choose how to pay from the coins balance, Alipay or WeChat, and returns the choice
 * as the "pay_type" extra. The launch extras say whether a third-party payment is expected and
 * what the goods cost. In that case the coins option is disabled when the available balance is
 * below the cost. The result is set when confirm is pressed or when the action bar reports
 * position -1.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.widget.RadioGroup;

public class ChoosePayTypeActivity extends NetworkActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup payRadioGroup;
    private RadioButton coinsPay;
    private LinearLayout zhifubaoPayLayout,coinsPayLayout;
    private Button sureBtn;
    private TextView balanceView;
    /**
     * Pay type code: -1 coins, 0 Alipay, 1 WeChat; it stays 0 until onCheckedChanged assigns it.
     */
    private int payType;
    private boolean paidByThirdPart;
    private float goodsCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_paytype);
        setTitle(getString(R.string.tab_choose_paytype));

        Intent data = getIntent();
        paidByThirdPart = data.getBooleanExtra("paid_by_third_part", false);
        goodsCost = data.getFloatExtra("goods_cost", 0f);
        initView();
    }

    private void initView() {
        balanceView = (TextView) findViewById(R.id.balance);
        payRadioGroup = (RadioGroup) findViewById(R.id.pay_radio_group);
        coinsPay = (RadioButton) findViewById(R.id.coins_pay);
        payRadioGroup.setOnCheckedChangeListener(this);

        sureBtn = (Button) findViewById(R.id.sure_immediately);
        coinsPayLayout = (LinearLayout) findViewById(R.id.coins_lay);
        zhifubaoPayLayout = (LinearLayout) findViewById(R.id.zhifubao_lay);

        sureBtn.setOnClickListener(this);
        coinsPayLayout.setOnClickListener(this);
        zhifubaoPayLayout.setOnClickListener(this);

        float left = User.get().getAvailableMoney();

        if (paidByThirdPart) {
            payRadioGroup.check(R.id.zhifubao_pay);
            // Example: balance 3 and cost 5 give -2, so the insufficient-balance text shows and
            // coins cannot be chosen, leaving Alipay preselected.
            if (left - goodsCost < 0) {
                balanceView.setText(String.format(getResources().getString(R.string.insufficient_balance) , left));
                coinsPay.setEnabled(false);
            } else {
                balanceView.setText(String.format(getResources().getString(R.string.left_balance), left));
                coinsPay.setEnabled(true);
            }
        } else {
            // Without a third-party payment, coins is always enabled and preselected, whatever the
            // balance.
            balanceView.setText(String.format(getResources().getString(R.string.left_balance), left));
            payRadioGroup.check(R.id.coins_pay);
            coinsPay.setEnabled(true);
        }
    }

    // Pay types: -1 coins, 0 Alipay, 1 WeChat
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.wechat_pay:
                payType = 1;
                break;
            case R.id.zhifubao_pay:
                payType = 0;
                break;
            case R.id.coins_pay:
                payType = -1;
                break;
        }
        // Any checked option enables confirm, whichever id it has.
        sureBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coins_lay:
                // Tapping the coins row does nothing while coins is disabled, so an insufficient
                // balance cannot be chosen through the row either.
                if (coinsPay.isEnabled()) {
                    payRadioGroup.check(R.id.coins_pay);
                }
                break;
            case R.id.zhifubao_lay: payRadioGroup.check(R.id.zhifubao_pay); break;
            case R.id.sure_immediately:
                // The result is set before finish so the caller receives it.
                savePayType();
                finish();
                break;
        }
    }

    private void savePayType() {
        Intent data = new Intent();
        data.putExtra("pay_type", payType);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onActionBarItemClick(View view, int position) {
        if (position == -1) {
            // The current pay type is saved before the superclass handles the click, so leaving
            // this way still returns a result.
            savePayType();
        }
        super.onActionBarItemClick(view, position);
    }

    /**
     * Launcher that passes whether a third-party payment is expected and the goods cost, which
     * initView compares with the available balance.
     */
    public static void launchForResult(Activity context, int requestCode, boolean isPayByOther, float goodCost) {
        Intent intent = new Intent(context, ChoosePayTypeActivity.class);
        intent.putExtra("paid_by_third_part", isPayByOther);
        intent.putExtra("goods_cost", goodCost);
        context.startActivityForResult(intent, requestCode);
    }
}
