package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.Channel;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.fragment.RecommendFragment;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.lanravio.momhelpers.xmpp.XmppClient;
import com.lanravio.momhelpers.MomApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The community screens' jobs, each driven from its screen against the stand-in servers: the hot posts and
 * recommends, a channel's posts page by page, posting with two photos, my favorites and a reply notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

	private static final String MOTHER = "100002";

	@Before
	public void signIn() throws Exception {
		Servers.start();
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(MOTHER), UserInfo.class));
		User.get().markMomStateChoosed();
	}

	@Test
	public void mainActivitysSquarePageListsChannelsHotPostsAndRecommends() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView channels = (ListView) main.findViewById(R.id.topic_channel_list);
		waitFor(() -> channels.getAdapter() != null && texts(channels.getAdapter().getView(1, null, channels)).contains("育儿经验"));
		((android.support.v4.view.ViewPager) main.findViewById(R.id.square_viewpager)).setCurrentItem(1);
		waitFor(() -> "推荐几本宝宝绘本".equals(text(main.getWindow().getDecorView(), R.id.recommend_title_1))
				&& shown(main).contains("宝宝第一次发烧，我是这样过来的"));
	}

	@Test
	public void recommendsAndHotPostsAreListedAndARecommendOpensItsPost() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecommendFragment fragment = RecommendFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		TextView first = (TextView) fragment.getView().findViewById(R.id.recommend_title_1);
		waitFor(() -> "推荐几本宝宝绘本".equals(first.getText().toString()));	// the newest essence post
		assertEquals("孕晚期睡不好怎么办", text(fragment.getView(), R.id.recommend_title_3));
		ListAdapter<?> hot = ((LazyloadListView) fragment.getView().findViewById(R.id.hot_post)).getListAdapter();
		waitFor(() -> hot.getCount() == 10);
		assertTrue(texts(hot.getView(0, null, null)).contains("宝宝第一次发烧，我是这样过来的"));	// the most replied

		fragment.getView().findViewById(R.id.recommend_top1).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2007", open.getStringExtra("post_id"));
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		waitFor(() -> "推荐几本宝宝绘本".equals(text(detail, R.id.header_topic_title)));
	}

	@Test
	public void aChannelPagesThroughItsPosts() {
		ChannelPostListActivity channel = openChannel("2", "育儿经验").get();
		assertEquals("育儿经验", text(channel, R.id.channel_title));
		ListAdapter<?> posts = ((LazyloadListView) channel.findViewById(R.id.post_list)).getListAdapter();
		waitFor(() -> posts.getCount() == 10);
		assertTrue(texts(posts.getView(0, null, null)).contains("宝宝学走路要不要用学步车"));	// the newest

		ListView list = ((LazyloadListView) channel.findViewById(R.id.post_list)).getListView();
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());	// scrolled down to the bottom: the next page
		}
		waitFor(() -> posts.getCount() == 12);
		assertTrue(texts(posts.getView(11, null, null)).contains("宝宝几个月开始添加辅食"));
	}

	@Test
	public void aNewPostWithTwoPhotosIsFoundAtTheTopOfItsChannel() throws Exception {
		ActivityController<ChannelPostListActivity> channelController = openChannel("3", "辣妈生活");
		ChannelPostListActivity channel = channelController.get();
		ListAdapter<?> posts = ((LazyloadListView) channel.findViewById(R.id.post_list)).getListAdapter();
		shadowOf(Looper.getMainLooper()).idle();

		// the speech bubble opens the posting screen for this channel
		channel.getSupportedActionBar().getRightView().performClick();
		PostingActivity posting = Robolectric.buildActivity(PostingActivity.class,
				shadowOf(channel).getNextStartedActivity()).setup().get();
		String title = "宝宝的第一双鞋 " + System.nanoTime();
		((EditText) posting.findViewById(R.id.post_title)).setText(title);
		((EditText) posting.findViewById(R.id.post_content)).setText("学步鞋要软底的，大家怎么选？");

		// two photos picked in PhotoGridActivity
		File[] images = { jpeg(64, 48), jpeg(40, 40) };
		albumWith(images);
		posting.findViewById(R.id.add_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);	// 从相册选择
		Intent album = shadowOf(posting).getNextStartedActivityForResult().intent;
		assertEquals(PhotoGridActivity.class.getName(), album.getComponent().getClassName());
		PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class, album).setup().get();
		GridView photos = (GridView) grid.findViewById(R.id.photo_grid);
		assertEquals(2, photos.getCount());
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		grid.getSupportedActionBar().getRightView().performClick();
		waitFor(grid::isFinishing);
		shadowOf(posting).receiveResult(album, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

		posting.getSupportedActionBar().getRightView().performClick();
		waitFor(posting::isFinishing);
		assertEquals("发帖成功", lastToast());
		JsonObject post = Servers.api.newestPost();
		assertEquals(title, post.get("post_title").getAsString());
		assertEquals("3", post.get("channel_id").getAsString());
		assertEquals(MOTHER, post.get("user_id").getAsString());
		assertEquals(2, post.get("post_img_b").getAsString().split("@X@").length);
		assertEquals(post.get("post_img_b").getAsString().replace("_b", "_s"), post.get("post_img_s").getAsString());

		// back on the channel: the new post at the top
		channelController.pause().resume();
		waitFor(() -> texts(posts.getView(0, null, null)).contains(title));
	}

	@Test
	public void anEmptyPostIsNotSent() {
		Intent intent = new Intent(Robolectric.setupActivity(FragmentActivity.class), PostingActivity.class)
				.putExtra("channelId", "2");
		PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, intent).setup().get();
		View complete = posting.getSupportedActionBar().getRightView();
		assertFalse(complete.isEnabled());
		((EditText) posting.findViewById(R.id.post_title)).setText("只有标题");
		assertFalse(complete.isEnabled());
		String newest = Servers.api.newestPost().get("post_id").getAsString();

		posting.onActionBarItemClick(complete, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入帖子内容", lastToast());
		((EditText) posting.findViewById(R.id.post_title)).setText("");
		posting.onActionBarItemClick(complete, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入标题", lastToast());
		assertFalse(posting.isFinishing());
		assertEquals(newest, Servers.api.newestPost().get("post_id").getAsString());
	}

	@Test
	public void myFavoritesListTheQuestionsArticlesAndPostsIFavorited() {
		Intent intent = new Intent(Robolectric.setupActivity(FragmentActivity.class), MyFavoritesActivity.class)
				.putExtra("user_id", MOTHER);
		MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class, intent).setup().get();
		assertEquals("我的收藏", favorites.getTitle().toString());
		favorites.findViewById(R.id.problem).performClick();
		waitFor(() -> shown(favorites).contains("什么时候开始添加辅食？"));
		favorites.findViewById(R.id.knowledge).performClick();
		waitFor(() -> shown(favorites).contains("给新生儿洗澡的步骤"));
		favorites.findViewById(R.id.post).performClick();
		waitFor(() -> shown(favorites).contains("孕早期吃什么好"));
		assertTrue(shown(favorites).contains("出牙期发烧正常吗"));
	}

	@Test
	public void aReplyNotificationShowsInReplyNotificationsActivityAndOpensThePost() {
		User.get().storeXmppPassword(Servers.api.xmppPassword(MOTHER));
		Robolectric.buildService(XmppService.class).create();
		XmppClient client = MomApplication.getInstance().getXmppClient();
		waitFor(client::isAuthenticated);
		shadowOf(Looper.getMainLooper()).idle();	// the client listens for the server's messages

		// a reply to my post: the server tells me
		Servers.xmpp.sendToUser(MOTHER, "<message><query xmlns='baby:post_to' post_id='2004' title='出牙期发烧正常吗'"
				+ " reply_time='2015-06-20 21:05:00'/></message>");
		waitFor(() -> shadowOf((android.app.NotificationManager) MomApplication.getInstance()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size() > 0);

		Intent intent = new Intent(Robolectric.setupActivity(FragmentActivity.class), ReplyNotificationsActivity.class);
		ReplyNotificationsActivity replies = Robolectric.buildActivity(ReplyNotificationsActivity.class, intent).setup().get();
		assertEquals("消息通知", replies.getTitle().toString());
		LazyloadListView list = (LazyloadListView) replies.findViewById(R.id.msg_list);
		assertEquals(1, list.getListAdapter().getCount());
		assertTrue(texts(list.getListAdapter().getView(0, null, null)).contains("你的话题“出牙期发烧正常吗”有了1条新回复"));

		list.getListView().performItemClick(null, 0, 0);
		Intent open = shadowOf(replies).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		waitFor(() -> "出牙期发烧正常吗".equals(text(detail, R.id.header_topic_title)));
	}

	// ---------------------------------------------------------------- helpers

	/** ChannelPostListActivity for a channel as TopicChannelFragment opens it */
	private static ActivityController<ChannelPostListActivity> openChannel(String id, String title) {
		Channel channel = new Channel();
		channel.setChannel_id(id);
		channel.setChannel_title(title);
		Intent intent = new Intent(Robolectric.setupActivity(FragmentActivity.class), ChannelPostListActivity.class)
				.putExtra("channel", channel);
		return Robolectric.buildActivity(ChannelPostListActivity.class, intent).setup();
	}

	private static File jpeg(int width, int height) throws Exception {
		File image = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", image);
		return image;
	}

	/** the media store's images: these files */
	private static void albumWith(final File[] images) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				for (int i = 0; i < images.length; i++) {
					cursor.addRow(new Object[] { String.valueOf(i + 1), images[i].getPath() });
				}
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return "image/jpeg";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** the text of the last toast (ToastMaster shows its own view) */
	private static String lastToast() {
		List<String> texts = texts(ShadowToast.getLatestToast().getView());
		return texts.isEmpty() ? null : texts.get(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the texts of the rows every list on the screen holds */
	private static List<String> shown(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collectRows(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectRows(View view, List<String> texts) {
		if (view instanceof LazyloadListView) {
			ListAdapter<?> adapter = ((LazyloadListView) view).getListAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				texts.addAll(texts(adapter.getView(i, null, null)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectRows(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));	// frames too: lists lay out
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}
}
