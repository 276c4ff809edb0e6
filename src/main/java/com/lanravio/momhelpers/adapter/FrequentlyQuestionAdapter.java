/*
 * Shows frequently asked questions grouped by category. Each row shows the group name over a
 * vertical stack of QuestionView children built from that group's question list. When a question's
 * ripple completes, the question's q_id is reported to the OnQuestionClickListener registered
 * through setOnQuestioClickListener.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.response.AllQuestionItem;
import com.lanravio.momhelpers.api.response.QuestionValueItem;
import com.lanravio.momhelpers.widget.QuestionView;

import java.util.List;

public class FrequentlyQuestionAdapter extends ListAdapter<AllQuestionItem> {

	private OnQuestionClickListener onQuestionClickListener;
	private AdapterView.OnItemClickListener listener;

	public FrequentlyQuestionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		AllQuestionItem item = (AllQuestionItem) getItem(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_freq_question);
		}
		TextView qTitle = (TextView) ViewHolder.get(convertView, R.id.question_title);
		LinearLayout qLayout = (LinearLayout) ViewHolder.get(convertView, R.id.question_layout);
		qTitle.setText(item.getQ_f_name());
		final List<QuestionValueItem> qItem = item.getQ_f_value();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A recycled row still holds the previous group's QuestionViews, so they are cleared
		// before the new ones are added; otherwise questions would pile up.
		qLayout.removeAllViews();
		int len = qItem.size();
		for (int i = 0; i < len; i++) {
			QuestionView qView = new QuestionView(mContext);
			// The last question of the group gets View.GONE as the second argument, and all others
			// get View.VISIBLE. For three questions, indexes 0 and 1 get VISIBLE and index 2 gets
			// GONE.
			qView.setQuestionData(qItem.get(i).getQ_title(), i == len - 1 ? View.GONE : View.VISIBLE);
			// A final copy of the loop index lets the anonymous listener look up its own question.
			final int j = i;
			qView.setOnRippleCompleteListener(new OnRippleCompleteListener() {
				@Override
				public void onComplete(View rippleView) {
					// The listener is read at tap time, so it can be set after rows are drawn.
					// With none set, taps do nothing.
					if (onQuestionClickListener != null) {
						onQuestionClickListener.onQuestionClick(qItem.get(j).getQ_id());
					}
				}
			});
			qView.setRippleColor(R.color.list_selector);
			qLayout.addView(qView, params);
		}
		return convertView;
	}

	public void setOnQuestioClickListener(OnQuestionClickListener onQuestionClickListener) {
		this.onQuestionClickListener = onQuestionClickListener;
	}

	public interface OnQuestionClickListener {
		public void onQuestionClick(String questionId);
	}
}
