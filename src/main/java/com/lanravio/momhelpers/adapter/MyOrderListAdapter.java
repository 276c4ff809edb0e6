/*
 * Binds order rows: order number, product name, icon, total, status text, attribute tags and
 * quantity. Cancel and pay buttons appear only for orders whose status is 0. Taps on these buttons
 * are passed by position to an OnOrderItemClickListener set from outside. render lets a caller
 * switch one already displayed row to the paid state without rebinding the list.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.MyOrderItem;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.widget.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends ListAdapter<MyOrderItem> {

	public MyOrderListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Callbacks receive only the adapter position, so the receiver looks the order up in its own
	 * data.
	 */
	public interface OnOrderItemClickListener {
		//取消订单
		public void onCancleOrderClick(int position);
		
		//付款
		public void onPayOrderClick(int position);
	}
	
	/**
	 * May stay null, in which case button taps are ignored.
	 */
	private OnOrderItemClickListener onOrderItemClickListener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyOrderItem item = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_my_order);
		}
		TextView orderNumTv = ViewHolder.get(convertView, R.id.order_num_tv);
		TextView goodsNameTv = ViewHolder.get(convertView, R.id.goods_name_tv);
		TextView goodsCostTv = ViewHolder.get(convertView, R.id.goods_cost_tv);
		TextView payStatusTv = ViewHolder.get(convertView, R.id.pay_status_tv);
		RemoteImageView goodsImgIv = ViewHolder.get(convertView, R.id.goods_img_iv);
		RippleButton cancleOrderBtn = ViewHolder.get(convertView, R.id.cancle_order_btn);
		RippleButton payOrderBtn = ViewHolder.get(convertView, R.id.pay_order_btn);
		
		TagCloudView goodsAttributes = ViewHolder.get(convertView, R.id.goods_attribute_iv);
		TextView goodsCounts = ViewHolder.get(convertView, R.id.goods_counts_tv);
		
		// A null entry leaves the recycled row showing whatever it held before.
		if (item != null) {
			
			// The order id and the total are inserted into format strings taken from resources.
			orderNumTv.setText(String.format(
					mContext.getResources().getString(R.string.order_num),
					item.getOrder_id()));
			goodsNameTv.setText(item.getItem_name());
			goodsCostTv.setText(String.format(mContext.getString(R.string.yuan),
					item.getTotal_money()));
			payStatusTv.setText(item.getStatusString());
			// A new image processor is built on every bind from the w15 dimension in pixels and a
			// fixed float.
			CenterClipRoundImageProcessor processor = new CenterClipRoundImageProcessor(
					ViewUtils.getDimenPx(R.dimen.w15), 1.2814814814814815F);
			goodsImgIv.setPostProcessor(processor);
			goodsImgIv.setImageUri(R.drawable.img_empty_l,
					item.getItem_icon());
			String[] attributeType = null;
			// Attributes arrive as one string: pairs are split on "@", and inside each pair "&"
			// becomes ":". Example: "color&red@size&L" gives the tags "color:red" and "size:L". A
			// null attribute gives an empty tag list.
			if (item.getAttribute() != null) {
				attributeType = item.getAttribute().split("@");
			}
			List<String> attributeDetail = new ArrayList<String>();
			if (attributeType != null && attributeType.length > 0) {
				int size = attributeType.length;
				for (int i = 0; i < size; i++) {
					attributeDetail.add(attributeType[i].replace("&", ":"));

				}
			}
			goodsAttributes.setTags(attributeDetail);
			
			
			// The quantity is shown as "x" followed by the number, for example "x2".
			goodsCounts.setText("x" + item.getNumber());
			// Listeners are attached only for status 0. Any other status hides both buttons, so a
			// listener left on a recycled button cannot be reached.
			if (item.getStatus() == 0) {
				cancleOrderBtn.setVisibility(View.VISIBLE);
				payOrderBtn.setVisibility(View.VISIBLE);
				cancleOrderBtn
						.setOnRippleCompleteListener(new OnRippleCompleteListener() {

							@Override
							public void onComplete(View view) {
								if (onOrderItemClickListener != null) {
									onOrderItemClickListener
											.onCancleOrderClick(position);
								}
							}
						});
				payOrderBtn
						.setOnRippleCompleteListener(new OnRippleCompleteListener() {

							@Override
							public void onComplete(View view) {
								if (onOrderItemClickListener != null) {
									onOrderItemClickListener
											.onPayOrderClick(position);
								}
							}
						});
			} else {
				cancleOrderBtn.setVisibility(View.GONE);
				payOrderBtn.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public void setOnOrderItemClickListener(
			OnOrderItemClickListener onOrderItemClickListener) {
		this.onOrderItemClickListener = onOrderItemClickListener;
	}

	/**
	 * Works on a view that getView has already bound. When isFinish is false nothing changes; when
	 * it is true, the status text says paid and both buttons are hidden.
	 */
	public void render(View convertView, boolean isFinish) {
		TextView payStatusTv = ViewHolder.get(convertView, R.id.pay_status_tv);
		RippleButton cancleOrderBtn = ViewHolder
				.get(convertView, R.id.cancle_order_btn);
		RippleButton payOrderBtn = ViewHolder.get(convertView, R.id.pay_order_btn);
		if(isFinish) {
			payStatusTv.setText("已付款");
			cancleOrderBtn.setVisibility(View.GONE);
			payOrderBtn.setVisibility(View.GONE);
		}
	}

}
