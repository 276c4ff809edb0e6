package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 持久加入房间，服务器把房间记在用户名下:
 * &lt;iq type="set"&gt;&lt;query xmlns="join:room" name="房间名"/&gt;&lt;/iq&gt;，服务器的 result 带回同样的 query
 */
public class JoinRoom extends IQ {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "join:room";

	private String name;

	public JoinRoom() {
		setType(IQ.Type.SET);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buff = new StringBuilder();
		buff.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\"");
		if (name != null) {
			buff.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
		}
		buff.append("/>");
		return buff.toString();
	}

	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException("Parser not in proper position, or bad XML.");
			}
			JoinRoom room = new JoinRoom();
			room.setName(parser.getAttributeValue("", "name"));
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if ((eventType == XmlPullParser.END_TAG) && (parser.getName().equals(ELEMENT_NAME))) {
					done = true;
				}
			}
			return room;
		}
	}

}
