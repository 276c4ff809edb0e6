/*
 * Shows user search results, each as a row with a round avatar and the user's nickname, using the
 * item_search_user_result layout. Row taps are delivered by the ripple root's completion callback
 * and passed to the adapter's listener, with the position used as both position and id.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.SearchForItem;

public class SearchUserResultAdapter extends ListAdapter<SearchForItem>{

	public SearchUserResultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_user_result, null);
		}
		// This cast requires the root of item_search_user_result to be a RippleView.
		final RippleView view = (RippleView) convertView;
		view.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View paramView) {
				if (listener != null) {
					listener.onItemClick((AdapterView<?>) parent, paramView, position, position);
				}
			}

		});
		SearchForItem item = mList.get(position);
		// The nickname field is bound from getNick_name; the same item type's title is used only
		// by SearchResultAdapter.
		TextView title = ViewHolder.get(convertView, R.id.nickname);
		title.setText(item.getNick_name());
		RemoteImageView avatar =  ViewHolder.get(convertView, R.id.user_avatar);
		avatar.setPostProcessor(new RoundImageProcessor());
		// R.drawable.icon_avatar is passed together with the user image address.
		avatar.setImageUri(R.drawable.icon_avatar, item.getUser_img());
		return convertView;
	}

}
