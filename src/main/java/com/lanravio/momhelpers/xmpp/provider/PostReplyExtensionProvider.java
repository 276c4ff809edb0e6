/*
 * Smack provider that copies an element's post_id, title and reply_time attributes into a new
 * PostReplyExtension as strings, without converting them.
 */
package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.PostReplyExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class PostReplyExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// Reading attributes needs the parser on the element's start tag, otherwise this throws.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		PostReplyExtension extention=new PostReplyExtension();
		
		// getAttributeValue returns null for an absent attribute, so missing values are stored as
		// null.
		String postId=parser.getAttributeValue("", "post_id");
		extention.setPostId(postId);
		
		String title=parser.getAttributeValue("", "title");
		extention.setTitle(title);
		
		String replyTime=parser.getAttributeValue("", "reply_time");
		extention.setReplyTime(replyTime);
		
		return extention;
	}

}
