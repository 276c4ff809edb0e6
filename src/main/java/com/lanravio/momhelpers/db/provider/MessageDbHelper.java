/*
 * Wraps ContentResolver calls on the message URI for the signed-in user, converting rows to and
 * from ChatMessage with MessageProvider.DEFALUT_BUILDER. Every selection except clear() is scoped
 * to owerId equal to the current user's id, which is read from MomApplication on each call. Insert
 * and delete also update the matching contact row through ContactDbHelper: its recent message,
 * last active time and unread count.
 */
package com.lanravio.momhelpers.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class MessageDbHelper {

	/**
	 * Built when the class loads from the application's resolver, so MomApplication.getInstance()
	 * must already return the application at first use.
	 */
	public static final MessageDbHelper DEFAULT_HELPER = new MessageDbHelper(MomApplication.getInstance()
			.getContentResolver());

	private ContentResolver resolver;

	public MessageDbHelper(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * A missing id gets a Smack packet id so the NOT NULL UNIQUE messageId column is filled. The
	 * insert result is not checked, so the contact's recent activity is updated even if the insert
	 * did not add a row.
	 */
	public void insert(ChatMessage message) {
		if (message.getId() == null) {
			message.setId(Packet.nextID());
		}
		ContentValues values = MessageProvider.DEFALUT_BUILDER.deconstruct(message);
		resolver.insert(MessageColumns.CONTENT_URI, values);
		ContactDbHelper.DEFAULT_HELPER.updateRecentActivityByMessage(message); 
	} 

	/**
	 * delete message of a user
	 * this method can not been used as user has been deleted from friends
	 */
	@Deprecated
	public int deleteByContactJid(String contactJid) {
		// Deletes every message with this participant for the current owner, then resets the
		// contact's summary fields to empty.
		int result = resolver.delete(MessageColumns.CONTENT_URI, MessageColumns.OWER_ID+"=? AND " + MessageColumns.PARTICIPANT_ID + "=?", new String[]{getOwerId(),contactJid});
		Contact contact = ContactDbHelper.DEFAULT_HELPER.query(contactJid);
		contact.setRecentMessage(null);
		contact.setLastActiveTime(0);
		contact.setUnreadMessagesCount(0);
		ContactDbHelper.DEFAULT_HELPER.update(contact);
		return result;
	}
	
	/**
	 * delete message of a chat room
	 */
	public int deleteByRoomJid(String roomJid) {
		return resolver.delete(MessageColumns.CONTENT_URI, MessageColumns.OWER_ID+"=? AND " + MessageColumns.ROOM_ID + "=?", new String[]{getOwerId(),roomJid});
	}
	
	private String getOwerId(){
		// Requires a current user to be set; each call reads it fresh, so switching users changes
		// the scope of later queries.
		return MomApplication.getInstance().getCurrentUser().getId(); 
	}

	public int update(ChatMessage message) {
		ContentValues values = MessageProvider.DEFALUT_BUILDER.deconstruct(message);
		// Matches on owner and messageId rather than _id. Because deconstruct turns a sendTime of
		// 0 into the current time, updating such a message also writes a new send time.
		return resolver.update(MessageColumns.CONTENT_URI, values, MessageColumns.OWER_ID+"=? AND "+MessageColumns.MESSAGE_ID + "=?",
				new String[] {getOwerId(), message.getId() });
	}

	public int delete(ChatMessage message) {
		int result = resolver.delete(MessageColumns.CONTENT_URI, MessageColumns.OWER_ID+"=? AND "+MessageColumns.MESSAGE_ID + "=?",
				new String[] { getOwerId(), message.getId() });
		// resolver.delete returns a row count, so this branch also runs when no row matched.
		if (result >= 0) {
			Logger.i("delete message success ");
			Contact contact = ContactDbHelper.DEFAULT_HELPER.query(message.getParticipantId());
			if (contact != null) {
				// The default ascending sort makes the last element the newest remaining message.
				List<ChatMessage> messages = queryByContactJid(message.getParticipantId());
				Logger.i("try update contace because message deleted ");
				if (messages != null && messages.size() > 0) {
					ChatMessage lastMessage = messages.get(messages.size() - 1);
					// Replaces the summary only when the deleted message was newer than every
					// remaining one. Example: remaining newest sent at 100, deleted one at 200, so
					// the contact now shows the message from 100.
					if (lastMessage.getSendTime() < message.getSendTime()) {
						contact.setRecentMessage(lastMessage.getBody());
						contact.setLastActiveTime(lastMessage.getSendTime());
					} 
					// status 3: message already read
					if(!message.isFromOnwer() && message.getStatus()!=3){
						contact.setUnreadMessagesCount(Math.max(0, contact.getUnreadMessagesCount()-1));
					}
				} else {
					// With no messages left, the contact's summary is cleared completely.
					contact.setRecentMessage(null);
					contact.setLastActiveTime(0);
					contact.setUnreadMessagesCount(0);
				}
				ContactDbHelper.DEFAULT_HELPER.update(contact);
			}
		}
		return result;
	}

	/**
	 * Returns null when no row matches the owner and messageId.
	 */
	public ChatMessage query(String messageId) {
		Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.OWER_ID+"=? AND "+MessageColumns.MESSAGE_ID+"=?", new String[] {getOwerId(), messageId}, null);
		ChatMessage ret = null;
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				ret = MessageProvider.DEFALUT_BUILDER.build(cursor);
			}
		}
		cursor.close();
		return ret;
	}

	public List<ChatMessage> queryByContactJid(String userJid) {
		return queryByContactJid(userJid, 0, 0, true);
	} 

	public List<ChatMessage> queryByContactJidDesc(String userJid) {
		return queryByContactJid(userJid, 0, 0, false);
	}

	/**
	 * The JID is reduced to its bare address before matching. LIMIT and OFFSET are appended to the
	 * sort string because the resolver query has no separate arguments for them. Example: limit
	 * 20, offset 40, asc false gives "sendTime DESC LIMIT 20 OFFSET 40".
	 */
	public List<ChatMessage> queryByContactJid(String contactJid, int offset, int limit, boolean asc) {
		contactJid = StringUtils.parseBareAddress(contactJid);
		String sort = MessageColumns.SEND_TIME + (asc ? " ASC" : " DESC");
		if (limit > 0)
			sort += " LIMIT " + limit;
		if (offset > 0)
			sort += " OFFSET " + offset;
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

		Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.OWER_ID+"=? AND "+MessageColumns.PARTICIPANT_ID+"=?", new String[] {getOwerId(), contactJid},
				sort);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(cursor);
				messages.add(message);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return messages;
	}

	public List<ChatMessage> queryByRoomJid(String roomJid) {
		// A limit of -1 adds no LIMIT, so all of the room's messages are returned.
		return queryByRoomJid(roomJid, -1, true);
	}

	/**
	 * addFirst reverses the cursor order. With asc false and limit 10, this fetches the 10 newest
	 * messages and returns them oldest first.
	 */
	public List<ChatMessage> queryByRoomJid(String roomJid, int limit, boolean asc) {
		roomJid = StringUtils.parseBareAddress(roomJid);
		LinkedList<ChatMessage> messages = new LinkedList<ChatMessage>();
		String sort = MessageColumns.SEND_TIME + (asc ? " ASC" : " DESC");
		if (limit > 0) {
			sort += " LIMIT " + limit;
		}
		Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.OWER_ID+"=? AND "+MessageColumns.ROOM_ID+"=?", new String[] {getOwerId(), roomJid}, sort);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(cursor);
				messages.addFirst(message);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return messages;
	}

	@Deprecated
	public int updateReceivedMessagesStatusToRead(String contactJid) {
		contactJid = StringUtils.parseBareAddress(contactJid);

		// status 3: read, direction 1: received
		ContentValues values = new ContentValues();
		values.put(MessageColumns.STATUS, 3);
		int result = resolver.update(MessageColumns.CONTENT_URI, values, MessageColumns.OWER_ID+"=? AND "+MessageColumns.PARTICIPANT_ID + "=? AND direction=?", new String[] {getOwerId(), contactJid,String.valueOf(1) });
		 Contact contact=ContactDbHelper.DEFAULT_HELPER.query(contactJid);
		if(contact!=null){
			contact.setUnreadMessagesCount(0);
			ContactDbHelper.DEFAULT_HELPER.update(contact);
		}else
		{
			Logger.e("Error occur when update by received messages to read！contact is null ");
		} 
	
		return result;
	}

	/**
	 * Returns outgoing messages still in the initial status, oldest first, for the current owner.
	 */
	public List<ChatMessage> queryUnSendMessages() {
		String sort = "sendTime ASC";
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

		// direction 0: sent, status 0: initial
		Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.OWER_ID+"=? AND "+MessageColumns.DIRECTION+"=? AND "+MessageColumns.STATUS+"=?", new String[] {getOwerId(), String.valueOf(0), String.valueOf(0)}, sort);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(cursor);
				messages.add(message);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return messages;
	}

	public int size(String contactJid) {
		contactJid = StringUtils.parseBareAddress(contactJid);
		// Projects only _id because just the row count is needed.
		Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, new String[] { MessageColumns._ID }, MessageColumns.OWER_ID+"=? AND "+MessageColumns.PARTICIPANT_ID + "=?", new String[] {getOwerId(), contactJid}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int clear() {
		// A null selection is not scoped by owner, so this removes the messages of every account
		// on the device.
		return resolver.delete(MessageColumns.CONTENT_URI, null, null);
	}

	public int clearByCurrentUser() {
		return resolver.delete(MessageColumns.CONTENT_URI, MessageColumns.OWER_ID+"=?", new String[] {getOwerId()});
	}
	
	
	/**
	 * delete message by chat room 
	 * 
	 * @param roomJid chat room jid
	 */
	public int deleteByChatRoom(String roomJid) {
		// Uses the same selection as deleteByRoomJid.
		return resolver.delete(MessageColumns.CONTENT_URI,MessageColumns.OWER_ID+"=? AND "+ MessageColumns.ROOM_ID + "=?",
				new String[] {getOwerId(), roomJid });
	}
	
	/**
	 * delete message by contact
	 * 
	 * @param userJid contact accountJid
	 */
	public int deleteByUser(String userJid) {
		// Deletes like deleteByContactJid but leaves the contact's summary fields untouched.
		return resolver.delete(MessageColumns.CONTENT_URI,  MessageColumns.OWER_ID+"=? AND "+MessageColumns.PARTICIPANT_ID + "=?",
				new String[] {getOwerId(), userJid });
	}


}
