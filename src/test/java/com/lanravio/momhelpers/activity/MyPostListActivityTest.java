package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.Post;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * My posts in MyPostListActivity, each opening TopicDetailActivity; and the posts I replied to.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostListActivityTest {

	/**
	 * Runs before each test: restarts the servers and logs in through zmb002 as the same account.
	 */
	@Before
	public void logIn() throws Exception {
		Servers.start();
		UserLoginRequest req = new UserLoginRequest();
		req.setLogin_type(0);
		req.setLogin_num("13800000203");
		req.setPassword(Utils.md5("123456"));
		@SuppressWarnings("unchecked")
		Response<UserInfo> response = (Response<UserInfo>) ZMBApi.performRequest(new Request(RequestHeader.create("zmb002"), req));
		User.get().storeFromUserInfo(response.getData());
	}

	@Test
	public void listsMyPostsAndOpensOne() throws Exception {
		MyPostListActivity activity = open(MyPostListActivity.MY_POSTS);
		assertEquals("我的帖子", activity.getTitle().toString());
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.post_list);
		waitFor("my posts", () -> posts(list).size() > 0);
		// Exactly two: the account has no other posts.
		assertEquals(2, posts(list).size());
		// Only the second row is opened below.
		assertEquals("朵朵一岁啦", posts(list).get(0).getPost_title());	// the newest first
		assertEquals("朵朵的辅食日记", posts(list).get(1).getPost_title());
		for (Post post : posts(list)) {
			assertEquals(User.get().getId(), post.getUser_id());
		}

		View row = list.getListAdapter().getView(1, null, list.getListView());
		assertEquals("朵朵的辅食日记", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The started screen gets the id of the post behind the clicked row.
		assertEquals(posts(list).get(1).getPost_id(), opened.getStringExtra("post_id"));
	}

	@Test
	public void listsThePostsIReplied() throws Exception {
		MyPostListActivity activity = open(MyPostListActivity.MY_REPLIES);
		assertEquals("我的回复", activity.getTitle().toString());
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.post_list);
		waitFor("the posts", () -> posts(list).size() > 0);
		// The replies list shows others' posts that this account replied to, not its own posts.
		assertEquals("宝宝第一次发烧，我是这样过来的", posts(list).get(0).getPost_title());	// 安安妈妈's, with my replies
	}

	/**
	 * The screen reads both the list type and the user id from the intent.
	 */
	private static MyPostListActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPostListActivity.class)
				.putExtra("type", type).putExtra("user_id", User.get().getId());
		return Robolectric.buildActivity(MyPostListActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static List<Post> posts(SwipeRefreshListView list) {
		return (List<Post>) list.getListAdapter().getList();
	}

	/**
	 * Up to 400 rounds of 50 ms, about 20 s, idling the main looper each time. The message names
	 * what timed out.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}
}
