package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 心跳: &lt;iq type="get"&gt;&lt;ping xmlns="urn:xmpp:ping"/&gt;&lt;/iq&gt; (XEP-0199)，服务器回一个 result
 */
public class Ping extends IQ {

	public static final String ELEMENT_NAME = "ping";

	public static final String NAMESPACE = "urn:xmpp:ping";

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\"/>";
	}

	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException("Parser not in proper position, or bad XML.");
			}
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if ((eventType == XmlPullParser.END_TAG) && (parser.getName().equals(ELEMENT_NAME))) {
					done = true;
				}
			}
			return new Ping();
		}
	}

}
