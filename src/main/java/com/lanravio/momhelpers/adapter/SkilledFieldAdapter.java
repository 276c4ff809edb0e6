/*
 * Shows skill fields three to a row, one per slot of each WrapSkilled item. A slot with an empty
 * name is hidden. A filled slot is styled by its obtain flag, with a blue stroke background and
 * white text when set, or a gray background and dark text when not. Taps on a slot report the row
 * position through the registered OnSkilledClickListener, with one method for each slot.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.WrapSkilled;

public class SkilledFieldAdapter extends ListAdapter<WrapSkilled> {
	public SkilledFieldAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WrapSkilled item = getList().get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_skilled_field);
		}
		TextView skill_1 = ViewHolder.get(convertView, R.id.skilled_1);
		TextView skill_2 = ViewHolder.get(convertView, R.id.skilled_2);
		TextView skill_3 = ViewHolder.get(convertView, R.id.skilled_3);
		// Each slot is handled the same way, and visibility is set in both branches so that a
		// recycled row never shows a stale skill.
		if(!TextUtils.isEmpty(item.getSkill_name_1())){
			skill_1.setVisibility(View.VISIBLE);
			skill_1.setBackgroundResource(item.isObtain_1()?
					R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skill_1.setTextColor(item.isObtain_1()?Color.parseColor("#ffffff"):Color.parseColor("#304154"));
			skill_1.setText(item.getSkill_name_1());
			// A click listener is attached only to visible slots. The listener field is checked
			// when the click happens, so a listener can be set after rows are bound.
			skill_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						onSkilledClickListener.click_1(position);
					}
				}
			});
		}else{
			skill_1.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getSkill_name_2())){
			skill_2.setVisibility(View.VISIBLE);
			skill_2.setBackgroundResource(item.isObtain_2()?
					R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skill_2.setTextColor(item.isObtain_2()?Color.parseColor("#ffffff"):Color.parseColor("#304154"));
			skill_2.setText(item.getSkill_name_2());
			skill_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						onSkilledClickListener.click_2(position);
					}
				}
			});
		}else{
			skill_2.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getSkill_name_3())){
			skill_3.setVisibility(View.VISIBLE);
			skill_3.setBackgroundResource(item.isObtain_3()?
					R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skill_3.setTextColor(item.isObtain_3()?Color.parseColor("#ffffff"):Color.parseColor("#304154"));
			skill_3.setText(item.getSkill_name_3());
			skill_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						onSkilledClickListener.click_3(position);
					}
				}
			});
		}else{
			skill_3.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Each method receives the adapter position of the row. The method that is called tells which
	 * of the three slots was tapped.
	 */
	public interface OnSkilledClickListener{
		void click_1(int position);
		void click_2(int position);
		void click_3(int position);
	}
	
	public void setOnSkilledClickListener(OnSkilledClickListener onSkilledClickListener) {
		this.onSkilledClickListener = onSkilledClickListener;
	}
	
	/**
	 * This may be null, in which case taps on skill slots are ignored.
	 */
	private OnSkilledClickListener onSkilledClickListener;
}
