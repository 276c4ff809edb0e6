/*
 * Shows a confirmation screen for buying a goods item, or for paying an already created but unpaid
 * order, and submits payment either from the wallet balance or through PayTools. launch passes the
 * item, count, attributes and optional order id as extras. onCreate binds the views, then initData
 * reads those extras, picks a delivery address from local storage or the server, fills in the
 * prices and asks the server for the balance. The balance reply chooses payType, which the pay
 * type screen can later change. The confirm button calls pay, and doStuffWithResult handles each
 * reply by its request method name. The fields address, payType and toalCost are the state these
 * callbacks share, and a successful payment ends in the order list.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.MakeSureCashEnough;
import com.lanravio.momhelpers.api.request.PayByWalletOrOtherRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.Balance;
import com.lanravio.momhelpers.api.response.GetAddressListResponse;
import com.lanravio.momhelpers.api.response.GetAddressResponse;
import com.lanravio.momhelpers.api.response.GoodsDetailResponse;
import com.lanravio.momhelpers.api.response.MakeSureCashEnoughResponse;
import com.lanravio.momhelpers.api.response.PayResultResponse;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.pay.PayTools;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.TagCloudView;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 确认现货/新口子订单
 * 
 *
 */
public class ConfirmCashOrderActivity extends NetworkActivity implements OnRippleCompleteListener ,PayTools.OnPayResultLinstener {
	
