/*
 * Builds an IQ whose child is a query element in the baby:post namespace, describing a reply to a
 * post. Callers fill the fields through setters before sending. getChildElementXML then writes
 * each field that is not null as one attribute of an empty query element.
 */
package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 说明：
 * user_id:内部用户id
 * bb_birthday:宝宝生日
 * post_id：帖子id
 * reply_type：0:直接回复主贴 1:通知用户已被邀请的回复 2:通知楼主（主贴有新回复） 3:通知有群聊邀请
 * reply_content：回复内容
 */
public class PostReply extends IQ {

	private String post_id;
	private String bb_birthday;
	private String user_id;
	private String reply_content;
	private String reply_img_url;
	private String reply_type;
	
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getBb_birthday() {
		return bb_birthday;
	}
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getReply_img_url() {
		return reply_img_url;
	}
	public void setReply_img_url(String reply_img_url) {
		this.reply_img_url = reply_img_url;
	}
	public String getReply_type() {
		return reply_type;
	}
	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		// The post_id field goes out under the attribute name postid, unlike the other fields,
		// which keep their field names.
		buff.append("<query xmlns=\"baby:post\"");
		// Null fields are omitted; with only post_id "12" and reply_type "0" set, the output is
		// <query xmlns="baby:post" postid="12" reply_type="0"></query>.
		if (post_id!=null) {
			buff.append(" postid=\"").append(post_id).append("\"");
		}
		if (reply_type!=null) {
			buff.append(" reply_type=\"").append(reply_type).append("\"");
		}
		if (user_id!=null) {
			buff.append(" user_id=\"").append(user_id).append("\"");
		}
		if (bb_birthday!=null) {
			buff.append(" bb_birthday=\"").append(bb_birthday).append("\"");
		}
		if (reply_content!=null) {
			// The reply text goes through StringUtils.escapeForXML, so quotes, ampersands and
			// angle brackets in it keep the attribute well formed.
			buff.append(" reply_content=\"").append(StringUtils.escapeForXML(reply_content)).append("\"");
		}
		if (reply_img_url!=null) {
			buff.append(" reply_img_url=\"").append(reply_img_url).append("\"");
		}
		buff.append(">");
		buff.append("</query>");
		return buff.toString();
	}

}
