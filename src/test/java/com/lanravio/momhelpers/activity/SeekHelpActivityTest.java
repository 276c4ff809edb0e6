package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.widget.RadioGroup;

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
public class SeekHelpActivityTest {

	/**
	 * The helper's connection, hung up after each test.
	 */
	private XMPPConnection helper;

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	@After
	public void signOut() throws Exception {
		Phones.signOut();
		Phones.hangUp(helper);
	}

	@Test
	public void aMotherSeeksHelpAndReachesTheHelpersChat() throws Exception {
		Phones.signIn("100003");
		helper = Phones.other("100102");
		// The collector is made before she goes online, so a question delivered at that moment is
		// not missed.
		PacketCollector inbox = helper.createPacketCollector(new PacketTypeFilter(Message.class));
		helper.sendPacket(new Presence(Presence.Type.available));

		// on the helper's home page, 咨询 (zmb083: no help between them yet) opens SeekHelpActivity
		HerHomeActivity herHome = Phones.herHome("100102");
		herHome.findViewById(R.id.chat).performClick();
		Intent seek = next(herHome, SeekHelpActivity.class);

		SeekHelpActivity screen = Robolectric.buildActivity(SeekHelpActivity.class, seek).setup().get();
		assertEquals("果果妈妈", ((TextView) screen.findViewById(R.id.helper_nickname)).getText().toString());
		((EditText) screen.findViewById(R.id.problem)).setText("宝宝晚上总哭怎么办？");
		((RadioGroup) screen.findViewById(R.id.type_group)).check(R.id.parenting);
		screen.findViewById(R.id.publish_btn).performClick();
		Intent chatIntent = next(screen, ChatActivity.class);

		// the chat sends her question (with the help's q_id from zmb060) to the helper
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
		Message[] got = new Message[1];
		await(() -> (got[0] = (Message) inbox.pollResult()) != null);
		ChatMessage.JsonBody question = ChatMessage.JsonBody.fromBody(got[0].getBody());
		assertEquals("seek_help", question.getType());
		assertEquals("宝宝晚上总哭怎么办？", question.getMsg());
		// The qid handed to the chat and the one in the message must match. The server's help
		// under that qid names both users and the question.
		assertEquals(chatIntent.getStringExtra("qid"), question.getQid());
		JsonObject help = Servers.api.help(question.getQid());
		assertEquals("100003", help.get("user_id").getAsString());
		assertEquals("100102", help.get("taker_id").getAsString());
		assertEquals("宝宝晚上总哭怎么办？", help.get("content").getAsString());
		assertEquals("果果妈妈", chat.getTitle().toString());
		// The evaluate bar shows in a chat that was opened from a help.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.evaluate_layout).getVisibility());
	}

	/** the screen the activity started, and the activity finished */
	private static Intent next(Activity activity, Class<?> type) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