	private static final int CHOOSEPAYTYPE = 0X110;
	private static final int ADD_LIST = 0X112;
	private static final int ADD_USER_ADDRESS = 0X1102;
	private static final int NEW_ORDER=0X000;
	private static final int UNFINISHED_PAY=0X79;  //未完成的订单支付
	/**
	 * Stays 0, the third-party route, until the balance reply or the pay type screen sets it.
	 */
	private int payType;  // -1 为零钱支付，其他为第三方支付
	private TextView consignerNameTv ;
	private TextView consignerPhoneTv ;
	private TextView detailAddressTv ;
	private CheckBox setDefaultaddressCx ;
	private RippleButton editAddressBtn ;
	private TextView orderNumTv ;
	private RemoteImageView goodsImgIv ;
	private TextView goodsNameTv ;
	private TagCloudView attributeIv ;
	private TextView goodsCountsTv ;
    private TextView goodsTotalCostTv;
    private TextView goodsCostTv;
    private TextView postageCostTv;
    private TextView totalCostTv;
    private LinearRippleView payTypeLayout ;
    private GoodsDetailResponse goodItem ;
	private int goodCounts;
	private String[] goodAttribute;
	private String orderId;
	private int orderType;
	private GetAddressResponse address ;
	/**
	 * Unit price times count with postage included; it is both the price sent in pay and the
	 * amount compared with the available balance.
	 */
	private float toalCost;
	private PayTools pt;
	private RippleButton confirmBtn;
	private String confirmAttribute;
	private TextView payMethodTv;
	private RippleView addLsitLayout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_cashorder);
		setTitle(getString(R.string.tab_confirm_order));
		initView();
		initData();
	}
	
	private void initData(){
		Intent data = getIntent();
		goodItem = data.getParcelableExtra("goods_item");
		// A missing count defaults to 0, which makes every total zero.
		goodCounts =  data.getIntExtra("goods_counts", 0);
		goodAttribute = data.getStringArrayExtra("goods_attribute");
		orderId = data.getStringExtra("order_id");

		// A non-null order id marks a repeat payment of an existing order; orderType only decides
		// whether the order number row is shown.
		if (orderId != null){
			orderType = UNFINISHED_PAY;
		} else {
			orderType = NEW_ORDER;
		}

		// Tries a stored address looked up by the user id with a fixed suffix appended, then the
		// user's first stored address, and asks the server only when nothing is stored locally.
		GDUserAddress gdAddress =  Utils.queryUserAddress(getCurrentUser().getId()+"52013");
		if (gdAddress == null){
			List<GDUserAddress> al = Utils.queryAllUserAddress(getCurrentUser().getId());
			if (al != null && al.size() != 0){
				address =  new GetAddressResponse(al.get(0));
				refreshAddress();
			} else {
				requestForAddress();
			}
		} else {
			address = new GetAddressResponse(gdAddress);
			refreshAddress();
		}
		
		// refreshGoodsUI runs before the balance request so toalCost is already set when the reply
		// compares the balance against it.
		refreshGoodsUI();
		requestBanlance();
		
		// Registers this screen so that third-party results arrive in paySuccessfullResult or
		// faildPayResult.
		pt = PayTools.getInstance(this);
		pt.setOnPayResultLinstener(this);
	}

	private void requestBanlance() {
		MakeSureCashEnough  body = new  MakeSureCashEnough();
		// Sends an amount of zero; only the balance and blocked money in the reply are used.
		body.setMoney("0");
		
		asynRequest(false, new Request(RequestHeader.create("zmb040_1"), body));
	}

	private void refreshGoodsUI() {
		
		if (orderType == UNFINISHED_PAY ){
			orderNumTv.setVisibility(View.VISIBLE);
			orderNumTv.setText(String.format(getString(R.string.order_num), orderId));
		} else {
			orderNumTv.setVisibility(View.GONE);
		}
		
		
		CenterClipRoundImageProcessor pr = new CenterClipRoundImageProcessor(ViewUtils.getDimenPx(R.dimen.w10), 173f/135);
		goodsImgIv.setPostProcessor(pr);
		goodsImgIv.setDefaultImageResource(R.drawable.img_empty);
		// Only the first picture is shown; with no pictures the empty placeholder stays.
		if (goodItem.getP_list() != null && goodItem.getP_list().size()>0){
			goodsImgIv.setImageUri(goodItem.getP_list().get(0).getP_url());
		}
		goodsNameTv.setText(goodItem.getItems_name());
		
		//属性
		if (goodAttribute != null){
			List<String> attr = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			
			// Each attribute must look like "name:value", or temp[1] throws;
			// {"color:red","size:L"} becomes "color&red@size&L" once the trailing @ is removed.
			for (String str : goodAttribute){
				attr.add(str);
				String[] temp = str.split(":");
				sb.append(temp[0]).append("&").append(temp[1]).append("@");
			}
			sb.deleteCharAt(sb.length()-1);
			confirmAttribute = sb.toString();
			attributeIv.setTags(attr);
		}
		
		goodsCountsTv.setText(String.format(getString(R.string.goods_counts), goodCounts));
		// Item price already includes freight: price 100 with freights 5 and 15 and count 2 gives
		// f 20, goods cost c = (100-20)*2 = 160, postage 40 and a total of 200.
		final float f = Utils.floatAddFloat(goodItem.getInside_freight(), goodItem.getInternational_freight());
		float c = Utils.floatMultiplyFloat(Utils.floatSubFloat(goodItem.getItems_price(), f), goodCounts);
		 toalCost = Utils.floatMultiplyFloat(goodItem.getItems_price(), goodCounts);
		goodsTotalCostTv.setText(String.format(getString(R.string.yuan), c));
		goodsCostTv.setText(String.format(getString(R.string.rmb), c));
		postageCostTv.setText(String.format(getString(R.string.rmb), Utils.floatMultiplyFloat(f, goodCounts)));
		totalCostTv.setText(String.format(getString(R.string.rmb), toalCost));
	}

	private void requestForAddress() {
		// The address list request carries no body.
		Request  req = new Request(RequestHeader.create(ZMBApi.GET_ADDRESS), null);
		asynRequest(req);
	}

	private void initView() {
		
		consignerNameTv = (TextView)findViewById(R.id.consigner_name_tv);
		consignerPhoneTv = (TextView)findViewById(R.id.consigner_phone_tv);
		detailAddressTv = (TextView)findViewById(R.id.detail_address_tv);
		setDefaultaddressCx = (CheckBox)findViewById(R.id.set_default_address);
		editAddressBtn = (RippleButton)findViewById(R.id.edit_address_btn);
		orderNumTv = (TextView)findViewById(R.id.order_num_tv);
		goodsImgIv = (RemoteImageView)findViewById(R.id.goods_img_iv);
		goodsNameTv = (TextView)findViewById(R.id.goods_name_tv);
		attributeIv = (TagCloudView)findViewById(R.id.attribute_iv);
		goodsCountsTv = (TextView)findViewById(R.id.goods_counts_tv);
        goodsTotalCostTv = (TextView)findViewById(R.id.goods_total_cost_tv);
        goodsCostTv = (TextView)findViewById(R.id.goods_cost_tv);
        postageCostTv = (TextView)findViewById(R.id.postage_cost_tv);
        totalCostTv = (TextView)findViewById(R.id.total_cost_tv);
        payTypeLayout = (LinearRippleView)findViewById(R.id.pay_type_layout);
        confirmBtn =  (RippleButton)findViewById(R.id.confirm_order_btn);
        payMethodTv = (TextView)findViewById(R.id.pay_method);
        addLsitLayout = (RippleView)findViewById(R.id.add_lsit_layout);
        
        editAddressBtn.setOnRippleCompleteListener(this);
        confirmBtn.setOnRippleCompleteListener(this);
        payTypeLayout.setOnRippleCompleteListener(this);
        addLsitLayout.setOnRippleCompleteListener(this);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		if (request.getMethod().equals(ZMBApi.GET_ADDRESS)){
			GetAddressListResponse body = (GetAddressListResponse)result.getData();
			if (body != null && body.getItems() != null && body.getItems().size() > 0){
				int size = body.getItems().size();
				// Each returned address is saved locally; the last one flagged as default wins,
				// and the first item is used when none is flagged, since address is still null
				// when this request is made.
				for (int i=0;i<size;i++){
					GetAddressResponse uAddress = body.getItems().get(i);
					if (uAddress.isDefAddress()){
						address = uAddress;
					}
					Utils.updateUserAddress(uAddress.convertToGDUserAddress());
				}
				
				if (address == null){
					address = body.getItems().get(0);
				}
				refreshAddress();
				return ;
			} else {
				// With no addresses, the user is sent to add one, and the result returns under
				// ADD_USER_ADDRESS.
				ToastMaster.shortToast("您还没有收货地址，先去填写吧");
				AddAddressActivity.launchForResult(this, ADD_USER_ADDRESS, null);
			}
		} else if ("zmb040_1".equals(request.getMethod())){
			// This reply is cast as a whole rather than through getData, unlike the other
			// branches.
			MakeSureCashEnoughResponse  resp = (MakeSureCashEnoughResponse)result;
			Balance body = resp.getData();
			if (body != null){
				
				User.get().storeBalance(body.getBalance());
				User.get().storeBlockMoney(body.getBlocked_money());
				
				// The available amount is the balance minus blocked money: with a balance of 300
				// and 50 blocked, 250 covers a total of 200 and selects the wallet, otherwise
				// payType becomes 0.
				if ( (body.getBalance() - body.getBlocked_money()) >= toalCost){
					//走钱包
					payType = -1;
					payMethodTv.setText("零钱支付");
					confirmBtn.setText("立即支付");
				} else {
					//第三方付款
					payType = 0;
					payMethodTv.setText("支付宝支付");
					confirmBtn.setText("提交订单");
				}
			}
		} else if (ZMBApi.PAY_BY_WALLET.equals(request.getMethod())){
			PayResultResponse resp = (PayResultResponse)result.getData();
			User.get().storeBalance(resp.getBalance());
			User.get().storeBlockMoney(resp.getBlocked_money());
			
			ToastMaster.shortToast(result.getMessage());
			// Only an order id other than null or "0" counts as a completed charge; otherwise the
			// user stays here after the message.
			if (resp.getOrder_id()!= null && !resp.getOrder_id().equals("0")){
				//直接扣款成功
				doWithPaySucc();
			}
		} else if (ZMBApi.PAY_BY_OTHER_WAY.equals(request.getMethod())){
			PayResultResponse resp = (PayResultResponse)result.getData();
			User.get().storeBalance(resp.getBalance());
			User.get().storeBlockMoney(resp.getBlocked_money());
			
			// The third-party route only reserves the order here; the server's pay info goes to
			// PayTools, and the outcome comes back through the listener methods.
			pt.payByZFB(resp.getPayInfo());
		}
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only server-reported errors on the two pay requests get a toast here; everything else is
		// left to the superclass.
		if (error.isServerRespondedError()){
			if (ZMBApi.PAY_BY_WALLET.equals(request.getMethod())){
				//服务器有错误返回
				ToastMaster.shortToast(error.getCauseMessage());
			} else if (ZMBApi.PAY_BY_OTHER_WAY.equals(request.getMethod())){
				//服务器有错误返回
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and null data leave the address and pay type unchanged.
		if (resultCode == Activity.RESULT_OK){
			if (requestCode==ADD_USER_ADDRESS && data != null){
				//新增地址回调
				address = (GetAddressResponse)data.getSerializableExtra("address");
				refreshAddress();
			} else if (requestCode == CHOOSEPAYTYPE && data != null){
				// Keeps the current payType if the extra is missing.
				payType = data.getIntExtra("pay_type", payType);
				refreshCommitBtn();
			} else if (requestCode == ADD_LIST && data != null){
				address = (GetAddressResponse)data.getSerializableExtra("address");
				refreshAddress();
			}
		}
	}
	
	private void refreshCommitBtn() {
		if (payType == -1){ //钱包支付
			payMethodTv.setText("零钱支付");
			confirmBtn.setText("立即支付");
		} else {
			payMethodTv.setText("支付宝支付");
			confirmBtn.setText("提交订单");
		}
	}

	private void refreshAddress() {
		if (address != null){
			consignerNameTv.setText(address.getLinkman());
			consignerPhoneTv.setText(address.getPhone_number());
			// Area and detail are joined with no separator.
			detailAddressTv.setText(address.getArea()+address.getAddress());
		} else {
			consignerNameTv.setText("");
			consignerPhoneTv.setText("");
			detailAddressTv.setText("");
		}
	}

	public static void launch(Context mContext,GoodsDetailResponse itemDeatil,int counts , String[] attribute,String orderId){
		Intent intent = new Intent(mContext, ConfirmCashOrderActivity.class);
		intent.putExtra("goods_item", itemDeatil);
		intent.putExtra("goods_counts", counts);
		intent.putExtra("goods_attribute", attribute);
		intent.putExtra("order_id", orderId);
		((Activity) mContext).startActivityForResult(intent, 0x1212);
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.edit_address_btn:
			//新增地址
			AddAddressActivity.launchForResult(this, ADD_USER_ADDRESS, address);
			break;

		case R.id.pay_type_layout:
			//选择支付类型
			ChoosePayTypeActivity.launchForResult(this, CHOOSEPAYTYPE, payType==-1?false:true,toalCost);
			break;

		case R.id.add_lsit_layout:
			//选择收货地址列表
			AddressListActivity.launchForResult(this, ADD_LIST, address!=null?address.getId():null);
			break;
			
		case R.id.confirm_order_btn:
			// Payment is blocked until an address exists; the wallet flag picks both the endpoint
			// and whether the third-party type is sent.
			if (address == null){
				ToastMaster.shortToast("请添加收货地址");
			} else {
				if (payType == -1){ //钱包支付
					pay(ZMBApi.PAY_BY_WALLET,false);
				} else {
					pay(ZMBApi.PAY_BY_OTHER_WAY,true);
				}
			}
			break;
		}
	}
	
	/**
	 * confirmAttribute stays null when no attributes were passed in.
	 */
	private void pay(String url, boolean isOther){
		PayByWalletOrOtherRequest  body = new PayByWalletOrOtherRequest();
		body.setAttribute(confirmAttribute);
		body.setItems_id(goodItem.getItems_id());
		body.setNumber(goodCounts);
		body.setPrice(toalCost);
		body.setAddress_id(address.getId());
		if (isOther){
			body.setThree_type(0);
		}
		Request req = new Request(RequestHeader.create(url), body);
		asynRequest(req);
	}


	@Override
	public void paySuccessfullResult(int payType, String message) {
		ToastMaster.shortToast(message);
		doWithPaySucc();
	}

	/**
	 * Shared end of both payment routes: opens the order list and closes this screen so it cannot
	 * be paid twice from the back stack.
	 */
	private void doWithPaySucc() {
		MyOrderListActivity.launch(this);
		finish();
	}

	@Override
	public void faildPayResult(int payType, String message) {
		ToastMaster.shortToast(message);
	}
}
