/*
 * Shows search results as plain title rows from item_plain, forwarding each row tap to the
 * adapter's listener. The tap is delivered by the ripple root's completion callback, with the
 * position passed as both position and id.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.SearchForItem;

public class SearchResultAdapter extends ListAdapter<SearchForItem> {

	public SearchResultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plain, null);
		}
		// The root of item_plain must be a RippleView, because the converted view is cast to that
		// type.
		final RippleView view = (RippleView) convertView;
		view.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View rippleView) {
				if (listener != null) {
					listener.onItemClick((AdapterView<?>) parent, rippleView, position, position);
				}
			}

		});
		// Only the title is bound.
		SearchForItem item = mList.get(position);
		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(item.getTitle());
		return convertView;
	}

}
