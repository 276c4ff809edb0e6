package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.utils.Utils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	@Test
	public void twoUsersChat() throws Exception {
		Phones.signIn("100002");
		XMPPConnection lele = Phones.other("100003");
		PacketCollector inbox = lele.createPacketCollector(new PacketTypeFilter(Message.class));
		lele.sendPacket(new Presence(Presence.Type.available));
		ChatActivity chat = open("100003");

		// text
		((EditText) chat.findViewById(R.id.input)).setText("你好");
		chat.findViewById(R.id.fun_btn).performClick();
		ChatMessage.JsonBody text = received(inbox);
		assertEquals("txt", text.getType());
		assertEquals("你好", text.getMsg());
		ChatMessage sent = last(chat);
		await(() -> MessageDbHelper.DEFAULT_HELPER.query(sent.getId()).getStatus() == ChatMessage.Status.SENT);
		assertEquals(View.GONE, row(chat, sent).findViewById(R.id.sending_bar).getVisibility());
	}

	private ChatActivity open(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("chat_contact", Utils.convertTo(ZMBApi.getUserInfo(userId)));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static ChatMessage.JsonBody received(PacketCollector inbox) {
		Message message = (Message) inbox.nextResult(5000);
		assertNotNull("the message arrives", message);
		return ChatMessage.JsonBody.fromBody(message.getBody());
	}

	/** the last message the chat shows */
	private static ChatMessage last(ChatActivity chat) {
		ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_listView)).getAdapter();
		return (ChatMessage) adapter.getItem(adapter.getCount() - 1);
	}

	private static View row(ChatActivity chat, ChatMessage message) {
		ListView list = (ListView) chat.findViewById(R.id.chat_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (message.equals(list.getAdapter().getItem(i))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("not shown: " + message.getBody());
	}
}
