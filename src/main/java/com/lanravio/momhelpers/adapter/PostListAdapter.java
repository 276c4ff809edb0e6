/*
 * Binds each post in the adapter's list to a row inflated from item_post_list, filling in the
 * avatar, title, nickname, formatted post time and reply count. It also shows or hides four badge
 * icons according to the post's flags. Row taps arrive through the ripple view's completion
 * callback rather than the list's own click handling, and they are forwarded to the adapter's
 * listener field.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.txt.TextUtils;

public class PostListAdapter extends ListAdapter<Post> {

	public PostListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parentView) {
		final Post post = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_post_list);
		}
		// The root of item_post_list is cast straight to LinearRippleView, so the layout's root
		// element must stay that type or this cast throws.
		final LinearRippleView rippleView = (LinearRippleView) convertView;
		// The callback is replaced on every bind, so a recycled row always reports the position it
		// is currently showing. Both the position and id arguments of onItemClick receive the same
		// position.
		rippleView.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(View v) {
				if (listener != null) {
					listener.onItemClick((AdapterView<?>) parentView, rippleView, position, position);
				}
			}
		});
		// Views are looked up through ViewHolder.get on every bind instead of being cached in this
		// method.
		RemoteImageView authorAvatar = ViewHolder.get(convertView, R.id.author_avatar);
		authorAvatar.setPostProcessor(new RoundImageProcessor());
		TextView postTitle = ViewHolder.get(convertView, R.id.post_title);
		TextView nickname = ViewHolder.get(convertView, R.id.nickname);
		TextView postTime = ViewHolder.get(convertView, R.id.post_time);
		TextView replyCount = ViewHolder.get(convertView, R.id.reply_count);
		ImageView postInTop = ViewHolder.get(convertView, R.id.post_in_top);
		ImageView postIsEssence = ViewHolder.get(convertView, R.id.post_is_essence);
		ImageView postIsHot = ViewHolder.get(convertView, R.id.post_is_hot);
		ImageView postHasPic = ViewHolder.get(convertView, R.id.post_has_pic);
		// Each flag sets both VISIBLE and GONE explicitly, so a recycled row never keeps a badge
		// from the post it showed before.
		if(post.isTop()){
			postInTop.setVisibility(View.VISIBLE);
		}else{
			postInTop.setVisibility(View.GONE);
		}
		if(post.isHot()){
			postIsHot.setVisibility(View.VISIBLE);
		}else{
			postIsHot.setVisibility(View.GONE);
		}
		if(post.isEssence()){
			postIsEssence.setVisibility(View.VISIBLE);
		}else{
			postIsEssence.setVisibility(View.GONE);
		}
		if(post.hasPictures()){
			postHasPic.setVisibility(View.VISIBLE);
		}else{
			postHasPic.setVisibility(View.GONE);
		}
		// R.drawable.icon_avatar is passed together with the user's image address.
		authorAvatar.setImageUri(R.drawable.icon_avatar,post.getUser_img());
		postTitle.setText(post.getPost_title());
		nickname.setText(post.getNick_name());
		postTime.setText(DateUtil.getChannelPostTimeFormat(post.getPost_time()));
		// The reply count goes through bigNumTextTransform with the context, rather than being
		// shown as a raw number.
		replyCount.setText(TextUtils.bigNumTextTransform(mContext, post.getReply_counts()));
		return convertView;
	}
}
