package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.PostReplyItem;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserLoginRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.vo.Photo;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A post in TopicDetailActivity: its replies page by page; a reply with a photo and a reply to a reply
 * from TopicsPostReplyActivity; and the reply screen's own check of an empty reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

	/**
	 * The seeded post every test opens. Its 23 replies fill one full page of 20 and part of a
	 * second.
	 */
	private static final String POST = "2101";	// 安安妈妈's post with 23 seeded replies

	/**
	 * Logs in through the API before each test, so User.get() holds a session when the screens
	 * send replies. The sent replies are then checked against this account's nickname.
	 */
	@Before
	public void logIn() throws Exception {
		Servers.start();
		UserLoginRequest req = new UserLoginRequest();
		req.setLogin_type(0);
		req.setLogin_num("13800000203");
		// The request carries the digest from Utils.md5, not the typed password.
		req.setPassword(Utils.md5("123456"));
		@SuppressWarnings("unchecked")
		Response<UserInfo> response = (Response<UserInfo>) ZMBApi.performRequest(new Request(RequestHeader.create("zmb002"), req));
		// Stores the answer the way a login does, so the screens read this session from
		// User.get().
		User.get().storeFromUserInfo(response.getData());
	}

	@Test
	public void opensAPostAndPagesItsReplies() throws Exception {
		TopicDetailActivity activity = open();
		TextView title = (TextView) activity.findViewById(R.id.header_topic_title);
		waitFor("the post", () -> "宝宝第一次发烧，我是这样过来的".equals(title.getText().toString()));
		assertEquals("安安妈妈", ((TextView) activity.findViewById(R.id.header_topic_nickname)).getText().toString());
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.topic_detail);
		// Waits for at least 20 and then asserts exactly 20, so a first page holding more than 20
		// fails.
		waitFor("the first page", () -> replies(activity).size() >= 20);
		assertEquals(20, replies(activity).size());
		assertEquals("1/2", ((TextView) activity.findViewById(R.id.reply_pages)).getText().toString());

		// Scrolling to the end of the list is what asks for the next page. It goes to the
		// second-to-last row rather than the last index.
		list.getListView().setSelection(list.getListView().getCount() - 2);	// to the last reply: the next page
		waitFor("the second page", () -> replies(activity).size() > 20);
		// The expected count is read from the server's last floor, not fixed at 23. It relies on
		// floors running 1..n without gaps.
		int total = Servers.api.lastReply(POST).get("reply_floor").getAsInt();
		assertEquals(total, replies(activity).size());
		assertEquals("2/2", ((TextView) activity.findViewById(R.id.reply_pages)).getText().toString());
		// Index 20 is the 21st reply, the first one of page two.
		assertEquals("21", replies(activity).get(20).getReply_floor());
	}

	@Test
	public void repliesWithAPhotoAndToAReply() throws Exception {
		TopicDetailActivity activity = open();
		waitFor("the first page", () -> replies(activity).size() >= 20);

		// a reply with a photo: the photo comes back from PhotoGridActivity as TopicsPostReplyActivity asks for it
		activity.findViewById(R.id.reply).performClick();
		// The reply screen is started for a result but never launched, so the test builds it from
		// that same intent.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		TopicsPostReplyActivity reply = Robolectric.buildActivity(TopicsPostReplyActivity.class, started).setup().get();
		reply.findViewById(R.id.pic_btn).performClick();
		Intent grid = shadowOf(reply).getNextStartedActivityForResult().intent;
		assertEquals(PhotoGridActivity.class.getName(), grid.getComponent().getClassName());
		File image = File.createTempFile("photo", ".jpg");
		// A real 64x48 JPEG, because the upload is compared byte for byte and its size shows up in
		// the stored URL.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
		Photo photo = new Photo();
		photo.id = "1";
		photo.imgPath = image.getPath();
		// Both paths name the same file, so the bytes sent are exactly the bytes written.
		photo.compressedPath = image.getPath();
		ArrayList<Photo> photos = new ArrayList<Photo>();
		photos.add(photo);
		// The photo list comes back under the key the reply screen reads, as PhotoGridActivity
		// would return it.
		shadowOf(reply).receiveResult(grid, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("res_photo_list", photos));
		((EditText) reply.findViewById(R.id.input)).setText("我家也是这样退烧的");
		reply.findViewById(R.id.send_btn).performClick();
		waitFor("the reply sent", reply::isFinishing);
		// Hands the reply screen's result to the post screen by hand, which is what makes it show
		// the new reply.
		shadowOf(activity).receiveResult(started, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		waitFor("the reply shown", () -> "我家也是这样退烧的".equals(last(activity).getReply_content()));

		JsonObject kept = Servers.api.lastReply(POST);
		assertEquals("我家也是这样退烧的", kept.get("reply_content").getAsString());
		assertEquals("朵朵妈妈", kept.get("nick_name").getAsString());
		String url = kept.get("reply_img").getAsString();
		// "64_48" is the width and height of the written image.
		assertTrue(url, url.contains("reply_img_l_64_48_"));
		// Fetches the stored image from its URL and compares it to the file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}
		assertEquals(kept.get("reply_floor").getAsString(), last(activity).getReply_floor());
		View row = row(activity, replies(activity).size() - 1);
		assertEquals(1, ((LinearLayout) row.findViewById(R.id.reply_pic_lay)).getChildCount());

		// a reply to a reply: tap the first reply
		row(activity, 0).findViewById(R.id.reply_frame).performClick();
		started = shadowOf(activity).getNextStartedActivityForResult().intent;
		reply = Robolectric.buildActivity(TopicsPostReplyActivity.class, started).setup().get();
		// Tapping the first reply makes the new reply quote floor 1.
		assertEquals("回复1楼", ((EditText) reply.findViewById(R.id.input)).getHint().toString());
		((EditText) reply.findViewById(R.id.input)).setText("同意楼上");
		reply.findViewById(R.id.send_btn).performClick();
		waitFor("the second reply sent", reply::isFinishing);
		shadowOf(activity).receiveResult(started, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		waitFor("the second reply shown", () -> last(activity).getReply_content().startsWith("同意楼上&&"));

		String quoted = replies(activity).get(0).getReply_content();
		// Stored form: text, "&&", quoted nickname, "<>", floor, "<>", quoted content. For
		// example, "同意楼上&&" + nickname + "<>1<>" + that reply's content.
		assertEquals("同意楼上&&" + replies(activity).get(0).getNick_name() + "<>1<>" + quoted, last(activity).getReply_content());
		assertEquals("2", Servers.api.lastReply(POST).get("reply_type").getAsString());
		row = row(activity, replies(activity).size() - 1);
		// The row shows the quoted reply's block with its nickname and floor.
		assertEquals(View.VISIBLE, row.findViewById(R.id.sec_reply_lay).getVisibility());
		assertEquals(replies(activity).get(0).getNick_name(), ((TextView) row.findViewById(R.id.sec_reply_nickname)).getText().toString());
		assertEquals("1楼", ((TextView) row.findViewById(R.id.sec_post_replay_floor)).getText().toString());
	}

	@Test
	public void anEmptyReplyIsNotSent() throws Exception {
		TopicDetailActivity activity = open();
		waitFor("the first page", () -> replies(activity).size() >= 20);
		String floor = Servers.api.lastReply(POST).get("reply_floor").getAsString();
		activity.findViewById(R.id.reply).performClick();
		TopicsPostReplyActivity reply = Robolectric.buildActivity(TopicsPostReplyActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();

		// Neither click may finish the screen.
		reply.findViewById(R.id.send_btn).performClick();	// nothing typed, no photo: nothing to send
		reply.findViewById(R.id.send_btn).performClick();
		// Gives any request time to come back before asserting nothing happened.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(reply.isFinishing());

		((EditText) reply.findViewById(R.id.input)).setText("   ");	// blanks only: the server refuses it
		reply.findViewById(R.id.send_btn).performClick();
		waitFor("the refusal", () -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reply.isFinishing());
		// An unchanged last floor means nothing was stored.
		assertEquals(floor, Servers.api.lastReply(POST).get("reply_floor").getAsString());
	}

	private static TopicDetailActivity open() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
		intent.putExtra("post_id", POST);
		return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
	}

	private static List<PostReplyItem> replies(TopicDetailActivity activity) {
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.topic_detail);
		@SuppressWarnings("unchecked")
		List<PostReplyItem> items = (List<PostReplyItem>) list.getListAdapter().getList();
		return items;
	}

	private static PostReplyItem last(TopicDetailActivity activity) {
		List<PostReplyItem> items = replies(activity);
		return items.get(items.size() - 1);
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so rows can be read without the
	 * list being laid out.
	 */
	private static View row(TopicDetailActivity activity, int position) {
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.topic_detail);
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/**
	 * Up to 400 rounds of 50 ms, about 20 s. Idling the main looper runs callbacks posted from
	 * other threads. On timeout, the failure names what was awaited.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}
}
