/*
 * Renders a list of Follower rows, each with an avatar, a nickname, a mark and a follow-state
 * button, and turns a tap on that button into a confirmed follow or unfollow request. getView
 * inflates or reuses a row and hands it to render, which draws the state and attaches the click
 * handler; updateItem later redraws a single row through render again. The tap opens a
 * SimpleDialog. Its positive button sends a FollowRequest through HttpTaskExecutor, and the
 * response callback then updates the follow count stored on User, the item's status and the list.
 */
package com.lanravio.momhelpers.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.Follower;
import com.lanravio.momhelpers.api.request.FollowRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.widget.SimpleDialog;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class FollowersAdapter extends ListAdapter<Follower> {
	/**
	 * Holds the type passed to the constructor. Together with isMy, it decides whether an
	 * unfollowed row is removed from the list or only redrawn.
	 */
	private int followType;
	private boolean isMy;

	public FollowersAdapter(Context context, int type, boolean isMy) {
		super(context);
		this.followType = type;
		this.isMy = isMy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Follower item = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_followers);
		}
		render(convertView, item);
		return convertView;
	}

	/**
	 * Both getView and updateItem call this, so every view state must come from item alone. The if
	 * chain has no final else, so an item that matches none of the state checks keeps whatever a
	 * reused row showed. The click listener is replaced on each call so that it refers to the
	 * current item.
	 */
	private void render(View convertView, final Follower item) {
		RemoteImageView avatar = (RemoteImageView) ViewHolder.get(convertView, R.id.avatar);
		TextView nickname = (TextView) ViewHolder.get(convertView, R.id.nick_name);
		final ImageView stateImage = (ImageView) ViewHolder.get(convertView, R.id.follow_state_img);
		final TextView state = (TextView) ViewHolder.get(convertView, R.id.follow_state);
		ImageView bsmmMarkIv = (ImageView) ViewHolder.get(convertView, R.id.bsmm_mark_iv);
		LinearLayout stateLayout = (LinearLayout) ViewHolder.get(convertView, R.id.state_layout);
		avatar.setPostProcessor(new RoundImageProcessor());
		avatar.setImageUri(Integer.valueOf(R.drawable.icon_avatar), item.getUser_img());
		nickname.setText(item.getNick_name());
		// Only an is_bsmm value of 2 shows the mark. Any other value hides it, which also clears a
		// mark left on a recycled row.
		bsmmMarkIv.setVisibility(item.getIs_bsmm() == 2 ? View.VISIBLE : View.GONE);
		if (item.isAttentionBoth()) {// 互相关注
			stateLayout.setBackgroundResource(R.drawable.bg_blue_round_corner_75caff_15);
			stateImage.setImageResource(R.drawable.icon_btn_mutual_s);
			state.setTextColor(mContext.getResources().getColor(R.color.white));
			state.setText(R.string.interested_each);
		} else if (item.isMyAttention()) {// 我关注的人
			stateLayout.setBackgroundResource(R.drawable.bg_blue_round_corner_75caff_15);
			stateImage.setImageResource(R.drawable.icon_btn_following);
			state.setTextColor(mContext.getResources().getColor(R.color.white));
			state.setText(R.string.interested);
		} else if (item.isAttentionToMe() || item.isNoConnection()) {// 未关注
			stateLayout.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_75caff_15);
			state.setTextColor(mContext.getResources().getColor(R.color.blue_75caff));
			stateImage.setImageResource(R.drawable.icon_btn_follow);
			state.setText(R.string.interesting);
		}
		stateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is fixed from the status at tap time and captured for both the dialog
				// and the callback. Status 2 or 3 sends type 2 (unfollow); any other status sends
				// type 1 (follow).
				final boolean isCancleFollow = item.getStatus() == 3 || item.getStatus() == 2;
				String content = null;
				if (isCancleFollow) {
					content = String.format(getContext().getString(R.string.cancle_follow), item.getNick_name());
				} else {
					content = String.format(getContext().getString(R.string.is_follow), item.getNick_name());
				}

				SimpleDialog dialog = new SimpleDialog(mContext, "提示", content);
				dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {
					@Override
					public void onClick(Dialog dialog) {
						FollowRequest body = new FollowRequest();
						body.setOther_id(item.getUser_id());
						body.setType(isCancleFollow ? 2 : 1);
						final Request request = new Request(RequestHeader.create("zmb013"), body);
						HttpTaskExecutor.getInstance().execute(mContext, true, request, null, new ResponseListener<ApiResponse<?>>() {
							@Override
							public void onResponse(ApiResponse<?> response) {
								// The item's status is read again here, after the round trip, to
								// pick the new status.
								if (isCancleFollow) {// 取消关注
									User.get().storeFollow(User.get().getFollow() - 1);
									// Status 3 becomes 1 and the row is redrawn, unless followType
									// is 2 and isMy is true, in which case the row is dropped.
									// Status 2 becomes 0, and the row is dropped whenever isMy is
									// true.
									if (item.getStatus() == 3) {
										item.setStatus(1);
										if (FollowersAdapter.this.followType == 2 && isMy) {
											// 删掉
											mList.remove(item);
											notifyDataSetChanged();
											if (mList.size() == 0) {
												onListEmpty();
											}
										} else {
											updateItem(item);
										}
									} else { // 删除未互相关注的对方
										item.setStatus(0);
										if (isMy) {
											mList.remove(item);
											notifyDataSetChanged();
											if (mList.size() == 0) {
												onListEmpty();
											}
										} else {
											updateItem(item);
										}
									}

								} else {
									// 关注
									User.get().storeFollow(User.get().getFollow() + 1);
									// Status 0 becomes 2 and status 1 becomes 3; any other status
									// ends up as 0.
									int status = 0;
									if (item.getStatus() == 0) {
										status = 2;
									} else if (item.getStatus() == 1) {
										status = 3;
									}
									item.setStatus(status);
									updateItem(item);
								}

							}

							@Override
							public void onError(HttpError error) {
								// On failure, the item and the stored follow count are left
								// unchanged and only a toast is shown.
								if (isCancleFollow) {
									ToastMaster.shortToast(R.string.cancle_follow_failed);
								} else {
									ToastMaster.shortToast(R.string.follow_failed);
								}
							}
						});
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Runs only after an unfollow removes the last row. It is empty here, and subclasses can
	 * override it.
	 */
	protected void onListEmpty() {

	}

	/**
	 * Redraws the row for item in place, without notifying the list. The child index is the item's
	 * index plus one minus the first visible position: an item at index 5 with first visible
	 * position 3 uses child 3.
	 */
	public void updateItem(Follower item) {
		try {
			int itemIndex = mList.indexOf(item);
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(itemIndex + 1 - visiblePosition);
			render(view, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
