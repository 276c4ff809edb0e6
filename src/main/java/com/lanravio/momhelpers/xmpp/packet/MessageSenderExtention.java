/*
 * Carries sender details for a usr element in the usr:info namespace, filled from incoming
 * attributes by MessageSenderExtensionProvider. When serialized, only magicId and an isSend flag
 * are written; nick, avatar, id, time, VIP and role stay in memory.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class MessageSenderExtention implements PacketExtension{
	private String nick;
	private String avatar;
	private String id;
	private String time;
	private int is_vip;
	/**
	 * Starts at 4, which the provider keeps when role_id is missing or not a number.
	 */
	private int role_id = 4;
	private int magicId;
    
	
	
	public int getMagicId() {
		return magicId;
	}

	public void setMagicId(int magicId) {
		this.magicId = magicId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String getElementName() {
		return "usr";
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String getNamespace() {
		return "usr:info";
	}

	public static final String NAMESPACE = "usr:info";
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public boolean isVip(){
		// Any stored value other than 1, including the default 0, counts as not VIP.
		return is_vip==1;
	}
	
	public int getIsVip(){
		return is_vip;
	}
	
	public void setVip(int is_vip) {
		this.is_vip=is_vip;
	}

	@Override
	public String toXML() {
		StringBuilder buffer = new StringBuilder("<" + getElementName() 
				+ " xmlns='" + getNamespace() + "'");
		// A magicId of 0 means none and adds no attributes; with 7 the result is <usr
		// xmlns='usr:info' magicId="7" isSend="1"></usr>.
		if(magicId!=0){
			buffer.append(" magicId=\"").append(magicId).append("\"");
			buffer.append(" isSend=\"").append("1").append("\"");
		}
		buffer.append("></" + getElementName() + ">");
		return buffer.toString();
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
	
}
