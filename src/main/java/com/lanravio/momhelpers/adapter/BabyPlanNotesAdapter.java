/*
 * Builds one note row per BabyPlanItemExtra in the inherited list, reusing a recycled row when one
 * is passed in. The year and month headers are shown or hidden only from flags already stored on
 * each item, so the grouping must be worked out before the list reaches this adapter. The adapter
 * itself only formats the stored year, month and day strings through string resources.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.BabyPlanItemExtra;

/**
 * 宝宝计划笔记：按完成日期排列的已完成计划，年份、月份变化处显示年、月
 */
public class BabyPlanNotesAdapter extends ListAdapter<BabyPlanItemExtra> {

	public BabyPlanNotesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyPlanItemExtra item = mList.get(position);
		if (convertView == null) {
			// A row is inflated only when none is recycled, so every view below must be set again
			// on each call.
			convertView = inflatView(R.layout.item_baby_plan_note);
		}
		TextView year = ViewHolder.get(convertView, R.id.note_year);
		TextView month = ViewHolder.get(convertView, R.id.note_month);
		TextView day = ViewHolder.get(convertView, R.id.note_day);
		TextView planName = ViewHolder.get(convertView, R.id.plan_name);
		TextView bbYears = ViewHolder.get(convertView, R.id.bb_years);
		TextView planContent = ViewHolder.get(convertView, R.id.plan_content);
		year.setVisibility(item.isShouldShowYear() ? View.VISIBLE : View.GONE);
		// The text is set even when the header is hidden, so a recycled row never keeps another
		// item's year.
		year.setText(mContext.getString(R.string.bb_plan_note_year, item.getYear()));
		month.setVisibility(item.isShouldShowMonth() ? View.VISIBLE : View.GONE);
		month.setText(mContext.getString(R.string.bb_plan_note_month, item.getMonth()));
		day.setText(mContext.getString(R.string.bb_plan_note_day, item.getDay()));
		planName.setText(item.getPlan_name());
		bbYears.setText(item.getBb_years());
		planContent.setText(item.getPlan_content());
		return convertView;
	}

}
