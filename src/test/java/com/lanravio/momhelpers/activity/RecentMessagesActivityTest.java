package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.utils.Utils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentMessagesActivityTest {

	/**
	 * The second account's connection; it stays null in a test that never connects one, and hangUp
	 * is then passed null.
	 */
	private XMPPConnection lele;

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	/**
	 * Runs after every test, even a failing one, so the next test starts with no account signed
	 * in.
	 */
	@After
	public void signOut() throws Exception {
		Phones.signOut();
		Phones.hangUp(lele);
	}

	@Test
	public void listsTheConversationWithItsUnreadCountAndASwipeDeletesIt() throws Exception {
		Phones.signIn("100003");
		lele = Phones.other("100004");
		lele.sendPacket(new Presence(Presence.Type.available));
		String jid = "100004@" + Constants.XMPP_SERVER_NAME;
		String[] texts = { "在吗？", "宝宝发烧了" };
		for (int i = 0; i < texts.length; i++) {
			// Addressed to the signed-in account's full JID, with its resource Smack.
			Message message = new Message("100003@" + Constants.XMPP_SERVER_NAME + "/Smack", Message.Type.chat);
			message.setBody(new ChatMessage.JsonBody(ChatMessage.ContentType.TEXT, texts[i], 0).toJson());
			lele.sendPacket(message);
			// Each message is awaited before the next is sent, so the stored count climbs 1 and
			// then 2. The query repeats because the first call may return null.
			int unread = i + 1;
			await(() -> Utils.queryRencentMessage(jid) != null
					&& Utils.queryRencentMessage(jid).getUnReadCount() == unread);
		}

		// The screen is built only after both messages are stored, so the list loads with an
		// unread count of 2.
		RecentMessagesActivity screen = Robolectric.buildActivity(RecentMessagesActivity.class).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.message_list);
		// The row is looked up by JID rather than fixed, because the customer-service conversation
		// holds row 0.
		int position = positionOf(list, jid);
		RecentMessage conversation = (RecentMessage) list.getAdapter().getItem(position);
		assertEquals(2, conversation.getUnReadCount());
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("乐乐妈妈", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("宝宝发烧了", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_message_count).getVisibility());

		// a tap opens the chat with her
		list.performItemClick(row, position, position);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(jid, ((Contact) started.getSerializableExtra("chat_contact")).getUserJid());

		// swiped, its delete button removes the conversation
		list.performMenuItemClick(position, 0);
		assertEquals(-1, positionOf(list, jid));
		assertNull(Utils.queryRencentMessage(jid));
	}

	@Test
	public void theCustomerServiceConversationOpensAndReachesItsAccount() throws Exception {
		Phones.signIn("100003");
		RecentMessagesActivity screen = Robolectric.buildActivity(RecentMessagesActivity.class).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.message_list);
		// The customer-service conversation is listed at row 0 even for an account that has no
		// messages.
		assertEquals(0, positionOf(list, RecentMessage.SERVER_ADDRESS));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecentMessage.SERVER_ADDRESS, ((Contact) started.getSerializableExtra("chat_contact")).getUserJid());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
		((EditText) chat.findViewById(R.id.input)).setText("怎么申请当帮手？");
		chat.findViewById(R.id.fun_btn).performClick();
		// This account connects only after the message is sent, so the message has to wait for it
		// on the server.
		lele = Phones.other("100000");	// the customer service's account, kept for while it was offline
		// The collector is made before the presence is sent, so a message delivered as soon as she
		// comes online is caught.
		PacketCollector inbox = lele.createPacketCollector(new PacketTypeFilter(Message.class));
		lele.sendPacket(new Presence(Presence.Type.available));
		// A one-element array lets the lambda keep the message it polled.
		Message[] got = new Message[1];
		await(() -> (got[0] = (Message) inbox.pollResult()) != null);
		assertEquals("怎么申请当帮手？", ChatMessage.JsonBody.fromBody(got[0].getBody()).getMsg());
	}

	@Test
	public void aHelpTheServerListsOpensItsChat() throws Exception {
		Phones.signIn("100003");
		// The help is posted straight to the server. The list gains the helper's conversation only
		// after the server answers, hence the await.
		Phones.post("100003", "zmb060", "{\"describe\":\"宝宝夜里总醒\",\"type\":1,\"other_id\":\"100201\"}");
		RecentMessagesActivity screen = Robolectric.buildActivity(RecentMessagesActivity.class).setup().get();
		SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.message_list);
		String jid = "100201@" + Constants.XMPP_SERVER_NAME;	// the helper she asked (zmb087)
		await(() -> positionOf(list, jid) >= 0);
		int position = positionOf(list, jid);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(jid, ((Contact) started.getSerializableExtra("chat_contact")).getUserJid());
	}

	/**
	 * Matches on the participant's full JID and returns -1 when no row has it.
	 */
	private static int positionOf(SwipeMenuListView list, String jid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (jid.equals(((RecentMessage) list.getAdapter().getItem(i)).getParticipantId())) {
				return i;
			}
		}
		return -1;
	}
}
