/*
 * Extends ChatRoom so that each received room message is also stored through the default message
 * database helper after the base class has handled it.
 */
package com.lanravio.momhelpers.xmpp;

import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;

public class PersistenceChatRoom extends ChatRoom {
	
	
	PersistenceChatRoom(XmppClient xmppClient, String audience,
			String jId, String nickName) {
		super(xmppClient, audience, jId);
		
	}
	
	public void sendMessage(String body) {
		super.sendMessage(body);
		
	}
	
	@Override
	void onMessageReceived(ChatMessage message) {
		super.onMessageReceived(message);
		MessageDbHelper.DEFAULT_HELPER.insert(message);
	}

}
