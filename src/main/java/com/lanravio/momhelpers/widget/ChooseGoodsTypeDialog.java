/*
 * Shows a bottom-anchored dialog where the buyer picks one value for each goods attribute and a
 * quantity before checkout. setData parses the detail response's attribute string into
 * GoodsAttribute rows for the adapter. The adapter reports picks through a callback that stores
 * them in Attributes. A footer row holds minus and plus buttons bounded by the per-person limit
 * and by max_peoples minus current_peoples. On confirm every attribute must be chosen; each pick
 * is prefixed with its attribute name, then either the order confirmation screen or login is
 * launched, depending on whether the current user is a visitor.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.ConfirmCashOrderActivity;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.adapter.GoodsAttributeAdapter;
import com.lanravio.momhelpers.api.entity.GoodsAttribute;
import com.lanravio.momhelpers.api.response.GoodsDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class ChooseGoodsTypeDialog extends ValidDialog implements OnRippleCompleteListener, View.OnClickListener {

	private RippleButton goPay,cancle;
	private ListView goodsAttribute;
	private GoodsAttributeAdapter adapter;
	/**
	 * Set by the adapter callback, one entry per attribute row; a null entry means that row has no
	 * pick yet, and after confirm the entries read "name:value".
	 */
	private String[] Attributes;
	
	private Button subCountsBtn,addCountsBtn;
    private TextView goodsCounts,quotaTv;
    /**
     * Starts at 1 and is reset to 1 by clearData; the click handler re-reads it from the count
     * text view before each change.
     */
    private int counts = 1;
	private boolean isVisitor;
	private String countString;
	private Context mContext;
	/**
	 * Indices of Attributes entries that already carry their name prefix, so a second confirm tap
	 * does not prefix them twice.
	 */
	private ArrayList<Integer> listInteger;
	/**
	 * Attribute names in the same order as the adapter rows, used to build the "name:value"
	 * prefix.
	 */
	private ArrayList<String> attributeNameType = new ArrayList<String>();
	/**
	 * Number of parsed attribute groups; confirm checks exactly this many entries of Attributes.
	 */
	private int attributesCounts;
	private GoodsDetailResponse goodsItme;
	
	public ChooseGoodsTypeDialog(Context context,GoodsDetailResponse goodsItme) {
		super(context, R.style.BottomPushDialog);
		setContentView(R.layout.dialog_goods_type_choose);
		this.goodsItme = goodsItme;
		this.mContext = context;
		init();
	}

	/**
	 * The footer is added before setAdapter, which older ListView versions require, and setData
	 * runs last because clearData writes to the footer's count view and initData fills the
	 * adapter.
	 */
	private void init(){	
		listInteger = new ArrayList<Integer>();
		goodsAttribute = (ListView) findViewById(R.id.goods_attribute);
		goPay =  (RippleButton) findViewById(R.id.comfirm_order);
		cancle =  (RippleButton) findViewById(R.id.cancle_order);
		
		View footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_attribute, null);
		initFoot(footerView);
		
		goodsAttribute.addFooterView(footerView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window height is fixed to the h680 dimension and the window is pinned to the bottom
		// edge.
		params.height =(int) getContext().getResources().getDimension(R.dimen.h680);
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		goodsAttribute.setDivider(null);
		goPay.setOnRippleCompleteListener(this);
		cancle.setOnRippleCompleteListener(this);
		adapter = new GoodsAttributeAdapter(mContext);
		goodsAttribute.setAdapter(adapter);
		setData(goodsItme);
	}
	
	private void initFoot(View footerView){
		
		subCountsBtn = (Button) footerView.findViewById(R.id.sub_counts_btn);
		addCountsBtn = (Button) footerView.findViewById(R.id.add_counts_btn);
		goodsCounts = (TextView) footerView.findViewById(R.id.counts_tv);
		quotaTv = (TextView) footerView.findViewById(R.id.quota_tv);
		subCountsBtn.setOnClickListener(this);
		addCountsBtn.setOnClickListener(this);
	}
	
	@Override
	public void show() {
		super.show();
	}

	/**
	 * clearData runs first so picks, prefix indices and the count from a previous item do not
	 * carry over.
	 */
	public void setData(GoodsDetailResponse goodsItme){
		clearData();
		this.goodsItme = goodsItme;
		initData();
	}
	
	private void initData() {
		if(goodsItme!=null){
		    // The quota text gets the per-person limit and the remaining places, max_peoples minus
		    // current_peoples.
		    quotaTv.setText(String.format(getContext().getResources().getString(R.string.quota_text), goodsItme.getMax_buy_number() , goodsItme.getMax_peoples() - goodsItme.getCurrent_peoples() ));
			// Groups are split on "@", each group's name from its options on "&", and the options
			// on "|"; for example "Color&Red|Blue@Size&S|M" yields Color with [Red, Blue] and Size
			// with [S, M].
			String[] attributeType =goodsItme.getAttribute().split("@");
			isVisitor=MomApplication.getInstance().getCurrentUser().isVisitor();
			
			List<GoodsAttribute> goodsAttributes = new ArrayList<GoodsAttribute>();
			
			if(attributeType != null && attributeType.length > 0){
				attributeNameType.clear();
				for(int i = 0 ,size =attributeType.length ;i < size ; i++){
					
			    GoodsAttribute attribute = new GoodsAttribute();
				String[] attributeDetail = attributeType[i].split("&");
				attribute.setTypeName(attributeDetail[0]);
				attributeNameType.add(attributeDetail[0]);
				String[] attributeList  ; 
				 
				 // A group without "&", such as "Size", still becomes a row, but with an empty
				 // option list.
				 if (attributeDetail.length>=2) {
					 attributeList  =attributeDetail[1].split("\\|");
				} else {
					 attributeList = new String[0];
				}
				
				List<String> list = new ArrayList<String>();
				for(int j=0,len=attributeList.length;j<len;j++){
					list.add(attributeList[j]);
				}
				attribute.setDetailAttribute(list);
				goodsAttributes.add(attribute);
			}
			attributesCounts = goodsAttributes.size();
			}
			adapter.setList(goodsAttributes);
			// Each callback replaces the whole Attributes array with the one the adapter passes.
			adapter.setOnChooseAttributeListener(new GoodsAttributeAdapter.OnGoodsAttributeListener() {
				
				@Override
				public void chooseAttributes(String[] attributes) {
					Attributes =attributes;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    case R.id.sub_counts_btn:
	    	// The displayed text is the current count, so it is parsed back before each step.
	    	countString = goodsCounts.getText().toString();
	    	counts = Integer.parseInt(countString);
	    	// Stepping down re-enables plus when the new count is below the per-person limit and
	    	// that limit is above 1.
	    	if(counts-1<goodsItme.getMax_buy_number()&&goodsItme.getMax_buy_number()>1){
		    	addCountsBtn.setEnabled(true);
	    	}
	    	// At 1 the minus button is disabled and nothing changes, so the count never drops
	    	// below 1.
	    	if(counts<=1){
	    		subCountsBtn.setEnabled(false);
	    		return;
	    	}else{
	    		subCountsBtn.setEnabled(true);
	    	}
	    	counts--;
	    	goodsCounts.setText(String.valueOf(counts)) ;
	    	break;
	    case R.id.add_counts_btn:
	    	countString = goodsCounts.getText().toString();
	    	counts = Integer.parseInt(countString);
	    	if(counts+1>1){
	    		subCountsBtn.setEnabled(true);
	    	}
	    	// The remaining-places check comes first; for example with max_peoples 50 and
	    	// current_peoples 48, plus stops at 2 with a toast, and plus stays enabled.
	    	if(counts>=goodsItme.getMax_peoples() - goodsItme.getCurrent_peoples()){
	    	    ToastMaster.shortToast("超出最大库存");
	    		return;
	    	}else if(counts>=goodsItme.getMax_buy_number()){
	    		addCountsBtn.setEnabled(false);
	    		ToastMaster.shortToast("每人最多只可购买"+goodsItme.getMax_buy_number()+"件");
	    		return;
	    	}else{
	    		addCountsBtn.setEnabled(true);
	    	}
			counts++;
			goodsCounts.setText(String.valueOf(counts) );
			break;
		}
	}

	@Override
	public void onComplete(View v) {
		switch(v.getId()){
			case R.id.comfirm_order:
				// Rapid repeat taps are ignored, so one confirm cannot launch the order screen
				// twice.
				if(!ViewUtils.isFastDoubleClick()){
					// A null array means the adapter has not reported any pick yet.
					if(Attributes!= null){	
						isVisitor=MomApplication.getInstance().getCurrentUser().isVisitor();
						boolean isImperfects = false;
						// For example, names [Color, Size] with picks [Red, M] become
						// ["Color:Red", "Size:M"]; with picks [Red, null] the Color entry is still
						// prefixed and recorded before the incomplete toast.
						for(int i = 0;i < attributesCounts ; i++){
						if( Attributes[i]== null){
							isImperfects = true;
						}else if(!listInteger.contains(i)){
							Attributes[i] = new StringBuilder(attributeNameType.get(i) + "").append(":").append(Attributes[i]).toString();
							listInteger.add(i);
						}
						}
						if(isImperfects){
							ToastMaster.shortToast("请选择完整的商品属性！");
							return;
						}
						
						if(!isVisitor){
							// The dialog closes and the order screen gets the current count before
							// clearData resets the picks and the count to 1.
							dismiss();
							ConfirmCashOrderActivity.launch(mContext,goodsItme, counts, Attributes,null);
							clearData();
						}else{
							// Visitors are sent to login without closing the dialog, and their
							// picks are kept.
							LoginActivity.launch(mContext);
						}
					}else{
						ToastMaster.popToast(mContext, "请选择商品属性！");
					}
				}
				break;
				case R.id.cancle_order:
					dismiss();
					break;
		}
		
	}

	private void clearData() {
		Attributes = null;
		listInteger.clear();
		counts = 1;
		goodsCounts.setText(String.valueOf(counts));
		
	}
	
	/**
	 * True only when an item is set and its items id is non-null.
	 */
	public boolean goodInfoIsPerfect(){
		if(goodsItme!=null&&goodsItme.getItems_id()!=null){
			return true;
		}
		return false;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
