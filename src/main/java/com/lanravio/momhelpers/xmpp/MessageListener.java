package com.lanravio.momhelpers.xmpp;

import com.lanravio.momhelpers.db.provider.ChatMessage;

/**
 * 消息接收监听
 * 
 * @see ChatSession
 */
public interface MessageListener {

	/**
	 * Notification that a chat received a new message.
	 *
	 * @param chat
	 *            the <tt>Chat</tt> that receive the message.
	 * @param message
	 *            the new ChatMessage.
	 */
	public void processMessage(ChatSession chat, ChatMessage message);

}
