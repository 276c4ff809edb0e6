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
		Phones.signOut();
	}

	@Test
	public void aReplyToMyPostArrivesAsANotificationAndShowsInNotificationsActivity() throws Exception {
		Phones.signIn("100002");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.cancelAll();

		// 乐乐妈妈 replies to my post 2001 from her app (zmb010): the server tells me over XMPP
		Phones.post("100004", "zmb010", "{\"post_id\":\"2001\",\"reply_content\":\"四个月可以试试米粉\",\"reply_type\":\"1\"}");
		await(() -> shadowOf(notifications).size() > 0);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("你的帖子\"宝宝几个月开始添加辅食\"有了新回复",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationsActivity.class.getName(), tapped.getComponent().getClassName());

		NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, tapped).setup().get();
		LazyloadListView list = (LazyloadListView) screen.findViewById(R.id.msg_list);
		ListAdapter<?> shown = list.getListAdapter();
		assertEquals(1, shown.getCount());
		assertEquals("你的话题“宝宝几个月开始添加辅食”有了1条新回复",
				((TextView) shown.getView(0, null, null).findViewById(R.id.message_content)).getText().toString());

		// a tap opens the post, read
		list.getListView().performItemClick(null, 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2001", ((Post) open.getParcelableExtra("post")).getPost_id());
		assertEquals(0, Utils.queryRencentMessage("2001").getUnReadCount());
	}
}
