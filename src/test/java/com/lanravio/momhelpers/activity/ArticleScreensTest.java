package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.entity.SpecialTopic;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The article screens against the stand-in server: a month's articles, an article's page with its
 * share sheet, the special topics, the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

	@BeforeClass
	public static void servers() throws Exception {
		// Runs once for the class, so every test uses the same server.
		Servers.start();
	}

	@Before
	public void signIn() {
		// as LoginActivity stores the seed user after zmb002
		User.get().storeFromUserInfo(new Gson().fromJson(
				"{\"user_id\":\"100002\",\"login_type\":0,\"nick_name\":\"小雨妈妈\",\"mm_status\":0}", UserInfo.class));
	}

	@Test
	public void monthArticlesPageThroughAndOpenOne() throws Exception {
		Activity activity = launch(ArticleAndSpecilTopicActivity.class, "month_index", 2);
		final LazyloadListView list = (LazyloadListView) activity.findViewById(R.id.article_list);
		waitFor(() -> count(list) == 10);
		assertEquals("宝宝抚触怎么做", article(list, 0).getTitle());

		scrollToEnd(list);
		waitFor(() -> count(list) == 12);	// the second page: the month has 12
		assertEquals("听觉训练小游戏", article(list, 11).getTitle());

		Intent next = click(activity, list, 3);
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		// Position 3 of the adapter is the fourth article, id 2007.
		assertEquals("2007", ((HomeArticle) next.getSerializableExtra("article")).getArticle_id());

		// the choiceness list (文章精选): every article, page by page
		Activity choiceness = launch(ArticleListActivity.class, null, 0);
		final LazyloadListView all = (LazyloadListView) choiceness.findViewById(R.id.article_list);
		waitFor(() -> count(all) == 10);
		scrollToEnd(all);
		// 18 in all: a first page of 10 and a second page of 8.
		waitFor(() -> count(all) == 18);
	}

	@Test
	public void aMonthWithoutArticlesShowsAnEmptyList() throws Exception {
		Activity activity = launch(ArticleAndSpecilTopicActivity.class, "month_index", 12);
		final LazyloadListView list = (LazyloadListView) activity.findViewById(R.id.article_list);
		// The count is 0 both before and after the answer, so only the footer's text shows that
		// the server has replied.
		waitFor(() -> "没有更多了".equals(text(footer(list), R.id.footer_retry)));	// answered
		assertEquals(0, count(list));
	}

	@Test
	public void articlePageShowsTitleAndBody() throws Exception {
		// The intent's article carries no body, so the content checked below can only have come
		// from the server.
		ArticleActivity activity = openArticle("2004", "宝宝抚触怎么做");
		assertEquals("宝宝抚触怎么做", text(activity, R.id.article_title));
		assertEquals("来源：知妈帮编辑部", text(activity, R.id.author_name));
		assertEquals("宝宝抚触怎么做", activity.getTitle().toString());
		waitFor(() -> text(activity, R.id.article_content).contains("每天十分钟的亲子抚触"));
		assertTrue(text(activity, R.id.article_content).contains("咨询医生"));
	}

	@Test
	public void favoriteAndShareAnArticle() throws Exception {
		final ArticleActivity activity = openArticle("2005", "二个月宝宝的睡眠");
		waitFor(() -> text(activity, R.id.article_content).length() > 0);

		Dialog sheet = openShareSheet(activity);
		sheet.findViewById(R.id.add_to_favorites).performClick();
		// The server is checked first, then the toast: the favorite counts only once the server
		// holds it for user 100002.
		waitFor(() -> Servers.api.isFavoriteArticle("100002", "2005"));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Picking an item closes the sheet, so the next share opens a new one.
		assertFalse(sheet.isShowing());

		sheet = openShareSheet(activity);
		sheet.findViewById(R.id.share_wechat_friend).performClick();
		// Read back under "com.umeng.share", the descriptor the activity has to share through;
		// another name gives another service.
		BaseShareContent shared = (BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia();
		assertEquals("二个月宝宝的睡眠", shared.getTitle());
		assertEquals(Servers.api.getBaseUrl() + "/baby/article.html?article_id=2005", shared.getTargetUrl());
		assertFalse(sheet.isShowing());
	}

	@Test
	public void specialTopicsThenOneTopicsArticles() throws Exception {
		Activity topics = launch(SpecialTopicListActivity.class, null, 0);
		final LazyloadListView list = (LazyloadListView) topics.findViewById(R.id.special_topic_list);
		waitFor(() -> count(list) == 4);
		assertEquals("新生儿护理", ((SpecialTopic) list.getListAdapter().getItem(0)).getTitle());

		Intent next = click(topics, list, 0);
		assertEquals(SpecialTopicActivity.class.getName(), next.getComponent().getClassName());
		Activity topic = Robolectric.buildActivity(SpecialTopicActivity.class, next).setup().get();
		assertEquals("专题:新生儿护理", text(topic, R.id.special_topic_title));
		final LazyloadListView articles = (LazyloadListView) topic.findViewById(R.id.special_topic_list);
		waitFor(() -> count(articles) == 10);
		scrollToEnd(articles);
		waitFor(() -> count(articles) == 11);	// the topic has 11

		// the special topic tab of the month's screen: the first topic, its header from the answer
		Activity month = launch(ArticleAndSpecilTopicActivity.class, "month_index", 2);
		((RadioButton) month.findViewById(R.id.specil_topic)).performClick();
		// Lets the tab switch run before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final LazyloadListView tab = (LazyloadListView) month.findViewById(R.id.special_topic_article_list);
		waitFor(() -> count(tab) == 10);
		// This tab's header has a space after the colon; SpecialTopicActivity's, checked above,
		// has none.
		assertEquals("专题: 新生儿护理", text(month, R.id.special_topic_title));
		month.findViewById(R.id.sp_topic_list_btn).performClick();
		assertEquals(SpecialTopicListActivity.class.getName(),
				shadowOf(month).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void articleInTheBrowser() throws Exception {
		// a topic's article, tapped: ArticleBrowserActivity loads its page from the server
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialTopicActivity.class);
		SpecialTopic sp = new SpecialTopic();
		sp.setDiss_id("301");
		sp.setTitle("宝宝辅食添加");
		intent.putExtra("article", sp);
		SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, intent).setup().get();
		final LazyloadListView list = (LazyloadListView) topic.findViewById(R.id.special_topic_list);
		waitFor(() -> count(list) == 1);
		Intent next = click(topic, list, 0);
		assertEquals(ArticleBrowserActivity.class.getName(), next.getComponent().getClassName());
		ArticleBrowserActivity browser = Robolectric.buildActivity(ArticleBrowserActivity.class, next).setup().get();
		// Robolectric's WebView loads nothing, so the test fetches the page itself from the URL
		// the WebView was given.
		String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		// readAllBytes needs Java 9 or later. The page is decoded as UTF-8.
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>辅食添加前的准备</h1>"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity launch(Class<? extends Activity> type, String key, int value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (key != null) {
			intent.putExtra(key, value);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ArticleActivity openArticle(String id, String title) {
		HomeArticle article = new HomeArticle();	// as a list gives it: no content
		article.setArticle_id(id);
		article.setTitle(title);
		article.setNick_name("知妈帮编辑部");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
		intent.putExtra("article", article);
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	private static Dialog openShareSheet(ArticleActivity activity) {
		activity.getSupportedActionBar().getRightView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	private static int count(LazyloadListView list) {
		return list.getListAdapter().getCount();
	}

	private static HomeArticle article(LazyloadListView list, int position) {
		return (HomeArticle) list.getListAdapter().getItem(position);
	}

	/** a tap on the row at position; the activity it starts */
	private static Intent click(Activity activity, LazyloadListView list, int position) {
		// This builds a fresh row rather than a recycled one. performClick runs the row's own
		// click listener, so a ListView item-click listener is never reached this way. The
		// position is the list adapter's, with no header counted.
		list.getListAdapter().getView(position, null, list.getListView()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This takes the intent off Robolectric's queue. It is null when the tap started nothing,
		// and the caller's getComponent then throws.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** scrolls to the end of the list, where the next page loads */
	private static void scrollToEnd(LazyloadListView list) {
		ListView view = list.getListView();
		// getCount also counts the header and footer rows, so the footers and one more are taken
		// off. With 10 articles and one footer, 11 - 1 - 1 = 9, which is the tenth article.
		view.setSelection(view.getCount() - view.getFooterViewsCount() - 1);	// the last row
		// 100 ms on the main looper's clock lets the layout and scroll run, and with them the
		// list's request for the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// a frame: the list lays out and scrolls
	}

	/** the list's footer, where the loading of pages shows */
	private static View footer(LazyloadListView list) {
		// Once a footer is added, the ListView wraps the list's adapter in a
		// HeaderViewListAdapter, and the footer is its last position.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getListView().getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list.getListView());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** runs the main looper until the condition holds (Volley answers on its own threads) */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds, about 800 rounds of idling plus a 25 ms sleep. Idling the
		// main looper delivers the answers Volley has posted, and the sleep leaves its threads
		// time to work. A condition that throws is not retried: the exception ends the test.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("the screen did not show the server's answer");
	}
}
