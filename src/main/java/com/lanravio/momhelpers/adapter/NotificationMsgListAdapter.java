/*
 * Shows each notification message as one line of text whose colour marks it as read or unread.
 * Type 2 messages become a sentence about new replies to the user's topic, with the reply count
 * highlighted while unread. All other types show the message body unchanged.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.db.entity.RecentMessage;

public class NotificationMsgListAdapter extends ListAdapter<RecentMessage> {

	public NotificationMsgListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentMessage msg = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_notification_list);
		}
		
		TextView contentView = ViewHolder.get(convertView,R.id.message_content);
		
		// For type 2 the body is used as the topic title, and the line reads roughly "your topic
		// “title” has N new replies".
		if(msg.getType() == 2){
			
			String header = "你的话题“"+msg.getBody()+"”有了";
			String replyCount = String.valueOf(msg.getUnReadCount());
			String end = "条新回复";
			String display = header + replyCount +end;
			
			if(msg.getUnReadCount() > 0){
				contentView.setTextColor(Color.parseColor("#304154"));
				SpannableString spanText = new SpannableString(display);
				// The span covers exactly the count digits. With the body "Hi" the header is 10
				// characters, so for 3 replies the span runs from 10 to 11.
				spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#40b6ff")), header.length(), header.length()+replyCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				contentView.setText(spanText);
			}else{
				contentView.setTextColor(Color.parseColor("#a8a8a8"));
				contentView.setText(display);
			}
		}else{
			// Other types show only the body, coloured by whether anything is unread.
			if(msg.getUnReadCount() > 0){
				contentView.setTextColor(Color.parseColor("#304154"));
			}else{
				contentView.setTextColor(Color.parseColor("#a8a8a8"));
			}
			contentView.setText(msg.getBody());
		}
		return convertView;
	}

}
