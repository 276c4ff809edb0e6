/*
 * Column names used in selections and in MessageProvider's row conversion, together with the
 * content URI for the message table. The names must match the columns created by
 * DatabaseHelper.createMessageDB, and BaseColumns adds _ID.
 */
package com.lanravio.momhelpers.db.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface MessageColumns extends  BaseColumns {
	/*db fields*/  
	public static final String MESSAGE_ID="messageId"; 
	public static final String PARTICIPANT_ID = "participantId"; 
	public static final String ROOM_ID = "roomId"; 
	public static final String SUBJECT="subject"; 
	public static final String BODY="body"; 
	public static final String CONTENT_TYPE="contentType"; 
	public static final String DIRECTION="direction"; 
	public static final String SEND_TIME="sendTime"; 
	public static final String LOCAL_PATH="localPath";
	public static final String LENGTH="length";
	public static final String STATUS="status"; 
	public static final String QID="qid"; 
	public static final String OWER_ID="owerId"; 
	
	/**
	 * The authority must equal MessageProvider.AUTHORITY for the provider's UriMatcher to match
	 * the "message" path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://mom_message.provider/message");
}
