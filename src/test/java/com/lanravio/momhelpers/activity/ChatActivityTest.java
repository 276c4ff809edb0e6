package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.utils.Utils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * The other user's XMPP connection. Each test opens it, and signOut hangs it up after the
	 * app's own user is signed out.
	 */
	private XMPPConnection lele;

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	@After
	public void signOut() throws Exception {
		Phones.signOut();
		Phones.hangUp(lele);
	}

	@Test
	public void twoUsersChat() throws Exception {
		Phones.signIn("100003");
		lele = Phones.other("100004");
		// The collector is made before anything is sent, so the first message the chat sends is
		// not missed.
		PacketCollector inbox = lele.createPacketCollector(new PacketTypeFilter(Message.class));
		// She announces herself available, so chat messages to her are delivered to this
		// connection as they are sent.
		lele.sendPacket(new Presence(Presence.Type.available));
		ChatActivity chat = open("100004");

		// text
		((EditText) chat.findViewById(R.id.input)).setText("你好");
		chat.findViewById(R.id.fun_btn).performClick();
		ChatMessage.JsonBody text = received(inbox);
		assertEquals("txt", text.getType());
		assertEquals("你好", text.getMsg());
		assertSent(chat, last(chat));

		// an emoticon from the panel
		chat.findViewById(R.id.emo_btn).performClick();
		GridView emoticons = (GridView) chat.findViewById(R.id.emoticon_grid);
		// Picking item 0 puts the panel's first emoticon into the input. The send button then
		// sends it as ordinary text.
		emoticons.performItemClick(null, 0, 0);
		chat.findViewById(R.id.fun_btn).performClick();
		assertEquals("/微笑", received(inbox).getMsg());
		assertSent(chat, last(chat));

		// an image from the album: uploaded (zmb016_4), its address sent
		chat.findViewById(R.id.ext_plus_btn).performClick();
		chat.findViewById(R.id.chat_take_picture).performClick();
		File photo = File.createTempFile("photo", ".jpg");
		// The file starts with the JPEG start marker FF D8 and then filler bytes. The download is
		// compared with it byte for byte.
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		// The picker's result is fed back to the chat by hand, against the intent the chat itself
		// started.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		ChatMessage.JsonBody image = received(inbox);
		assertEquals("jpg", image.getType());
		// The address in the message must serve exactly the bytes that were uploaded.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(image.getUrl()).openStream().readAllBytes());
		assertSent(chat, last(chat));

		// a voice message held for two seconds (on the phone's SD card)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.fun_btn).performClick();
		View record = chat.findViewById(R.id.record_start_btn);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The press lasts 2100 ms of looper time, matching the ACTION_UP time below, and is
		// reported as a length of 2 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 10, 10, 0));
		ChatMessage.JsonBody voice = received(inbox);
		assertEquals("voice", voice.getType());
		assertEquals(2, voice.getLength());
		assertSent(chat, last(chat));

		// and hers arrive: shown and stored
		for (String body : new String[] { text.toJson(), image.toJson(), voice.toJson() }) {
			Message message = new Message("100003@" + Constants.XMPP_SERVER_NAME + "/Smack", Message.Type.chat);
			message.setBody(body);
			lele.sendPacket(message);
			// The newest row must be incoming and carry this packet's id. That id is also the key
			// of the stored row checked below.
			await(() -> !last(chat).isFromOnwer() && message.getPacketID().equals(last(chat).getId()));
			assertEquals(ChatMessage.Direction.RECEIVE, MessageDbHelper.DEFAULT_HELPER.query(message.getPacketID())
					.getDirection());
		}
		assertEquals(ChatMessage.ContentType.VOICE, last(chat).getContentType());
		assertEquals(2, last(chat).getLength());
	}

	@Test
	public void aMessageToAnOfflineUserArrivesWhenSheLogsIn() throws Exception {
		// Her message goes out before 100003 signs in, so it has to wait on the server until that
		// login.
		lele = Phones.other("100004");
		lele.sendPacket(new Presence(Presence.Type.available));
		Message message = new Message("100003@" + Constants.XMPP_SERVER_NAME + "/Smack", Message.Type.chat);
		message.setBody(new ChatMessage.JsonBody(ChatMessage.ContentType.TEXT, "在吗？", 0).toJson());
		lele.sendPacket(message);

		Phones.signIn("100003");
		// The chat opens only after the message is stored, so it comes from the stored history.
		await(() -> MessageDbHelper.DEFAULT_HELPER.query(message.getPacketID()) != null);
		ChatActivity chat = open("100004");
		assertEquals("在吗？", last(chat).getBody());
		assertEquals(ChatMessage.Direction.RECEIVE, last(chat).getDirection());
	}

	/** stored through MessageDbHelper as sent, and shown so */
	private static void assertSent(ChatActivity chat, ChatMessage message) throws Exception {
		// Both the stored copy and the shown message must reach SENT. Either one alone can lag
		// behind the other.
		await(() -> MessageDbHelper.DEFAULT_HELPER.query(message.getId()) != null
				&& MessageDbHelper.DEFAULT_HELPER.query(message.getId()).getStatus() == ChatMessage.Status.SENT
				&& message.getStatus() == ChatMessage.Status.SENT);
		View row = row(chat, message);
		assertEquals(View.GONE, row.findViewById(R.id.sending_bar).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.reply_send).getVisibility());
	}

	private ChatActivity open(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("chat_contact", Utils.convertTo(ZMBApi.getUserInfo(userId)));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** the next message the other phone gets */
	private static ChatMessage.JsonBody received(PacketCollector inbox) throws Exception {
		Message[] message = new Message[1];
		// A one-element array lets the lambda keep what it polled. pollResult returns null while
		// nothing has arrived.
		await(() -> (message[0] = (Message) inbox.pollResult()) != null);
		return ChatMessage.JsonBody.fromBody(message[0].getBody());
	}

	/** the last message the chat shows */
	private static ChatMessage last(ChatActivity chat) {
		ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_listView)).getAdapter();
		// The last adapter item, count - 1. An empty list makes this throw.
		return (ChatMessage) adapter.getItem(adapter.getCount() - 1);
	}

	private static View row(ChatActivity chat, ChatMessage message) {
		ListView list = (ListView) chat.findViewById(R.id.chat_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (message.equals(list.getAdapter().getItem(i))) {
				// A null convertView builds a fresh row for the current state of the message.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("not shown: " + message.getBody());
	}
}
