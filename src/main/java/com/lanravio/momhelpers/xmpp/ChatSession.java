/*
 * Wraps one Smack chat with a single participant and keeps an in-memory history of the visible
 * messages sent and received in it. Outgoing messages go through the sendMessage overloads.
 * Incoming ones arrive through processMessage. Both paths feed addToHistory, which sets each
 * message's time display against the previous entry. Received messages are then posted to the
 * client's Handler, which notifies this session's own listeners. Because the session also
 * registers as an authenticated listener, it replaces its Chat after each login, and close must be
 * called to unregister it.
 */
package com.lanravio.momhelpers.xmpp;

import android.text.TextUtils;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.db.provider.ChatMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 与 {@link Chat} 不同，它能记录聊天历史
 * 
 * @see Chat
 * @see XmppClient
 */
public class ChatSession implements org.jivesoftware.smack.MessageListener,
		XmppClient.AuthenticatedListener {
	public static final int LIMIT = 180000;
	/**
	 * A copy-on-write set lets listeners be added or removed while a notification loop iterates,
	 * and it ignores duplicate registrations.
	 */
	private final Set<MessageListener> listeners = new CopyOnWriteArraySet<MessageListener>();
	private XmppClient client;
	private Chat chat;
	private String participant;
	// 聊天记录
	protected LinkedList<ChatMessage> historyMessages = new LinkedList<ChatMessage>();
	protected long lastMessageTime = 0l;

	/**
	 * Package-private, so sessions are created by XmppClient. Registering for authentication keeps
	 * the Chat bound to the live connection after a relogin.
	 */
	ChatSession(XmppClient client, String user) {
		this.client = client;
		this.chat = createChat(client.getConnection(), user);
		this.participant = user;
		client.addAuthenticatedListener(this);
	}

	protected void addHistoryMessages(List<ChatMessage> messages) {
		if (messages != null && messages.size() > 0) {
			synchronized (historyMessages) {
				this.historyMessages.addAll(messages);
			}
		}
	}

	private Chat createChat(XMPPConnection conn, String userJid) {
		ChatManager manager = conn.getChatManager();
		Chat chat = null; // Smack 3.2.1 的 ChatManager.getUserChat 是私有的：总是新建
		if (chat == null) {
			Logger.i("create chat with userJid:" + userJid);
			chat = manager.createChat(userJid, null);
		} else {
			Logger.i("has  chat with userJid:" + userJid);
		}
		// Routes every message of this Chat into processMessage below.
		chat.addMessageListener(this);
		return chat;
	}

	public String getThreadID() {
		return chat.getThreadID();
	}

	public String getParticipant() {
		return participant;
	}

	public void sendMessage(ChatMessage message) {
		// Stores the bare JID without the resource, e.g. "u@host/phone" becomes "u@host".
		message.setParticipantId(StringUtils.parseBareAddress(participant));
		Message msg = message.toMessage();
		msg.setThread(getThreadID());
		// Copying the packet ID back onto the ChatMessage lets the history entry be matched to the
		// packet that was actually sent.
		message.setId(msg.getPacketID());
		// The message enters history before it is sent, so it appears locally even when the client
		// cannot send it.
		addToHistory(message);
		if (!message.isHint()) {// 提示消息只加入历史，不发送
			client.sendMessage(msg);
		}
	}

	/**
	 * 发送简易版文本消息
	 * 
	 * @param text
	 * @return
	 */
	public ChatMessage sendMessage(String text) {
		// Type 0 is used as the plain-text type.
		return sendMessage(text, 0);
	}

	/**
	 * 发送简易版消息
	 * 
	 * @param body
	 * @param msgType
	 * @return
	 */
	public ChatMessage sendMessage(String body, int msgType) {
		// An unauthenticated client is only logged; the message is still built, recorded and
		// handed to the client.
		if (!client.isAuthenticated()) {
			Logger.e("xmpp client is not authenticated.");
		}

		// If the Chat has no participant, the To address falls back to the session's stored
		// participant.
		Message msg = new Message(chat.getParticipant(), Message.Type.chat);
		if (TextUtils.isEmpty(msg.getTo())) {
			msg.setTo(participant);
		}

		if (TextUtils.isEmpty(msg.getFrom())) {
			msg.setFrom(client.getOwerJid());
		}

		// The message type is passed twice, and the resulting JSON becomes the packet body.
		ChatMessage.JsonBody jsonBody = new ChatMessage.JsonBody(msgType, body, msgType);
		msg.setBody(jsonBody.toJson());
		// Outgoing messages get status 0, while received ones in processMessage get status 3.
		ChatMessage message = toChatMessage(msg, 0);
		addToHistory(message);
		if (!message.isHint()) {// 提示消息只加入历史，不发送
			client.sendMessage(msg);
		}
		return message;
	}

	protected ChatMessage toChatMessage(Message msg, int status) {
		ChatMessage message = new ChatMessage(msg);
		message.setStatus(status);
		return message;
	}

	protected void addToHistory(ChatMessage message) {
		// Invisible messages are never kept in history. The filter runs under the same lock as the
		// add, so "previous" is really the last entry.
		if (!message.invisible()) {
			synchronized (historyMessages) {
				filter(message);
				historyMessages.add(message);
			}
		}
	}

	// 根据上一条消息决定是否显示发送时间
	private void filter(ChatMessage message) {
		// The first message in an empty history always shows its time. Later ones decide from the
		// preceding message.
		if (historyMessages.size() > 0) {
			ChatMessage previous = historyMessages.get(historyMessages.size() - 1);
			message.setShowSendTimeByPrevious(previous);
		} else {
			message.setShowSendTime(true);
		}
	}

	/**
	 * Adds a listener that will be notified of new messages in the chat.
	 * 
	 * @param listener
	 *            a notification listener.
	 */
	public void addMessageListener(MessageListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener that will be notified of new messages in the chat.
	 * 
	 * @param listener
	 *            a notification listener.
	 */
	public void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public Collection<MessageListener> getListeners() {
		// A read-only view over the live set, not a snapshot.
		return Collections.unmodifiableCollection(listeners);
	}

	public PacketCollector createCollector() {
		return chat.createCollector();
	}

	@Override
	public void processMessage(Chat chat, final Message message) {
		// After onAuthenticated swaps in a new Chat, callbacks that still come from the old Chat
		// fail this check and are ignored.
		if (chat.equals(this.chat)) {
			ChatMessage chatMessage = toChatMessage(message, 3);
			addToHistory(chatMessage);
			if (!chatMessage.invisible()) {
				// Listeners run on the client's Handler thread, not on the thread delivering the
				// packet.
				client.getHandler().post(new Runnable() {// 通过client的Handler通知监听者
					@Override
					public void run() {
						notifyMessageReceived(chatMessage);
					}
				});
			}
		}
	}

	protected void notifyMessageReceived(ChatMessage message) {
		for (MessageListener listener : listeners) {
			listener.processMessage(this, message);
		}
	}

	public List<ChatMessage> getHistoryMessages() {
		synchronized (historyMessages) {
			// Returns a copy taken under the lock, so callers can iterate without racing new
			// messages.
			return new LinkedList<ChatMessage>(historyMessages);
		}
	}

	/**
	 * Stops relogin callbacks, drops all listeners, then lets the client remove this session.
	 */
	public void close() {
		client.removeAuthenticatedListener(this);
		listeners.clear();
		client.closeChat(this);
	}

	void removeMessageListener() {
		// Detaches this session from the Smack Chat without touching its own listener set.
		chat.removeMessageListener(this);
	}

	@Override
	public void onAuthenticated(XMPPConnection conn) {
		Logger.i("reset chat because user relogin");
		this.chat = createChat(conn, participant);
	}

}
