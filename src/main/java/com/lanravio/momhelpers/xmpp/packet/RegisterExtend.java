/*
 * IQ for the im:extend:register query, built with setters for sending or filled by
 * RegisterExtendProvider when received. Its child element carries account name, user id, a
 * conflict flag, an optional union_id and an is_up completion flag.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

public class RegisterExtend extends IQ{

	private String username;//登录用的账号
	private String userId;
	private boolean conflict;//昵称是否冲突
	/**
	 * Defaults to true, so is_up is written as 1 unless setComplate(false) is called.
	 */
	private boolean isComplate=true;
	private String union_id;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isConflict() {
		return conflict;
	}
	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}
	
	public boolean isComplate() {
		return isComplate;
	}
	
	public void setComplate(boolean isComplate) {
		this.isComplate = isComplate;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"im:extend:register\"");
		if (username!=null) {
			buff.append(" username=\"").append(username).append("\"");
		}
		if (userId!=null) {
			buff.append(" userid=\"").append(userId).append("\"");
		}
		// Conflict is always present as the text true or false, even when never set.
		buff.append(" conflict=\"").append(conflict).append("\"");
		if(union_id != null){
			buff.append(" union_id").append("=\"").append(union_id).append("\"");
		}
		// The boolean is written as 1 or 0; for username "a" and defaults the output is <query
		// xmlns="im:extend:register" username="a" conflict="false" is_up="1"></query>.
		buff.append(" is_up=\"").append(isComplate?1:0).append("\"");
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}


}
