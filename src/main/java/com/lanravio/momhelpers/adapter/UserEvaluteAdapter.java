/*
 * Binds each UserEvalute to an item_user_evalute row showing the reviewer's nickname, the time
 * formatted by DateUtil.getDealDetailTime, the status text from getStatusChinese, the review text
 * and a star score.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.UserEvalute;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.widget.RattingStar;

/**
 * 评价列表adapter
 * */
public class UserEvaluteAdapter extends ListAdapter<UserEvalute> {

	public UserEvaluteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The item is used without a null check, so getItem must return a non-null entry for every
		// position.
		final UserEvalute item = getItem(position);
		
		if(convertView == null){
			convertView = inflatView(R.layout.item_user_evalute);
		}
		
		TextView evaluteNameTv = ViewHolder.get(convertView, R.id.evalute_nick_name);
		TextView evaluteTimeTv = ViewHolder.get(convertView, R.id.evalute_time);
		TextView solveStateTv = ViewHolder.get(convertView, R.id.solve_state);
		TextView evaluteContentTv = ViewHolder.get(convertView, R.id.evalute_content);
		RattingStar ratingBar = ViewHolder.get(convertView, R.id.rating_bar);
		
		evaluteNameTv.setText(item.getNick_name());
		evaluteTimeTv.setText(DateUtil.getDealDetailTime(item.getAdd_time()));
		solveStateTv.setText(item.getStatusChinese());
		
		// A null or empty review falls back to a fixed placeholder message, so the content line is
		// never left blank.
		if(!TextUtils.isEmpty(item.getReview_content())){
			evaluteContentTv.setText(item.getReview_content());
		}else{
			evaluteContentTv.setText("ta没写评价，么么哒");
		}
		
		ratingBar.setScore(item.getReview_lv());
		// Set on every bind, so a recycled row never carries over a different checkable state.
		ratingBar.setCheckable(false);
		
		return convertView;
	}

}
