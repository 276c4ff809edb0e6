/*
 * Smack provider that reads sender attributes into a MessageSenderExtention and logs its
 * serialized form. String attributes are copied directly; numeric ones are parsed with failures
 * ignored, so the object's defaults remain.
 */
package com.lanravio.momhelpers.xmpp.provider;

import android.text.TextUtils;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.xmpp.packet.MessageSenderExtention;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageSenderExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// Attributes are read from the current event, so the parser must sit on the start tag.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		MessageSenderExtention extention=new MessageSenderExtention();
		
		String avatar=parser.getAttributeValue("", "avatar");
		extention.setAvatar(avatar);
		
		String nick=parser.getAttributeValue("", "nick");
		extention.setNick(nick);
		
		String id=parser.getAttributeValue("", "id");
		extention.setId(id);
		
		String time=parser.getAttributeValue("", "time");
		extention.setTime(time);
		
		String vip=parser.getAttributeValue("", "is_vip");
		// When is_vip is absent, parseInt(null) throws and is_vip stays 0, meaning not VIP.
		try {
			extention.setVip(Integer.parseInt(vip));
		} catch (Exception e) {
		}
		
		String role=parser.getAttributeValue("", "role_id");
		// On failure role_id keeps its default of 4 and the stack trace is printed.
		try {
			extention.setRole_id(Integer.parseInt(role));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		String magicId=parser.getAttributeValue("", "magicId");
		try {
			// Empty or absent magicId leaves it at 0, so toXML adds no magicId attribute.
			if(!TextUtils.isEmpty(magicId))
				extention.setMagicId(Integer.parseInt(magicId));
		} catch (Exception e) {
		}

		// The logged XML shows only magicId and isSend, not the other fields just read.
		Logger.i("FansXMPP", "time:"+time+",rec:"+extention.toXML());
		
		return extention;
	}

}
