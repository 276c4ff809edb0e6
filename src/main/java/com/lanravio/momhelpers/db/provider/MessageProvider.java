/*
 * Serves the message table through a ContentProvider whose database is opened by DatabaseHelper.
 * URIs match either the whole list or message/<id>. For message/<id>, the id segment is matched
 * against the messageId column, not _id, and is added as an extra clause to the caller's
 * selection. Insert, update and delete notify observers on CONTENT_URI or on its item URI. Queries
 * register the request URI on the returned cursor. MessageBuilder converts cursor rows to
 * ChatMessage and back, and MessageDbHelper uses it for every read and write.
 */
package com.lanravio.momhelpers.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * process message related operations.
 */ 
public class MessageProvider extends ContentProvider {

	public static final String AUTHORITY = "mom_message.provider";

	public static final String DB_TABLE = "message";

	private static final int MESSAGE_LIST = 1;

	private static final int MESSAGE_ID = 2;

	private static final String MESSAGE_LIST_TYPE = "vnd.android.cursor.dir/message";

	private static final String MESSAGE_TYPE = "vnd.android.cursor.item/message";

	private static final UriMatcher sUriMatcher;

	/**
	 * Assigned in onCreate; the database itself is opened only on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private SQLiteOpenHelper mOpenHelper = null;  
	
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "message", MESSAGE_LIST);
		sUriMatcher.addURI(AUTHORITY, "message/#", MESSAGE_ID);
	} 

	public static final MessageBuilder DEFALUT_BUILDER = new MessageBuilder();

	static class MessageBuilder extends DatabaseBuilder<ChatMessage> {

		@Override
		public ChatMessage build(Cursor c) {
			String id = c.getString(c.getColumnIndex(MessageColumns.MESSAGE_ID));
			String participantId = c.getString(c.getColumnIndex(MessageColumns.PARTICIPANT_ID));
			String roomId = c.getString(c.getColumnIndex(MessageColumns.ROOM_ID));
			int contentType = c.getInt(c.getColumnIndex(MessageColumns.CONTENT_TYPE));
			int direction = c.getInt(c.getColumnIndex(MessageColumns.DIRECTION));
			String subject = c.getString(c.getColumnIndex(MessageColumns.SUBJECT));
			String body = c.getString(c.getColumnIndex(MessageColumns.BODY));
			String localPath = c.getString(c.getColumnIndex(MessageColumns.LOCAL_PATH));
			int length = c.getInt(c.getColumnIndex(MessageColumns.LENGTH));
			int status = c.getInt(c.getColumnIndex(MessageColumns.STATUS));
			long sendTime = c.getLong(c.getColumnIndex(MessageColumns.SEND_TIME));
			String owerId = c.getString(c.getColumnIndex(MessageColumns.OWER_ID));
			String qid = c.getString(c.getColumnIndex(MessageColumns.QID)); 
			ChatMessage messageVo = new ChatMessage();
			messageVo.setId(id);
			messageVo.setParticipantId(participantId);
			messageVo.setRoomId(roomId);
			messageVo.setContentType(contentType);
			messageVo.setDirection(direction);
			messageVo.setSubject(subject);
			messageVo.setBody(body);
			messageVo.setStatus(status);
			messageVo.setSendTime(sendTime);
			messageVo.setLocalPath(localPath);
			messageVo.setLength(length);
			messageVo.setOwerId(owerId);
			messageVo.setQid(qid);
			return messageVo;
		}

		@Override
		public ContentValues deconstruct(ChatMessage t) {
			ContentValues value = new ContentValues();
			value.put(MessageColumns.MESSAGE_ID, t.getId());
			value.put(MessageColumns.PARTICIPANT_ID, t.getParticipantId());
			// Empty room ids and subjects are left out. On insert they stay NULL, and on update
			// the stored values are kept.
			if(!TextUtils.isEmpty(t.getRoomId()))
				value.put(MessageColumns.ROOM_ID, t.getRoomId());
			value.put(MessageColumns.CONTENT_TYPE, t.getContentType());
			value.put(MessageColumns.DIRECTION, t.getDirection());
			if(!TextUtils.isEmpty(t.getSubject()))
				value.put(MessageColumns.SUBJECT, t.getSubject());
			value.put(MessageColumns.BODY, t.getBody());
			value.put(MessageColumns.STATUS, t.getStatus());
			long sendTime = t.getSendTime();
			// A sendTime of 0 is replaced with the current time on both insert and update.
			if (sendTime == 0) {
				sendTime = System.currentTimeMillis();
			}
			value.put(MessageColumns.SEND_TIME, sendTime);
			value.put(MessageColumns.LOCAL_PATH, t.getLocalPath());
			value.put(MessageColumns.LENGTH, t.getLength()); 
			value.put(MessageColumns.OWER_ID, t.getOwerId());
			value.put(MessageColumns.QID, t.getQid());
			return value;
		}

	}

	@Override
	public boolean onCreate() {  
		mOpenHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public String getType(Uri uri) {
		String type;

		switch (sUriMatcher.match(uri)) {
		case MESSAGE_LIST:
			type = MESSAGE_LIST_TYPE;
			break;

		case MESSAGE_ID:
			type = MESSAGE_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
	    SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // Passing _ID as the null-column hack lets empty values still insert a row. db.insert
        // returns -1 on failure, such as a duplicate messageId.
        long rowID = db.insert(DB_TABLE, MessageColumns._ID, initialValues);
        Uri ret;
		if (rowID == -1) {
            ret = null;
        } else {
        	// Notifies with the request URI's type. For an item URI the id segment must parse as a
        	// long.
        	notifyContentChanged(uri, sUriMatcher.match(uri));
            // The returned URI carries the SQLite row id, while item URIs given to query, update
            // and delete are matched against messageId.
            ret = ContentUris.withAppendedId(MessageColumns.CONTENT_URI, rowID);
        }
        
        return ret;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase(); 

		// Only validates the URI; list and item URIs then go through the same query path.
		int uriType = sUriMatcher.match(uri);
		switch (uriType) {
		case MESSAGE_LIST:
			break;
		case MESSAGE_ID:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs, uriType);
		
		Cursor ret = db.query(DB_TABLE, projection, whereClause.getSelection(),
				whereClause.getParameters(), null, null, sort);

		if (ret != null) {
            // Lets the cursor's observers learn of later notifyChange calls on this URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
		
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		int uriType = sUriMatcher.match(uri);
		switch (uriType) {
		case MESSAGE_LIST:
		case MESSAGE_ID:
			SqlSelection whereClause = getWhereClause(uri, where, whereArgs, uriType);
			// Returns the number of rows changed, and observers are notified even when that number
			// is 0.
			count = db.update(DB_TABLE, values, whereClause.getSelection(), whereClause.getParameters());
			notifyContentChanged(uri, uriType); 

			break;

		default:
			throw new UnsupportedOperationException("Cannot update URI: " + uri);
		}

		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		int uriType = sUriMatcher.match(uri);
		switch (uriType) {
		case MESSAGE_LIST:
		case MESSAGE_ID:
			SqlSelection whereClause = getWhereClause(uri, where, whereArgs, uriType);
			count = db.delete(DB_TABLE, whereClause.getSelection(), whereClause.getParameters());
			notifyContentChanged(uri, uriType);  

			break;

		default:
			throw new UnsupportedOperationException("Cannot delete URI: " + uri);
		}

		return count;
	}   

	/**
	 * Adds the caller's clause and arguments first, then, for an item URI, a messageId match on
	 * the id taken from the path.
	 */
	private SqlSelection getWhereClause(Uri uri, String where, String[] whereArgs, int uriType) {
		SqlSelection whereClause = new SqlSelection();
		whereClause.appendClause(where, whereArgs);
		if (uriType == MESSAGE_ID) {

			whereClause.appendClause(MessageColumns.MESSAGE_ID + " = ?", new String[] { getRosterIdFromUri(uri) });
		}
		return whereClause;
	}  

	private String getRosterIdFromUri(Uri uri) {
		List<String> pathSegs = uri.getPathSegments();
		
		// Index 1 is the segment after "message", e.g. message/42 gives "42".
		return pathSegs.get(1);   
	}

	private void notifyContentChanged(Uri uri, int uriType) {
		Long rosterId = null;
		
		if (uriType == MESSAGE_ID) {
			// UriMatcher's # pattern matches digits only, so an id from a matched item URI parses
			// as a long.
			rosterId = Long.parseLong(getRosterIdFromUri(uri));
		}
		
		Uri uriToNotify = MessageColumns.CONTENT_URI;  
		if (rosterId != null) 
			uriToNotify = ContentUris.withAppendedId(uriToNotify, rosterId);
		 
		// A null observer means every registered observer of this URI is notified.
		getContext().getContentResolver().notifyChange(uriToNotify, null);
	}
}
