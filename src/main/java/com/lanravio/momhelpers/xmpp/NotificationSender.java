/*
 * Posts Android status-bar notifications for chat messages, server messages and generic or article
 * alerts, each opening an activity through a PendingIntent with FLAG_ACTIVITY_CLEAR_TOP. Every
 * send method first fetches the system NotificationManager into a field if it is not already set,
 * then posts an auto-cancelling notification with the app logo. Alert sounds go through
 * defNofityContoren, which throttles them with a static timestamp shared by all instances and
 * plays only when the user's voice setting is on.
 */
package com.lanravio.momhelpers.xmpp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.RecentMessagesActivity;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.MessageFilter;
import com.lanravio.momhelpers.utils.txt.FansTextBuilder;

public class NotificationSender {
	// minimum interval between two sound notifications
	private static final long TEN_MIN = 10*1000L;
	

	private android.app.NotificationManager mNotificationManager;
	private Context context;
	/**
	 * Static so the throttle holds across instances; it starts at 0, so the first call after
	 * process start always passes the interval check.
	 */
	private static long lastNotifyTime ;
	private static final boolean VERBER_SURRPORTED = false;
	
	
	MediaPlayer mMediaPlayer;
	
	public NotificationSender() {
		this.context = MomApplication.getInstance();
		
	}

	/**
	 * Ids follow the content type (2 for text, 3 for image, 4 for voice, 0 otherwise), so a new
	 * message replaces the shown notification of the same type.
	 */
	public void sendMessageReceived(Contact from, ChatMessage msg) {
		defNofityContoren();
		if (mNotificationManager == null)
			mNotificationManager = (android.app.NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, RecentMessagesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("message",  msg);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		int id = 0; 
		
		CharSequence tickerText;
		switch(msg.getContentType()){
		
		case 0 :
			id = 2;
			// Text bodies are converted to plain text for the ticker; image and voice messages use
			// fixed strings instead of the body.
			tickerText = getPalinText(msg.getBody());
			break;
		case 1 :
			id = 3;
			tickerText = "\u53d1\u8fc7\u6765\u4e00\u5f20\u56fe\u7247";
			break;
		case 2 :
			id = 4;
			tickerText = "\u53d1\u8fc7\u6765\u4e00\u6bb5\u8bed\u97f3";
			break;
			// Other types take their ticker from the session message filter, keyed by a code built
			// from content type and direction.
			default:{
				int type = RecentMessage.makeType(msg.getContentType(), msg.getDirection());
				tickerText = MessageFilter.SESSION_FILTER.filter(type, msg.getBody());
				break;
			}
		}
	    
		Notification notification = new Notification(R.drawable.zmb_logo,
				tickerText, System.currentTimeMillis());
		
		notification.setLatestEventInfo(context, from.getDisplayNickname(),
				tickerText, contentIntent);
		// Assigned rather than OR-ed, so auto-cancel is the only flag and the notification is
		// dismissed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, notification);
	}
	
	private String getPalinText(String text) {
		FansTextBuilder fansTextBuilder = new FansTextBuilder(text,3);
		return fansTextBuilder.toPlainText();
	}

	/**
	 * Uses id 0 like sendDefaultFormatted, sendArticleFormatted and unknown chat types, so each of
	 * these replaces whichever of them is showing.
	 */
	public void sendServerMessage(ChatMessage message) {
		defNofityContoren();
		if (mNotificationManager == null)
			mNotificationManager = (android.app.NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, RecentMessagesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		int id = 0; 
		CharSequence tickerText = message.getBody();
	    
		Notification notification = new Notification(R.drawable.zmb_logo,
				tickerText, System.currentTimeMillis());
		
		notification.setLatestEventInfo(context, "\u7cfb\u7edf",
				tickerText, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, notification);
	}

	
	/**
	 * Sound is requested only when playVoice is true and still passes the shared throttle; a null
	 * or empty title falls back to the app name, used as both ticker and title.
	 */
	public void sendDefaultFormatted(String title,String content,Class<?> intentClaz,Bundle extra,boolean playVoice) {
		if(playVoice)
			defNofityContoren();
		
		if (mNotificationManager == null)
			mNotificationManager = (android.app.NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(context, intentClaz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(null != extra)
			intent.putExtras(extra);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		int id = 0; 
		String tickerText;
        if (!TextUtils.isEmpty(title)) {
            tickerText = title;
        } else {
            tickerText = context.getString(R.string.app_name);
        }
	    
		Notification notification = new Notification(R.drawable.zmb_logo,
				tickerText, System.currentTimeMillis());
		
		notification.setLatestEventInfo(context, tickerText,
				content, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, notification);
	}
	
	/**
	 * FLAG_UPDATE_CURRENT makes this call's extras replace those of an existing matching
	 * PendingIntent, which the other send methods do not request.
	 */
	public void sendArticleFormatted(String content,Class<?> intentClaz,Bundle extra,boolean playVoice) {
		if(playVoice)
			defNofityContoren();
		
		if (mNotificationManager == null)
			mNotificationManager = (android.app.NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(context, intentClaz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(null != extra)
			intent.putExtras(extra);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int id = 0; 
		String tickerText = context.getString(R.string.app_name);
	    
		Notification notification = new Notification(R.drawable.zmb_logo,
				tickerText, System.currentTimeMillis());
		
		notification.setLatestEventInfo(context, tickerText,
				content, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, notification);
	}
	private void defNofityContoren() {
		// The timestamp is recorded before the voice setting is checked, so a call with sound off
		// still starts a new quiet interval.
		if (System.currentTimeMillis() - lastNotifyTime > TEN_MIN) {
			lastNotifyTime = System.currentTimeMillis();
		
			if(User.get().isVoiceOn())
				playVoice();
			
			// vibration is not supported; the setting is only read
			User.get().isViberOn();
		}
	}
	
	/**
	 * Reuses a live player and skips start while it plays, so quick calls don't overlap; if
	 * MediaPlayer.create returns null nothing plays.
	 */
	public void playVoice(){
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(context, R.raw.messsage);
			if (mMediaPlayer != null)
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// The identity check keeps a newer player in the field from being cleared
						// by an older player's completion.
						if (mMediaPlayer == mp)
							mMediaPlayer = null;
					}
				});
		}
		if(mMediaPlayer != null && !mMediaPlayer.isPlaying())
		mMediaPlayer.start();
	}
}
