package com.lanravio.momhelpers.xmpp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanravio.momhelpers.xmpp.packet.FollowExtension;
import com.lanravio.momhelpers.xmpp.packet.MemberRoomQuery;
import com.lanravio.momhelpers.xmpp.packet.MessageSenderExtention;
import com.lanravio.momhelpers.xmpp.packet.PostReplyExtension;
import com.lanravio.momhelpers.xmpp.packet.RegisterExtend;

import java.io.StringReader;
import java.util.Arrays;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ExtensionProvidersTest {

	/** A parser on the first start tag of the xml, namespaces on, as Smack's reader sets it. */
	private static XmlPullParser parserAt(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		parser.nextTag();
		return parser;
	}

	@Test
	public void chatMessageCarriesItsSender() throws Exception {
		MessageSenderExtention sender = (MessageSenderExtention) new MessageSenderExtensionProvider().parseExtension(
				parserAt("<usr xmlns='usr:info' id='100023' nick='小雨妈妈' avatar='http://127.0.0.1/a/100023.jpg'"
						+ " time='2015-06-01 10:20:30' is_vip='1' role_id='2' magicId='7'/>"));
		assertEquals("100023", sender.getId());
		assertEquals("小雨妈妈", sender.getNick());
		assertEquals("http://127.0.0.1/a/100023.jpg", sender.getAvatar());
		assertEquals("2015-06-01 10:20:30", sender.getTime());
		assertTrue(sender.isVip());
		assertEquals(2, sender.getRole_id());
		assertEquals(7, sender.getMagicId());

		// without the optional attributes: not vip, role 4 (ordinary user), no magic
		sender = (MessageSenderExtention) new MessageSenderExtensionProvider().parseExtension(
				parserAt("<usr xmlns='usr:info' id='100024' nick='乐乐'/>"));
		assertFalse(sender.isVip());
		assertEquals(4, sender.getRole_id());
		assertEquals(0, sender.getMagicId());
	}

	@Test
	public void serverNotificationsAreFoundByElementAndNamespace() throws Exception {
		ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider("query", "baby:attention", new FollowExtensionProvider());
		pm.addExtensionProvider("query", "baby:post_to", new PostReplyExtensionProvider());

		Message follow = (Message) PacketParserUtils.parseMessage(parserAt(
				"<message from='im.example' to='100023@im.example' id='n1'>"
						+ "<query xmlns='baby:attention' atype='1' user_id='100024' nick_name='乐乐'/></message>"));
		FollowExtension followed = (FollowExtension) follow.getExtension("query", "baby:attention");
		assertEquals(1, followed.getType());
		assertEquals("乐乐", followed.getNickname());
		assertNull(follow.getExtension("query", "baby:post_to"));

		Message reply = (Message) PacketParserUtils.parseMessage(parserAt(
				"<message from='im.example' to='100023@im.example' id='n2'>"
						+ "<query xmlns='baby:post_to' post_id='88' title='宝宝夜里总醒怎么办'"
						+ " reply_time='2015-06-01 21:05:00'/></message>"));
		PostReplyExtension replied = (PostReplyExtension) reply.getExtension("query", "baby:post_to");
		assertEquals("88", replied.getPostId());
		assertEquals("宝宝夜里总醒怎么办", replied.getTitle());
		assertEquals("2015-06-01 21:05:00", replied.getReplyTime());
	}

	@Test
	public void registerResultIsReadAndTheQueryConsumed() throws Exception {
		XmlPullParser parser = parserAt("<query xmlns='im:extend:register' userid='100023' username='u100023'"
				+ " union_id='o6_bmasdasdsad6' conflict='false' is_up='0'></query>");
		RegisterExtend register = (RegisterExtend) new RegisterExtendProvider().parseIQ(parser);
		assertEquals("100023", register.getUserId());
		assertEquals("u100023", register.getUsername());
		assertEquals("o6_bmasdasdsad6", register.getUnion_id());
		assertFalse(register.isComplate());
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
		assertEquals("query", parser.getName());
	}

	@Test
	public void memberRoomsResultListsTheRooms() throws Exception {
		MemberRoomQuery rooms = (MemberRoomQuery) new MemberRoomQuery.Provider().parseIQ(parserAt(
				"<query xmlns='query:mem:rooms'><room name='新手妈妈群'/><room name='辅食交流'/></query>"));
		assertEquals(Arrays.asList("新手妈妈群", "辅食交流"), rooms.getRooms());
	}
}
