package com.lanravio.momhelpers.xmpp.provider;

import com.lanravio.momhelpers.xmpp.packet.CashExtention;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class CashExtensionProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Parser not in proper position, or bad XML.");
		}
		
		CashExtention extention=new CashExtention();
		String status=parser.getAttributeValue("", "status");
		
		try {
			extention.setStatus(Integer.parseInt(status));
		} catch (Exception e) {
		}
		
		return extention;
	}

}
