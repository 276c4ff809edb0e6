/*
 * Chat session with one participant that keeps its history in the local message database and the
 * recent-message table. The constructor marks the participant's received messages read, resets the
 * recent entry's unread count and loads the first page of history. Later pages are fetched by
 * offset, synchronously or on the client's executor, with results merged on the handler thread.
 * Each message added to history also updates the recent-message row and, if visible, is inserted
 * into the message table.
 */
package com.lanravio.momhelpers.xmpp;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.utils.Utils;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class PersistenceChatSession extends ChatSession {

	/**
	 * Page size for each history query; the offset is the number of messages currently held.
	 */
	public static final int MESSAGES_LIMIT = 11;

	private XmppClient client;
	/**
	 * Set to true once a fetch returns no rows; hasMoveHistoryMessages reports the negation.
	 */
	private  boolean reachEnd = false;//first fetch is in constructor;
	
	PersistenceChatSession(XmppClient client, String participant)  {
		super(client, participant);
		this.client = client;
		
		MessageDbHelper.DEFAULT_HELPER
				.updateReceivedMessagesStatusToRead(participant);
		
		
		GDRecentMessage msg = Utils.queryRencentMessage(StringUtils
				.parseBareAddress(participant));
		if(msg != null && msg.getUnReadCount() != 0){
			msg.setUnReadCount(0);
			Utils.update(msg);
		}
		
		List<ChatMessage> messages = fetchMoreHistoryMessages();

		for (int i = 0; i < messages.size(); i++) {
			ChatMessage message = messages.get(i);
			// Each visible result is added to the front, so the list ends up in the reverse of the
			// query order.
			if (!message.invisible())
				historyMessages.addFirst(message);
		}
		addIfShowSendTimeInHistoryMessages(0,historyMessages.size());
		reachEnd = (messages.size() == 0);
	}
	
	// shows the send time when more than 3 minutes passed since the previous message
	private void addIfShowSendTimeInHistoryMessages(int lastPosition,int number) {
		// A lastSendTime of 0 marks the first entry, which always shows its time; each later entry
		// compares with the one before it, e.g. sends at 0, 2 and 6 minutes show times on the
		// first and third only.
		long lastSendTime = 0;
		for(int i = lastPosition ; i < lastPosition + number ; i ++) {
			 ChatMessage message = historyMessages.get(i);
				if(lastSendTime == 0){
					message.setShowSendTime(true);
					lastSendTime = message.getSendTime();
				}else{
					if(message.getSendTime()  - lastSendTime > 3*60*1000){
						message.setShowSendTime(true);
					}else
						message.setShowSendTime(false);
					
					
					lastSendTime = message.getSendTime();
				}
		}
	}
	
	@Override
	protected void addToHistory(ChatMessage chatMessage) {
		super.addToHistory(chatMessage);
		// When no recent-message row exists, one is built from the contact record if found,
		// otherwise with only participant and owner ids.
		GDRecentMessage recentMessage = Utils.queryRencentMessage(chatMessage.getParticipantId());
		
		if(recentMessage == null) {
			Logger.e("null:" + chatMessage.getParticipantId());
			Contact contact = ContactDbHelper.DEFAULT_HELPER.query(chatMessage.getParticipantId());
			if(contact != null)
				recentMessage = new RecentMessage(contact);
			else {
				recentMessage = new RecentMessage();	
				recentMessage.setParticipantId(chatMessage.getParticipantId());
				recentMessage.setOwerId(User.get().getId());
			}
		}
		// Invisible messages still update type, state and qid but leave preview body and time
		// unchanged and are not stored in the message table.
		if(!chatMessage.invisible()) {
			recentMessage.setBody(chatMessage.getBody());
			recentMessage.setSendTime(chatMessage.getSendTime());
			// Only an incoming plain message moves completeState from 3 to 4; other states are
			// left unchanged.
			if (!chatMessage.isFromOnwer() && chatMessage.isPlain() && recentMessage.getCompleteState() == 3) {
				recentMessage.setCompleteState(4);
			}
		}
		
		if(chatMessage.getQid() != null) {
			recentMessage.setQid(chatMessage.getQid());
		}
		recentMessage.setTypeAndUpdteState(chatMessage.getContentType() , chatMessage.getDirection());
		Utils.insertOrUpdateRecentMessage(recentMessage);
		
		if(!chatMessage.invisible()) {
			MessageDbHelper.DEFAULT_HELPER.insert(chatMessage);
		}
	}

	
	
	public List<ChatMessage> fetchMoreHistoryMessages() {
		// The cast requires getHistoryMessages to return a LinkedList; calling again before
		// results are merged repeats the same page, since the held count has not changed.
		LinkedList<ChatMessage> historyMessages = (LinkedList<ChatMessage>) getHistoryMessages();
		int offset = historyMessages.size();
		List<ChatMessage> messages = MessageDbHelper.DEFAULT_HELPER
				.queryByContactJid(getParticipant(), offset,
						MESSAGES_LIMIT, false);
		return messages;
	}
	
	public void asynFetchMoreHistoryMessages(
			final XmppClient.XmppTaskHandler<List<ChatMessage>> handler) {
		client.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					final List<ChatMessage> messages = fetchMoreHistoryMessages();
					reachEnd = (messages.size() == 0);
					client.getHandler().post(new Runnable() {

						@Override
						public void run() {

							// Merging runs on the handler thread under a lock on historyMessages;
							// only the prepended entries plus the one after them are rescanned,
							// e.g. 5 added out of 20 rescans positions 0 to 5.
							synchronized (historyMessages) {
								int added = 0;
								for (int i = 0; i < messages.size(); i++) {
									ChatMessage message = messages.get(i);
									if (!message.invisible()) {
										historyMessages.addFirst(message);
										added++;
									}
								}
								if(added > 0){
									int lastPosition = Math.min(added + 1, historyMessages.size());
									addIfShowSendTimeInHistoryMessages(0,lastPosition);
								}
							}
							if (handler != null) {
								handler.onTaskSuccessed(messages);
							}

						}
					});
				} catch (Exception e) {
					// Any exception from the query is reported to the handler on the main thread,
					// and no merge is posted.
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}

	public boolean hasMoveHistoryMessages() {
		return !reachEnd;
	}
}
