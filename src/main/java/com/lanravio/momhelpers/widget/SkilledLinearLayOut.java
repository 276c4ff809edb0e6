/*
 * Shows up to three skill tags from one WrapSkilled and lets the user toggle each one. init
 * inflates the tag layout into this view and keeps its three TextViews. setSkilledData hides each
 * slot whose name is empty and styles the rest by the item's matching obtain flag. It also
 * installs click handlers that flip that flag on the item itself, restyle the tag, and report the
 * new state with the slot's value through the matching listener method. The three slots are
 * handled independently and in the same way, differing only in which getters, setters and callback
 * they use.
 */
package com.lanravio.momhelpers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.WrapSkilled;

public class SkilledLinearLayOut extends LinearLayout {
	
	private TextView skilled1;
	private TextView skilled2;
	private TextView skilled3;
	/**
	 * While this is null, clicks do nothing: the flag is not flipped and the tag keeps its look.
	 */
	private OnSkilledClickListener onSkilledClickListener;
	
	public SkilledLinearLayOut(Context context) {
		super(context);
		init();
	}
	
	public SkilledLinearLayOut(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public SkilledLinearLayOut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Inflated with this layout as the parent, so the three tags are found below as its
		// children.
		inflate(getContext(), R.layout.item_skilled_field, SkilledLinearLayOut.this);
		skilled1 = (TextView) findViewById(R.id.skilled_1);
		skilled2 = (TextView) findViewById(R.id.skilled_2);
		skilled3 = (TextView) findViewById(R.id.skilled_3);
	}

	/**
	 * Each call replaces the click handlers of the visible slots, so the item bound last is the
	 * one that clicks change. A slot hidden by an empty name keeps whatever handler it had before.
	 */
	public void setSkilledData(final WrapSkilled item){
		//隐藏与显示
		if(TextUtils.isEmpty(item.getSkill_name_1())){
			skilled1.setVisibility(View.GONE);
		} else {
			skilled1.setVisibility(View.VISIBLE);
			// Obtained tags get the blue background and the first text color, the rest get the
			// gray background and the second; the click handler below reuses the same pairs.
			skilled1.setBackgroundResource(item.isObtain_1() ? R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skilled1.setTextColor(item.isObtain_1() ? Color.parseColor("#ffffff") : Color.parseColor("#304154"));
			skilled1.setText(item.getSkill_name_1());
			skilled1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						if(item.isObtain_1()){
							// Toggling changes the caller's WrapSkilled, so its obtain flags
							// follow the on-screen state. For example, an obtained tag clicked
							// once becomes unobtained, and click_1 receives false.
							item.setObtain_1(false);
							skilled1.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
							skilled1.setTextColor(Color.parseColor("#304154"));
						} else {
							item.setObtain_1(true);
							skilled1.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
							skilled1.setTextColor(Color.parseColor("#ffffff"));
						}
						// Reports the flag after the flip, together with the slot's value rather
						// than its name.
						onSkilledClickListener.click_1(item.isObtain_1(), item.getSkill_value_1());
					}
				}
			});
		}
		
		if(TextUtils.isEmpty(item.getSkill_name_2())){
			skilled2.setVisibility(View.GONE);
		} else {
			skilled2.setVisibility(View.VISIBLE);
			skilled2.setBackgroundResource(item.isObtain_2() ? R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skilled2.setTextColor(item.isObtain_2() ? Color.parseColor("#ffffff") : Color.parseColor("#304154"));
			skilled2.setText(item.getSkill_name_2());
			skilled2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						if(item.isObtain_2()){
							item.setObtain_2(false);
							skilled2.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
							skilled2.setTextColor(Color.parseColor("#304154"));
						} else {
							item.setObtain_2(true);
							skilled2.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
							skilled2.setTextColor(Color.parseColor("#ffffff"));
						}
						onSkilledClickListener.click_2(item.isObtain_2(), item.getSkill_value_2());
					}
				}
			});
		}
		
		if(TextUtils.isEmpty(item.getSkill_name_3())){
			skilled3.setVisibility(View.GONE);
		} else {
			skilled3.setVisibility(View.VISIBLE);
			skilled3.setBackgroundResource(item.isObtain_3() ? R.drawable.bg_blue_round_corner_stroke_40b6ff_320 : R.drawable.bg_gray_round_corner_stroke_dedede_320);
			skilled3.setTextColor(item.isObtain_3() ? Color.parseColor("#ffffff") : Color.parseColor("#304154"));
			skilled3.setText(item.getSkill_name_3());
			skilled3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSkilledClickListener != null){
						if(item.isObtain_3()){
							item.setObtain_3(false);
							skilled3.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
							skilled3.setTextColor(Color.parseColor("#304154"));
						} else {
							item.setObtain_3(true);
							skilled3.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
							skilled3.setTextColor(Color.parseColor("#ffffff"));
						}
						onSkilledClickListener.click_3(item.isObtain_3(), item.getSkill_value_3());
					}
				}
			});
		}
	}
	
	/**
	 * One callback per slot, each called after that slot's flag has been flipped.
	 */
	public static interface OnSkilledClickListener{
		public void click_1(boolean obtain, String value);
		public void click_2(boolean obtain, String value);
		public void click_3(boolean obtain, String value);
	}

	public void setOnSkilledClickListener(OnSkilledClickListener onSkilledClickListener) {
		this.onSkilledClickListener = onSkilledClickListener;
	}
}
