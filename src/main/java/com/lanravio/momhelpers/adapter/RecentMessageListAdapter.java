/*
 * Shows recent conversations, one per row, using the item_recent_contact layout: avatar, nickname,
 * time, a preview of the last message, an unread badge and a wait-for-evaluation marker. getView
 * and updateItem share render. This means a single conversation can be redrawn in place without
 * rebinding the whole list.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.provider.MessageFilter;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.txt.FansTextBuilder;

public class RecentMessageListAdapter extends ListAdapter<RecentMessage> {
	public RecentMessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentMessage contact = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_recent_contact);
		}
		render(convertView, contact);
		return convertView;
	}

	private void render(View convertView, RecentMessage recentMessage) {
		RemoteImageView avatar = ViewHolder.get(convertView, R.id.contact_avatar);
		TextView messageCount = ViewHolder.get(convertView, R.id.unread_message_count);
		TextView contactName = ViewHolder.get(convertView, R.id.contact_name);
		TextView content = ViewHolder.get(convertView, R.id.content);
		TextView contactTime = ViewHolder.get(convertView, R.id.contact_time);
		TextView waitForEvaluate = ViewHolder.get(convertView, R.id.wait_for_evaluate);
		avatar.setPostProcessor(new RoundImageProcessor());
		avatar.setImageUri(R.drawable.icon_avatar, recentMessage.getAvatar());
		// Only the unread badge's visibility is set here; a count of zero or less hides it.
		if (recentMessage.getUnReadCount() <= 0) {
			messageCount.setVisibility(View.GONE);
		} else {
			messageCount.setVisibility(View.VISIBLE);
		}
		contactName.setText(recentMessage.getNickname());
		try {
			// A send time of 0 skips formatting. Exceptions thrown while formatting are swallowed,
			// so a bad timestamp cannot break the row.
			if (recentMessage.getSendTime() != 0) {
				contactTime.setText(DateUtil.parseTimeForRecentList(recentMessage.getSendTime()));
			}
		} catch (Exception e) {

		}
		if (recentMessage.getBody() != null) {
			// The body is first filtered according to the message type and then reduced to plain
			// text. A preview that contains a slash has every slash removed and is wrapped in
			// brackets, so "a/b" is shown as "[ab]".
			String text = MessageFilter.SESSION_FILTER.filter(recentMessage.getType(), recentMessage.getBody());
			String message = getPalinText(text);
			if(message.contains("/")){
				content.setText("["+message.replace("/", "")+"]");
			}else{
				content.setText(message);
			}
		} else {
			content.setText("");
		}
		// The marker appears only when the message is both evaluatable and a help-me message.
		boolean visible = recentMessage.evaluatable() && recentMessage.isHelpMe();
		waitForEvaluate.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private String getPalinText(String text){
		FansTextBuilder fansTextBuilder=new FansTextBuilder(text, 3);
		return fansTextBuilder.toPlainText();
	}

	private CharSequence getDataLineMessageSpan(String content, CharSequence span) {
		if (span == null) {
			SpannableStringBuilder builderMsg = new SpannableStringBuilder();
			builderMsg.append(content);
			span = new SpannableStringBuilder(builderMsg.toString());
		}
		return span;
	}
	
	/**
	 * Redraws one visible row without calling notifyDataSetChanged. The list index is turned into
	 * a child index by subtracting the first visible position, so item 12 with first visible
	 * position 10 becomes child 2. If the item is off screen, getChildAt returns null and nothing
	 * is drawn; getView renders the row when it scrolls back into view. Exceptions are printed
	 * rather than thrown.
	 */
	public void updateItem(RecentMessage message){
		try {
			int itemIndex = mList.indexOf(message);
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(itemIndex - visiblePosition);
			if(view != null){
				render(view, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
