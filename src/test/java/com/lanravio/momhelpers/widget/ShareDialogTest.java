package com.lanravio.momhelpers.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.MyPostListActivity;
import com.lanravio.momhelpers.activity.TopicDetailActivity;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserLoginRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A post's ShareDialog, opened from TopicDetailActivity's action bar: favorite the post (and find it among my
 * favorites), share it (the share service stand-in cancels every share), and tip it off (once).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private static final String POST = "2101";

	@Before
	public void logIn() throws Exception {
		// Servers start before each test; login type 0 takes the phone number and the MD5 of the
		// password.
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
	public void favoritesSharesAndTipsOffAPost() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
		intent.putExtra("post_id", POST);
		TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.header_topic_title);
		// The title fills in once the post has loaded; the dialog is opened only after that.
		waitFor("the post", () -> title.getText().length() > 0);
		String userId = User.get().getId();

		// favorite
		ShareDialog dialog = openShareDialog(activity);
		assertTrue(dialog.findViewById(R.id.tip_off).isShown());
		dialog.findViewById(R.id.add_to_favorites).performClick();
		waitFor("the favorite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful favorite closes the dialog.
		assertFalse(dialog.isShowing());
		// Checked on the server too, not only through the toast.
		assertTrue(Servers.api.isFavoritePost(userId, POST));
		openShareDialog(activity).findViewById(R.id.add_to_favorites).performClick();
		waitFor("the second favorite refused", () -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		Intent favorites = new Intent(RuntimeEnvironment.getApplication(), MyPostListActivity.class)
				.putExtra("type", MyPostListActivity.MY_FAVORITES).putExtra("user_id", userId);
		MyPostListActivity mine = Robolectric.buildActivity(MyPostListActivity.class, favorites).setup().get();
		SwipeRefreshListView list = (SwipeRefreshListView) mine.findViewById(R.id.post_list);
		waitFor("my favorites", () -> list.getListAdapter().getCount() > 0);
		// The newly favorited post is first in the list, matched by title against the detail
		// screen.
		assertEquals(title.getText().toString(), ((Post) list.getListAdapter().getList().get(0)).getPost_title());

		// share: handed to the share service, which cancels it; no failure is shown
		ShadowToast.reset();
		dialog = openShareDialog(activity);
		dialog.findViewById(R.id.share_wechat_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// A cancelled share shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());

		// tip off, with a reason from TipOffDialog; a second time is refused
		openShareDialog(activity).findViewById(R.id.tip_off).performClick();
		// TipOffDialog is now the latest dialog, opened in place of the share dialog.
		Dialog tipOff = ShadowDialog.getLatestDialog();
		assertTrue(tipOff instanceof TipOffDialog);
		((ViewGroup) tipOff.findViewById(R.id.tip_off_items)).getChildAt(0).performClick();	// 广告
		waitFor("the tip-off", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tipOff.isShowing());
		// Child 0 of the items is the ad reason; one accepted tip-off leaves one remark.
		assertEquals(List.of("广告"), Servers.api.tipOffRemarks(POST));
		openShareDialog(activity).findViewById(R.id.tip_off).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tip_off_items)).getChildAt(1).performClick();
		// A different reason does not make a second tip-off acceptable; the remarks stay as they
		// were.
		waitFor("the second tip-off refused", () -> "举报失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("广告"), Servers.api.tipOffRemarks(POST));
	}

	private static ShareDialog openShareDialog(TopicDetailActivity activity) {
		// Each call clicks the action bar again; idling lets the dialog show before it is fetched.
		activity.getSupportedActionBar().getRightView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		return (ShareDialog) dialog;
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 50 ms, about 20 seconds; the condition is checked once more after
		// the loop, so a late success still passes.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}
}
