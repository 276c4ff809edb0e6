/*
 * Smack provider that turns an element's atype, user_id and nick_name attributes into a
 * FollowExtension. It reads only attributes and leaves the parser on the start tag.
 */
package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.FollowExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class FollowExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// The caller must hand over the parser positioned on the element's start tag.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		FollowExtension extention=new FollowExtension();
		String type=parser.getAttributeValue("", "atype");
		String userId=parser.getAttributeValue("", "user_id");
		String nickname = parser.getAttributeValue("","nick_name");
		
		// A missing or non-numeric atype makes parseInt throw, which is swallowed, so setType is
		// skipped.
		try {
			extention.setType(Integer.parseInt(type));
		} catch (Exception e) {
		}
		
		extention.setUserId(userId);
		extention.setNickname(nickname);
		return extention;
	}

}
