/*
 * IQ whose child is a query element in the fs:warn namespace carrying a warning message and a user
 * id, each as an optional attribute.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SystemWarn extends IQ{

	private String msg;
	private String user_id;
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_id() {
		return user_id;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<query xmlns=\"fs:warn\"");
		// Null fields are skipped, so with neither set the result is <query
		// xmlns="fs:warn"></query>; msg is escaped for XML.
		if (msg!=null) {
			buff.append(" msg=\"").append(StringUtils.escapeForXML(msg)).append("\"");
		}
		if (user_id!=null) {
			buff.append(" user_id=\"").append(user_id).append("\"");
		}
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}

}
