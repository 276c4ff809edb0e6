package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanravio.momhelpers.Phones;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.Follower;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserLoginRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Follow 安安妈妈 from her HerHomeActivity (opened from her post), find her among whom I follow in FollowersActivity, and unfollow her there.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	/**
	 * User id of the post's author; the follow state is checked against it on the server side.
	 */
	private static final String HER = "100202";

	/**
	 * Runs before each test. Servers.start() is called every time, and the login goes through the
	 * real zmb002 request, so User holds what the server answered.
	 */
	@Before
	public void logIn() throws Exception {
		Servers.start();
		UserLoginRequest req = new UserLoginRequest();
		req.setLogin_type(0);
		req.setLogin_num("13800000203");
		// The request carries the password's md5, not the plain text.
		req.setPassword(Utils.md5("123456"));
		@SuppressWarnings("unchecked")
		Response<UserInfo> response = (Response<UserInfo>) ZMBApi.performRequest(new Request(RequestHeader.create("zmb002"), req));
		User.get().storeFromUserInfo(response.getData());
	}

	@Test
	public void followsFindsAndUnfollowsHer() throws Exception {
		String me = User.get().getId();
		// her home page, opened from her post's avatar
		TopicDetailActivity post = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
				.putExtra("post_id", "2101")).setup().get();
		waitFor("her post", () -> "安安妈妈".equals(((TextView) post.findViewById(R.id.header_topic_nickname)).getText().toString()));
		post.findViewById(R.id.header_topic_avatar).performClick();
		HerHomeActivity home = Phones.herHome(shadowOf(post).getNextStartedActivity());
		TextView attention = (TextView) home.findViewById(R.id.attention);
		TextView followers = (TextView) home.findViewById(R.id.followers);
		assertEquals("关注", attention.getText().toString());
		// The follower count is read before the click so the +1 can be checked afterwards.
		// parseInt throws if the view shows anything but a plain integer.
		int fans = Integer.parseInt(followers.getText().toString());

		home.findViewById(R.id.attention_bg).performClick();
		waitFor("the follow", () -> "已关注".equals(attention.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(fans + 1), followers.getText().toString());
		assertTrue(Servers.api.isFollowing(me, HER));

		// This only records an intent under Robolectric, so the screen is built from that intent
		// on the next line.
		FollowersActivity.launchToFollow(home, me);
		FollowersActivity list = Robolectric.buildActivity(FollowersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		SwipeRefreshListView listView = (SwipeRefreshListView) list.findViewById(R.id.follower_list);
		waitFor("whom I follow", () -> listView.getListAdapter().getCount() > 0);
		@SuppressWarnings("unchecked")
		List<Follower> items = (List<Follower>) listView.getListAdapter().getList();
		// Exactly one entry: the user just followed must be the only one this account follows.
		assertEquals(1, items.size());
		assertEquals("安安妈妈", items.get(0).getNick_name());
		// A null convertView inflates a fresh row, and the clicks below go to that row's own
		// listeners.
		View row = listView.getListAdapter().getView(0, null, listView.getListView());
		assertEquals("已关注", ((TextView) row.findViewById(R.id.follow_state)).getText().toString());
		assertEquals(1, User.get().getFollow());

		row.findViewById(R.id.state_layout).performClick();	// unfollow, once confirmed
		// The unfollow only happens after the dialog's confirm button; the row click alone just
		// opens the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor("the unfollow", () -> listView.getListAdapter().getCount() == 0);
		assertFalse(Servers.api.isFollowing(me, HER));
	}

	/**
	 * Polls up to 400 times with 50 ms sleeps, about 20 s. Each round idles the main looper
	 * because the answers are posted to it from other threads. The message names what timed out.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}
}
