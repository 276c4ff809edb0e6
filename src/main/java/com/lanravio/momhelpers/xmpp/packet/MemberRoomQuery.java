package com.lanravio.momhelpers.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询用户持久加入的房间: &lt;iq type="get"&gt;&lt;query xmlns="query:mem:rooms"/&gt;&lt;/iq&gt;，
 * 服务器的 result 在 query 里列出房间: &lt;room name="房间名"/&gt;
 */
public class MemberRoomQuery extends IQ {

	public static final String ELEMENT_NAME = "query";

	public static final String NAMESPACE = "query:mem:rooms";

	private final List<String> rooms = new ArrayList<String>();

	public List<String> getRooms() {
		return rooms;
	}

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
			MemberRoomQuery query = new MemberRoomQuery();
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equals("room"))) {
					query.rooms.add(parser.getAttributeValue("", "name"));
				} else if ((eventType == XmlPullParser.END_TAG) && (parser.getName().equals(ELEMENT_NAME))) {
					done = true;
				}
			}
			return query;
		}
	}

}
