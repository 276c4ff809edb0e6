package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 关注消息: &lt;query xmlns="baby:attention" atype="1" user_id="..." nick_name="..."/&gt;
 * atype 为 1 时表示有人关注了你
 */
public class FollowExtension implements PacketExtension {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "baby:attention";

	private int type;
	private String userId;
	private String nickname;

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\"");
		buff.append(" atype=\"").append(type).append("\"");
		if (userId != null) {
			buff.append(" user_id=\"").append(userId).append("\"");
		}
		if (nickname != null) {
			buff.append(" nick_name=\"").append(StringUtils.escapeForXML(nickname)).append("\"");
		}
		buff.append("></").append(ELEMENT_NAME).append(">");
		return buff.toString();
	}

}
