package com.lanravio.momhelpers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.FollowersActivity;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.activity.MainActivity;
import com.lanravio.momhelpers.activity.MyAccountActivity;
import com.lanravio.momhelpers.activity.MyBabyPlanActivity;
import com.lanravio.momhelpers.activity.MyFavoritesActivity;
import com.lanravio.momhelpers.activity.MyOrderListActivity;
import com.lanravio.momhelpers.activity.MyPostListActivity;
import com.lanravio.momhelpers.activity.MyWalletActivity;
import com.lanravio.momhelpers.activity.QuestionDetailActivity;
import com.lanravio.momhelpers.activity.ServerOrConsultRecordActivity;
import com.lanravio.momhelpers.activity.SettingActivity;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.ShareDialog;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * MainActivity's own page (MyHomeFragment): the screens it opens for the seed user show what the stand-in server
 * holds for her; logging out from the settings returns the page to its logged-out state.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeFragmentTest {

	private static final String ME = "100002";

	@BeforeClass
	public static void startServers() throws Exception {
		Servers.start();
	}

	/** each test has its own application: the app's request queue starts again with it */
	@Before
	public void newRequestQueue() {
		if (HttpTaskExecutor.instance != null) {
			HttpTaskExecutor.instance.stop();
			HttpTaskExecutor.instance = null;
		}
	}

	@Test
	public void myPageOpensMyScreensThenLogsOut() {
		// the seed user, as LoginActivity stores her after zmb002
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(ME), UserInfo.class));
		User.get().storeXmppPassword(Servers.api.xmppPassword(ME));
		User.get().markMomStateChoosed();
		Robolectric.buildService(XmppService.class).create();
		waitFor(() -> MomApplication.getInstance().getXmppClient().isAuthenticated());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = myPage(main);
		assertEquals(Servers.api.userState(ME).get("nick_name").getAsString(), text(page, R.id.action_bar_title));
		assertEquals(Servers.api.userState(ME).get("sign").getAsString(), text(page, R.id.sign));

		// the wallet: her balance
		Activity wallet = open(main, page, R.id.change_layout, MyWalletActivity.class);
		String balance = Utils.fomartMoney(Servers.api.available(ME));
		waitFor(() -> balance.equals(text(wallet.getWindow().getDecorView(), R.id.balance)));

		// my orders: her shop order
		Activity orders = open(main, page, R.id.my_order_layout, MyOrderListActivity.class);
		waitFor(() -> texts(orders.findViewById(R.id.my_order_list)).contains("婴儿湿巾"));

		// my favorites: her favorite question, on the first page
		Activity favorites = open(main, page, R.id.favorites_layout, MyFavoritesActivity.class);
		waitFor(() -> texts(favorites.findViewById(R.id.pager)).contains("什么时候开始添加辅食？"));
		// the question opens from her list, and its more button shares it
		ListView questions = ((SwipeRefreshListView) favorites.findViewById(R.id.my_favorites_post_list)).getListView();
		questions.performItemClick(null, questions.getHeaderViewsCount(), 0);
		QuestionDetailActivity question = Robolectric.buildActivity(QuestionDetailActivity.class,
				shadowOf(favorites).getNextStartedActivity()).setup().get();
		assertEquals("什么时候开始添加辅食？", text(question.getWindow().getDecorView(), R.id.question_title));
		question.getSupportedActionBar().getRightView().performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		// my posts
		Activity posts = open(main, page, R.id.posts_layout, MyPostListActivity.class);
		waitFor(() -> texts(posts.findViewById(R.id.post_list)).contains("宝宝学走路要不要用学步车"));

		// my followers
		Activity followers = open(main, page, R.id.followers_layout, FollowersActivity.class);
		waitFor(() -> texts(followers.findViewById(R.id.follower_list)).contains("乐乐妈妈"));

		// my baby plan: her plan notes
		Activity plan = open(main, page, R.id.baby_plan_layout, MyBabyPlanActivity.class);
		waitFor(() -> texts(plan.findViewById(R.id.pager)).contains("逗笑练习"));

		// the records: her consultation that a helper took
		Activity records = open(main, page, R.id.consult_record_layout, ServerOrConsultRecordActivity.class);
		View list = records.findViewById(R.id.server_or_consult_list);
		waitFor(() -> texts(list).contains("宝宝一岁了还不肯吃辅食怎么办"));

		// settings, then her account, where she logs out
		SettingActivity settings = (SettingActivity) open(main, page, R.id.setting_layout, SettingActivity.class);
		settings.findViewById(R.id.accounts_layout).performClick();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		account.findViewById(R.id.login_out_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> User.get().getId() != null && !ME.equals(User.get().getId()));
		shadowOf(Looper.getMainLooper()).idle();
		// the chat signs in again as the new visitor, with the password the server gave it
		waitFor(() -> MomApplication.getInstance().getXmppClient().isAuthenticated());

		// the page is a visitor's again: its title, and its rows lead to logging in
		assertTrue(User.get().isVisitor());
		assertEquals("我的", text(page, R.id.action_bar_title));
		page.findViewById(R.id.posts_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/** MainActivity's MyHomeFragment view */
	private static View myPage(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyHomeFragment) {
				waitFor(() -> fragment.getView() != null);
				return fragment.getView();
			}
		}
		fail("no MyHomeFragment page");
		return null;
	}

	/** clicks the row and builds the screen it starts */
	private static Activity open(MainActivity main, View page, int row, Class<? extends Activity> screen) {
		page.findViewById(row).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** the shown texts under a view, depth first; a list's rows through its adapter */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				texts.addAll(texts(adapter.getView(i, null, (ViewGroup) view)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** runs the main looper until the condition holds (Volley answers on its own threads) */
	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}
