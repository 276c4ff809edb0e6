/*
 * Payment screen for one order: it reads the amount and order id from the launching intent, asks
 * the server for the user's balance, and preselects coins or zhifubao depending on whether the
 * unblocked balance covers the amount. The radio group listener keeps payType in step with the
 * checked option, and the pay button sends a CONTINUE_PAY request carrying that type.
 * doStuffWithResult tells the two replies apart by method name. A zhifubao reply hands its pay
 * info to the PayTools singleton, whose callbacks finish the flow. Other types finish straight
 * away with RESULT_OK.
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

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.MakeSureCashEnough;
import com.lanravio.momhelpers.api.request.OrderRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.Balance;
import com.lanravio.momhelpers.api.response.MakeSureCashEnoughResponse;
import com.lanravio.momhelpers.api.response.PayResultResponse;
import com.lanravio.momhelpers.pay.PayTools;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.RadioGroup;

import java.text.NumberFormat;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 支付页面
 */
public class PayActivity extends NetworkActivity implements RadioGroup.OnCheckedChangeListener, PayTools.OnPayResultLinstener{
    private RadioGroup payRadioGroup;
    private RadioButton coinsPay;
    private TextView balanceView;
    private TextView payAmountView;
    private Button payImmediately;
    private LinearLayout coinsPayLayout;
    private LinearLayout zhifubaoPayLayout;
    private PayTools pt;
    /**
     * Payment channel code sent as three_type: 0 for zhifubao, 1 for wechat, COINS_PAY (2) for
     * coins; starts at 0 until onCheckedChanged sets it.
     */
    private int payType;
    private static final int COINS_PAY = 2;//道具币支付方式
    
    /**
     * Order amount from the "amounts" extra; 0 when the extra is missing.
     */
    private float amounts;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle(R.string.pay);
        // Keys must match those written by launchForResult.
        amounts = getIntent().getFloatExtra("amounts", 0);
        orderId = getIntent().getStringExtra("order_id");
        balanceView = (TextView)findViewById(R.id.balance);
        payAmountView = (TextView)findViewById(R.id.pay_amount);
        payRadioGroup = (RadioGroup)findViewById(R.id.pay_radio_group);
        coinsPay = (RadioButton)findViewById(R.id.coins_pay);
        payRadioGroup.setOnCheckedChangeListener(this);
        payImmediately = (Button)findViewById(R.id.pay_immediately);
        coinsPayLayout = (LinearLayout)findViewById(R.id.coins_lay);
        zhifubaoPayLayout = (LinearLayout)findViewById(R.id.zhifubao_lay);
        coinsPayLayout.setOnClickListener(this);
        zhifubaoPayLayout.setOnClickListener(this);
        payImmediately.setOnClickListener(this);
        // The balance request is sent before PayTools is set up; the choice of payment option is
        // only refreshed when its reply arrives.
        requestBanlance();
        pt = PayTools.getInstance(this);
        pt.setOnPayResultLinstener(this);
    }
    
    /**
     * Spendable money is balance minus blocked money, compared with the order amount. Example:
     * balance 100, blocked 30 gives 70; for an amount of 80, 70 - 80 < 0, so zhifubao is checked
     * and coins disabled; for 50, coins is checked and enabled.
     */
    private void refreshChooseStatus(Balance balance){
        float blockMoney = balance.getBalance() - balance.getBlocked_money();
        String amountStr = NumberFormat.getInstance().format(amounts);
        payAmountView.setText(amountStr + "元");
        if(blockMoney - amounts < 0)
        {
            // The insufficient and left-balance strings are format templates that take the
            // spendable amount.
            balanceView.setText(String.format(getResources().getString(R.string.insufficient_balance), blockMoney));
            payRadioGroup.check(R.id.zhifubao_pay);
            coinsPay.setEnabled(false);
        }else{
            payRadioGroup.check(R.id.coins_pay);
            balanceView.setText(String.format(getResources().getString(R.string.left_balance), blockMoney));
            coinsPay.setEnabled(true);
        }
    }
    
    private void pay(int payType)
    {
        OrderRequest body = new OrderRequest();
        body.setOrder_id(orderId);
        // The channel code goes to the server as a decimal string, e.g. "2" for coins.
        body.setThree_type(String.valueOf(payType));
        Request request = new Request(RequestHeader.create(ZMBApi.CONTINUE_PAY), body);
        asynRequest(request);
    }

    private void requestBanlance()
    {
        MakeSureCashEnough request = new MakeSureCashEnough();
        // Money "0" asks about no particular amount; only the returned Balance is used.
        request.setMoney("0");
        asynRequest(false, new Request(RequestHeader.create("zmb040_1"), request));
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coins_lay:
                // Tapping the coins row does nothing while coins is disabled, so an insufficient
                // balance can't be bypassed by selecting the row.
                if(coinsPay.isEnabled()){
                    payRadioGroup.check(R.id.coins_pay);
                }
                break;
            case R.id.zhifubao_lay:
                    payRadioGroup.check(R.id.zhifubao_pay);
                break;
            case R.id.pay_immediately:
                // Uses whatever payType the last checked-change event set.
                pay(payType);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Balance reply: the values are cached in User before the UI is refreshed; a null data
        // object leaves the screen unchanged.
        if("zmb040_1".equals(request.getMethod())){
              MakeSureCashEnoughResponse resp = (MakeSureCashEnoughResponse)result;
              Balance b = resp.getData();
              if(b != null){
                  User.get().storeBalance(b.getBalance());
                  User.get().storeBlockMoney(b.getBlocked_money());
                  refreshChooseStatus(b);
              }
            
        }else if(ZMBApi.CONTINUE_PAY.equals(request.getMethod())){
            PayResultResponse resp = (PayResultResponse)result.getData();
            User.get().storeBalance(resp.getBalance());
            User.get().storeBlockMoney(resp.getBlocked_money());
            // The branch uses the current payType field, not a value stored with the request.
            if(payType == 0){//zhifubao
                // Completion arrives later through paySuccessfullResult or faildPayResult.
                pt.payByZFB(resp.getPayInfo());
            }else{//other pay types
                ToastMaster.shortToast(result.getMessage());
                doWithPaidSuccess();
            }
            
        }
    }
    
    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        // Any failed request, balance or payment, only shows the parsed reason; the screen stays
        // open.
        ToastMaster.popToast(this, Utils.parseReason(error));
    }

    public static final void launchForResult(Activity context, int requestCode, float amounts, String orderId){
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("amounts", amounts);
        intent.putExtra("order_id", orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave payType unchanged, but the pay button is still enabled below.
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
            default:
                break;
        }
        payImmediately.setEnabled(true);
    }

    @Override
    public void paySuccessfullResult(int payType, String msg) {
        ToastMaster.shortToast(msg);
        doWithPaidSuccess();
    }

    private void doWithPaidSuccess()
    {
        // The result intent carries no extras; callers only get RESULT_OK.
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }
    @Override
    public void faildPayResult(int payType, String msg) {
        ToastMaster.shortToast(msg);
    }
}
