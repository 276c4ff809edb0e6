/*
 * Extends the generated GDAtMessage row with a copy constructor, a boolean read-flag getter and
 * setter, and a natural ordering that puts the newest send time first.
 */
package com.lanravio.momhelpers.db.entity;

import com.lanravio.momhelpers.db.greendao.GDAtMessage;

public class AtMessage extends GDAtMessage implements Comparable<AtMessage> {

	public AtMessage() {
	}

	public AtMessage(String id, String senderId, String nickname, long sendTime, String body, String avatar,
			Boolean isRead, String owerId) {
		super(id, senderId, nickname, sendTime, body, avatar, isRead, owerId);
	}

	public AtMessage(String id) {
		super(id);
	}
	
	public AtMessage(GDAtMessage instance) {
		super(instance.getId(), instance.getSenderId(), instance.getNickname(), instance.getSendTime(), instance.getBody(), instance.getAvatar(), instance.getIsRead(), instance.getOwerId());
	}

	@Override
	public int compareTo(AtMessage another) {
		// The arguments are swapped so the newest comes first: this at 200 and another at 100 give
		// Long.compare(100, 200) = -1, so this sorts ahead.
		return Long.compare(another.sendTime, this.sendTime);
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
