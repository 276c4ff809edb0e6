package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 帖子新回复通知: &lt;query xmlns="baby:post_to" post_id="..." title="..." reply_time="yyyy-MM-dd HH:mm:ss"/&gt;
 */
public class PostReplyExtension implements PacketExtension {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "baby:post_to";

	private String postId;
	private String title;
	private String replyTime;

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	@Override
	public String toXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\"");
		if (postId != null) {
			buff.append(" post_id=\"").append(postId).append("\"");
		}
		if (title != null) {
			buff.append(" title=\"").append(StringUtils.escapeForXML(title)).append("\"");
		}
		if (replyTime != null) {
			buff.append(" reply_time=\"").append(replyTime).append("\"");
		}
		buff.append("></").append(ELEMENT_NAME).append(">");
		return buff.toString();
	}

}
