/*
 * Binds rows of a transaction history: each row shows the remark, a signed and colored amount, the
 * detail time and the type name. Items flagged with isShouldShowYear also show a year-and-month
 * header, and which divider lines appear depends on the row's position and on whether the next
 * item also starts a header.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.TransactionDetail;
import com.lanravio.momhelpers.utils.DateUtil;

public class DetailedTransactionAdapter extends ListAdapter<TransactionDetail> {

	public DetailedTransactionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionDetail info = (TransactionDetail) getItem(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_deal_detail);
		}

		View yearTopLine = ViewHolder.get(convertView, R.id.year_line_top);
		TextView dealMonth = ViewHolder.get(convertView, R.id.deal_month);
		View yearBottomLine = ViewHolder.get(convertView, R.id.year_line_bottom);
		TextView dealExplain = ViewHolder.get(convertView, R.id.deal_explain);
		TextView dealAmount = ViewHolder.get(convertView, R.id.deal_amount);
		TextView dealdetailTime = ViewHolder.get(convertView, R.id.deal_detail_time);
		TextView dealType = ViewHolder.get(convertView, R.id.deal_type);
		View itmeLine = ViewHolder.get(convertView, R.id.item_line);
		String time = info.getAdd_time();
		// Header branch: the month label and bottom line show, and the top line is hidden only on
		// the very first row.
		if (info.isShouldShowYear()) {
			dealMonth.setVisibility(View.VISIBLE);
			yearBottomLine.setVisibility(View.VISIBLE);

			if (position == 0) {
				yearTopLine.setVisibility(View.GONE);
				itmeLine.setVisibility(View.VISIBLE);
			} else if(position+1 < getCount()){
				TransactionDetail nextInfo = (TransactionDetail) getItem(position+1);
				if(nextInfo.isShouldShowYear()){
					itmeLine.setVisibility(View.GONE);
				} 
				yearTopLine.setVisibility(View.VISIBLE);
			} else {
				yearTopLine.setVisibility(View.VISIBLE);
			}
			dealMonth.setText(DateUtil.getDealTimeYearAndMonth(time));
		} else {
			yearTopLine.setVisibility(View.GONE);
			dealMonth.setVisibility(View.GONE);
			yearBottomLine.setVisibility(View.GONE);
		}

		dealExplain.setText(info.getRemark());
		// t_type must be non-null. "0" draws the amount in gray with a minus sign and any other
		// value in orange with a plus sign, so money "12.50" with type "0" reads -12.50.
		if (info.getT_type().equals("0")) {
			dealAmount.setTextColor(mContext.getResources().getColor(R.color.gray_a8a8a8));
			dealAmount.setText("-" + info.getMoney());
		} else {
			dealAmount.setTextColor(mContext.getResources().getColor(R.color.orange_ffa412));
			dealAmount.setText("+" + info.getMoney());
		}
		dealdetailTime.setText(DateUtil.getDealDetailTime(time));
		dealType.setText(info.getType_name());
		return convertView;
	}

	
}
