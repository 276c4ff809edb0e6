/*
 * Binds one evaluation form per item, with a star score, a solved or not-solved choice, a
 * free-text review and an anonymous flag. Every control writes straight back into its
 * EvaluateItem, so the adapter's items hold the whole form state. Taps call notifyDataSetChanged,
 * and the next bind redraws each control from the item, so selection states always reflect the
 * data.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.EvaluateActivity;
import com.lanravio.momhelpers.widget.RattingStar;

public class EvaluateListAdapter extends ListAdapter<EvaluateActivity.EvaluateItem> {


	public EvaluateListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate, null);
		}
		
		final EvaluateActivity.EvaluateItem item = mList.get(position);
		
		RattingStar star = ViewHolder.get(convertView, R.id.ratting_star);
		// Rebound on each bind because a recycled view may now belong to a different item.
		star.setOnScoreChangedListener(new RattingStar.OnScoreChangedListener() {
			
			@Override
			public void onScoreChanged(int score) {
				item.setStar(score);
				notifyDataSetChanged();
			}
		});
		
		TextView problemContent = ViewHolder.get(convertView, R.id.problem_content);
		problemContent.setText(item.getContent());

		
		View.OnClickListener isSolved = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both buttons share this listener: the solved button stores 1 and the other
				// stores 0.
				item.setChecked(view.getId() == R.id.solved ? 1 : 0);
				notifyDataSetChanged();
			}
		};
		
		final CheckBox isAnonymousBox = ViewHolder.get(convertView, R.id.is_anonymous_box);
		final EditText reviewInput = ViewHolder.get(convertView, R.id.review_input);
		// The watcher left on a recycled view is removed before setText; otherwise the new text
		// would fire it and overwrite the review of the item that view showed before.
		Object oldWatcher = reviewInput.getTag(R.id.review_input);
		if (oldWatcher instanceof TextWatcher) {
			reviewInput.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		reviewInput.setText(item.getReviewContent());
		TextWatcher reviewWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				item.setReviewContent(reviewInput.getText().toString());
			}
		};
		reviewInput.addTextChangedListener(reviewWatcher);
		// Kept in the view's tag so the next bind of this view can find and remove it.
		reviewInput.setTag(R.id.review_input, reviewWatcher);
		
		Button solved = ViewHolder.get(convertView, R.id.solved);
		solved.setOnClickListener(isSolved);
		
		Button notSolved = ViewHolder.get(convertView, R.id.not_solved);
		LinearRippleView anonymousBoxLayout = ViewHolder.get(convertView, R.id.is_anonymous_box_layout);
		notSolved.setOnClickListener(isSolved);
		
		// Both buttons are reset first; checked 0 selects not solved, 1 selects solved, and any
		// other value leaves neither selected.
		solved.setSelected(false);
		notSolved.setSelected(false);

		star.setScore(item.getStar());
		if(item.getChecked() == 0){
			notSolved.setSelected(true);
		} else if (item.getChecked() == 1){
			solved.setSelected(true);
		}
		
		isAnonymousBox.setChecked(item.isAnonymous());
		anonymousBoxLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View view) {
				// Toggles from the checkbox's current state, and the box itself is updated by
				// setChecked on the redraw that notifyDataSetChanged triggers.
				item.setAnonymous(!isAnonymousBox.isChecked());
				notifyDataSetChanged();
			}
		});


		return convertView;
	}
}
