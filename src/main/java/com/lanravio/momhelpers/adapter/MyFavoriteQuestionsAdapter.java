/*
 * Lists favourite questions as plain title rows, using the same item layout and tap forwarding as
 * the other favourite lists. A finished ripple on the row calls the item-click listener.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.QuestionItem;

public class MyFavoriteQuestionsAdapter extends ListAdapter<QuestionItem> {
	
	public MyFavoriteQuestionsAdapter(Context context) {
		super(context);
		
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parentView) {
		final QuestionItem question = mList.get(position);
		if (convertView==null) {
			convertView=inflatView(R.layout.item_plain);
		}
		
		// This cast holds only while the root view of item_plain is a RippleView.
		RippleView view = (RippleView) convertView;
		
		// Set again on each bind so that a recycled row reports its current position. That
		// position is passed as both position and id, and the parent is cast to AdapterView.
		view.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View view) {
				if (listener!=null) {
					listener.onItemClick((AdapterView<?>) parentView, view, position, position);
				}
			}
		});
		
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(question.getQ_title());
		
		return convertView;
	}
}
