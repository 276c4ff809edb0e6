package com.lanravio.momhelpers.activity;

import static com.lanravio.momhelpers.Phones.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

	@Before
	public void setUp() throws Exception {
		Servers.start();
	}

	@After
	public void signOut() throws Exception {
		// Signs out after each test so the next one starts with no user.
		Phones.signOut();
	}

	@Test
	public void aReplyToMyPostArrivesAsANotificationAndShowsInNotificationsActivity() throws Exception {
		Phones.signIn("100003");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first so the notification checked below is this reply's.
		notifications.cancelAll();

		// my post (zmb024 from my app); 乐乐妈妈 replies to it from hers (zmb010): the server tells me over XMPP
		String postId = Phones.post("100003", "zmb024", "{\"channel_id\":\"2\",\"post_title\":\"宝宝湿疹怎么护理\","
				+ "\"post_content\":\"反反复复，求经验\"}").get("post_id").getAsString();
		Phones.post("100004", "zmb010", "{\"post_id\":\"" + postId + "\",\"reply_content\":\"保湿最重要\",\"reply_type\":\"1\"}");
		// Both the local message row and the notification come from an XMPP push, so both are
		// awaited, along with its text.
		await(() -> Utils.queryRencentMessage(postId) != null && shadowOf(notifications).size() > 0
				&& "你的帖子\"宝宝湿疹怎么护理\"有了新回复".equals(String.valueOf(shadowOf(notifications)
						.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The intent the notification would launch when tapped.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationsActivity.class.getName(), tapped.getComponent().getClassName());

		NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, tapped).setup().get();
		LazyloadListView list = (LazyloadListView) screen.findViewById(R.id.msg_list);
		ListAdapter<?> shown = list.getListAdapter();
		int position = 0;
		// Other recent messages may come first, so the row is found by the post id.
		while (!postId.equals(((RecentMessage) shown.getItem(position)).getParticipantId())) {
			position++;
		}
		assertEquals("你的话题“宝宝湿疹怎么护理”有了1条新回复",
				((TextView) shown.getView(position, null, null).findViewById(R.id.message_content)).getText().toString());

		// a tap opens the post, read
		list.getListView().performItemClick(null, position, position);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(postId, ((Post) open.getParcelableExtra("post")).getPost_id());
		// Opening the post clears its unread count.
		assertEquals(0, Utils.queryRencentMessage(postId).getUnReadCount());
	}
}
