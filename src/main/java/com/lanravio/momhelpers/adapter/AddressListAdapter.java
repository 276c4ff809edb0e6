/*
 * Binds delivery addresses to list rows and turns ripple completions into callbacks. A row ripple
 * is reported as an item click through the listener inherited from the base adapter. The edit and
 * delete buttons go to OnEditAddressClickListner. updateItem replaces one entry and redraws only
 * its visible row.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.response.GetAddressResponse;

/**
 * 收货地址列表：收货人、电话、地址，默认地址打勾；每一行可编辑、删除，点击一行即选中该地址
 */
public class AddressListAdapter extends ListAdapter<GetAddressResponse> {

	public interface OnEditAddressClickListner {
		public void onEditAddressClick(GetAddressResponse item, int position);

		public void onDeleteAddressClick(GetAddressResponse item, int position);
	}

	private OnEditAddressClickListner onEditAddressClickListener;

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// A new view is only inflated here; recycled views are filled in by render.
			convertView = inflatView(R.layout.item_address);
		}
		render(convertView, position, parent);
		return convertView;
	}

	private void render(final View convertView, final int position, final ViewGroup parent) {
		final GetAddressResponse item = mList.get(position);
		LinearRippleView addressItem = ViewHolder.get(convertView, R.id.address_item);
		TextView linkmanTv = ViewHolder.get(convertView, R.id.linkman_tv);
		TextView phoneTv = ViewHolder.get(convertView, R.id.phone_tv);
		TextView addressTv = ViewHolder.get(convertView, R.id.address_tv);
		CheckBox defaultCb = ViewHolder.get(convertView, R.id.default_address_cb);
		RippleButton editBtn = ViewHolder.get(convertView, R.id.edit_address_btn);
		RippleButton deleteBtn = ViewHolder.get(convertView, R.id.delete_address_btn);

		linkmanTv.setText(item.getLinkman());
		phoneTv.setText(item.getPhone_number());
		// The area and the street are joined with no separator between them.
		addressTv.setText(item.getArea() + item.getAddress());
		defaultCb.setChecked(item.isDefAddress());
		// The listeners are set anew on each render, so a recycled row always reports its current
		// item and position.
		addressItem.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View rippleView) {
				if (listener != null) {
					// The position is passed as the id as well.
					listener.onItemClick((AdapterView<?>) parent, convertView, position, position);
				}
			}
		});
		editBtn.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View rippleView) {
				if (onEditAddressClickListener != null) {
					onEditAddressClickListener.onEditAddressClick(item, position);
				}
			}
		});
		deleteBtn.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View rippleView) {
				if (onEditAddressClickListener != null) {
					onEditAddressClickListener.onDeleteAddressClick(item, position);
				}
			}
		});
	}

	/**
	 * 默认地址的位置，没有默认地址时为0
	 */
	public int getDefCxPosition() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isDefAddress()) {
				return i;
			}
		}
		// Returns 0 both when no address is the default and when the list is empty.
		return 0;
	}

	/**
	 * 第position行的地址改变后重绘该行（不可见时不用重绘）
	 */
	public void updateItem(GetAddressResponse item, int position) {
		mList.set(position, item);
		if (mListView == null) {
			// Without an attached list view, the whole list is refreshed.
			notifyDataSetChanged();
			return;
		}
		// The child index counts from the first visible row, headers included. Example: position 5
		// with 1 header and row 3 visible at the top gives child 3.
		View view = mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
		// A row off screen has no child; it will show the new entry when it is next bound.
		if (view != null) {
			render(view, position, mListView);
		}
	}

	public void setOnEditAddressClickListener(OnEditAddressClickListner listener) {
		this.onEditAddressClickListener = listener;
	}
}
