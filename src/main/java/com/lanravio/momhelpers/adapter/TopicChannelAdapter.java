/*
 * Fills item_topic_channel rows from Channel entries. Each row shows the channel icon with a
 * rounded centre-clip processor, the title, the host's nickname, the host's avatar with a round
 * processor, and the post count shortened by bigNumTextTransform. The row's root view is the
 * ripple view itself. When its ripple completes, the click is passed to listener, which this class
 * uses but does not declare, so it comes from ListAdapter.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.Channel;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;
import com.lanravio.momhelpers.utils.txt.TextUtils;

/**
 * 频道列表adapter
 * */
public class TopicChannelAdapter extends ListAdapter<Channel> {
	public TopicChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final Channel item = getItem(position);
		if(convertView==null){
			convertView = inflatView(R.layout.item_topic_channel);
		}
		
		// The layout's root must be a LinearRippleView, or this cast throws ClassCastException.
		final LinearRippleView rippleView = (LinearRippleView) convertView;
		// Wired before the null check on item, so the row stays clickable even when getItem
		// returns null.
		rippleView.setOnRippleCompleteListener(new OnRippleCompleteListener() {

			@Override
			public void onComplete(View view) {
				if(listener != null){
					listener.onItemClick((AdapterView<?>) parent, rippleView, position, position);
				}
				
			}
		});
		
		RemoteImageView topicImg = ViewHolder.get(convertView, R.id.topic_pic);
		TextView topicTitle = ViewHolder.get(convertView, R.id.topic_title);
		TextView compereName = ViewHolder.get(convertView, R.id.compere_name);
		TextView postCounts = ViewHolder.get(convertView, R.id.post_counts);
		RemoteImageView compereAvatar = ViewHolder.get(convertView, R.id.compere_avatar);
		
		// With a null item none of the views are updated, so a recycled row keeps the text and
		// images it showed before.
		if (item != null) {
			CenterClipRoundImageProcessor processor = new CenterClipRoundImageProcessor(
					ViewUtils.getDimenPx(R.dimen.w10), 1.2814815f);
			topicImg.setPostProcessor(processor);
			topicImg.setImageUri(R.drawable.img_empty, item.getChannel_icon());
			topicTitle.setText(item.getChannel_title());
			compereName.setText(item.getNick_name());
			postCounts.setText(TextUtils.bigNumTextTransform(mContext, item.getPost_counts()));

			compereAvatar.setPostProcessor(new RoundImageProcessor());
			compereAvatar.setImageUri(R.drawable.icon_avatar, item.getUser_img());
		}
		return convertView;
	}
}
