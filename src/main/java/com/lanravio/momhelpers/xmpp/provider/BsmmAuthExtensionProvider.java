package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.BsmmAuthExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class BsmmAuthExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		BsmmAuthExtension extention=new BsmmAuthExtension();
		String status=parser.getAttributeValue("", "status");
		
		try {
			extention.setStatus(Integer.parseInt(status));
		} catch (Exception e) {
		}
		
		return extention;
	}

}
