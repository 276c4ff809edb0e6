package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.HelpItem;
import com.lanravio.momhelpers.api.request.BsmmFinishRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.fragment.ProblemListFragment;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.lanravio.momhelpers.xmpp.XmppClient;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The help screens' jobs, each driven from its screen against the stand-in servers: the problems page, taking a
 * problem and finding it locked, the records, the mother helpers, the frequent questions, applying and the conflict
 * notice.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	private static final String MOTHER = "100002";
	private static final String HELPER = "100101";
	private static final String SECOND_HELPER = "100102";

	@BeforeClass
	public static void startServers() throws Exception {
		Servers.start();
	}

	@Test
	public void helperTakesANewHelpRequestTheSecondFindsItLockedAndBothRecordsListIt() throws Exception {
		// a mother asks for help
		signIn(MOTHER);
		String problem = "宝宝晚上总哭闹 " + System.nanoTime();
		SeekHelpActivity seek = Robolectric.buildActivity(SeekHelpActivity.class).setup().get();
		((EditText) seek.findViewById(R.id.problem)).setText(problem);
		seek.findViewById(R.id.parenting).performClick();
		seek.findViewById(R.id.publish_btn).performClick();
		waitFor(seek::isFinishing);

		// the second helper's problems page lists it
		signIn(SECOND_HELPER);
		ListAdapter<?> secondPage = problemsPage(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor(() -> rowOf(secondPage, problem) >= 0);

		// the first helper takes it from her page: the chat opens with her
		signIn(HELPER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListAdapter<?> page = problemsPage(main);
		waitFor(() -> rowOf(page, problem) >= 0);
		int row = rowOf(page, problem);
		assertTrue(texts(page.getView(row, null, null)).contains("育儿"));
		page.getView(row, null, null).findViewById(R.id.offer_help).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		String qid = ((HelpItem) chat.getSerializableExtra("help_item")).getId();
		assertEquals(HELPER, Servers.api.help(qid).get("taker_id").getAsString());
		assertEquals(-1, rowOf(problemsPage(Robolectric.buildActivity(MainActivity.class).setup().get()), problem));

		// the second helper, on her page loaded before, finds it locked
		signIn(SECOND_HELPER);
		ShadowToast.reset();
		secondPage.getView(rowOf(secondPage, problem), null, null).findViewById(R.id.offer_help).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该问题已被其他帮手抢答", toastText());
		assertEquals(HELPER, Servers.api.help(qid).get("taker_id").getAsString());

		// the helper ends the consultation (as ChatActivity does)
		signIn(HELPER);
		BsmmFinishRequest finish = new BsmmFinishRequest();
		finish.setQ_id(qid);
		finish.setType(3);
		HttpTaskExecutor.getInstance().execute(new Request(RequestHeader.create("zmb059"), finish), null);
		waitFor(() -> Servers.api.help(qid).get("complete").getAsInt() == 1);

		// her serve records and the mother's consult records list it
		List<String> serve = recordOf(main, problem, true);
		assertTrue(serve.contains(nickname(MOTHER)));
		assertTrue(serve.contains("已完成"));
		signIn(MOTHER);
		List<String> consult = recordOf(main, problem, false);
		assertTrue(consult.contains("乐乐妈妈"));
		assertTrue(consult.contains("已解决"));
	}

	@Test
	public void momHelpersListsTheHelpersAndMyHelpers() throws Exception {
		// a question to a chosen helper makes her one of my helpers
		signIn(MOTHER);
		SeekHelpActivity seek = Robolectric.buildActivity(SeekHelpActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SeekHelpActivity.class).putExtra("mom_helper",
				new Gson().fromJson("{\"user_id\":\"" + SECOND_HELPER + "\",\"nick_name\":\"果果妈妈\"}",
						com.lanravio.momhelpers.api.entity.MomHelper.class))).setup().get();
		((EditText) seek.findViewById(R.id.problem)).setText("宝宝发烧38度怎么办");
		seek.findViewById(R.id.life).performClick();
		seek.findViewById(R.id.publish_btn).performClick();
		waitFor(seek::isFinishing);

		MomHelpersActivity helpers = Robolectric.buildActivity(MomHelpersActivity.class).setup().get();
		ListAdapter<?> list = ((LazyloadListView) helpers.findViewById(R.id.mom_helper_list)).getListAdapter();
		waitFor(() -> list.getCount() > 3 && all(list).contains("我的帮手"));
		List<String> shown = all(list);
		assertTrue(shown.containsAll(List.of("推荐好帮手", "乐乐妈妈", "擅长：母乳喂养、辅食添加", "果果妈妈", "擅长：常见疾病")));
		// my helpers come first
		assertEquals("我的帮手", texts(list.getView(0, null, null)).get(0));
		assertTrue(texts(list.getView(1, null, null)).contains("果果妈妈"));

		// a mother who is not a helper yet goes on to apply
		helpers.findViewById(R.id.apply_mom_helper).performClick();
		assertEquals(ApplyMotherHelperActivity.class.getName(),
				shadowOf(helpers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void frequentQuestionsByLabelOpenInQuestionDetail() {
		signIn(MOTHER);
		FrequentlyQuestionsActivity questions = Robolectric.buildActivity(FrequentlyQuestionsActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) questions.findViewById(R.id.indicator)).getChildAt(0);
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("新生儿", ((TextView) tabs.getChildAt(0)).getText().toString());
		ViewPager pager = (ViewPager) questions.findViewById(R.id.pager);
		waitFor(() -> texts(pager).contains("新生儿一天吃几次奶？"));
		assertTrue(texts(pager).containsAll(List.of("喂养", "护理", "脐带多久脱落？")));

		// the second label
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		Fragment second = questions.getSupportFragmentManager().getFragments().get(1);
		waitFor(() -> texts(second.getView()).contains("什么时候开始添加辅食？"));

		// open a question
		View question = find(second.getView(), "什么时候开始添加辅食？");
		while (!(question instanceof com.lanravio.framework.widget.RippleView)) {
			question = (View) question.getParent();
		}
		question.performClick();
		Intent open = shadowOf(questions).getNextStartedActivity();
		assertEquals("2004", open.getStringExtra("qid"));
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
		waitFor(() -> "什么时候开始添加辅食？".equals(text(detail, R.id.question_title)));
		assertEquals("满6个月开始添加，从强化铁的米粉开始。", text(detail, R.id.content).trim());
		assertEquals("乐乐妈妈", text(detail, R.id.nickname));
		assertTrue(texts(detail.findViewById(R.id.skill_list_lay)).contains("辅食添加"));
	}

	@Test
	public void applyWithIdCardPhotos() throws Exception {
		signIn(MOTHER);
		ApplyMotherHelperActivity apply = Robolectric.buildActivity(ApplyMotherHelperActivity.class).setup().get();
		ViewGroup skills = (ViewGroup) apply.findViewById(R.id.skill_list_lay);
		waitFor(() -> skills.getChildCount() > 0);
		find(skills, "母乳喂养").performClick();
		find(skills, "宝宝睡眠").performClick();
		type(apply, R.id.aply_phone_num, "13900000000");
		type(apply, R.id.aply_qq_num, "123456");
		type(apply, R.id.introduce_youself, "两个宝宝的妈妈，母乳喂养到两岁");
		apply.findViewById(R.id.checkBox_agree).performClick();
		assertTrue(apply.findViewById(R.id.apply_btn).isEnabled());

		// the ID card's two sides, picked from the album and uploaded
		String front = pickPhoto(apply, R.id.id_card_obverse_layout);
		String back = pickPhoto(apply, R.id.id_card_reverse_layout);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.id_card_obverse).getVisibility());
		assertNotNull(((ImageView) apply.findViewById(R.id.id_card_reverse)).getDrawable());

		// the screen's checks: an empty name (the server refuses it), a wrong phone number
		ShadowToast.reset();
		apply.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请填写真实姓名", toastText());
		type(apply, R.id.aply_name, "王小雨");
		type(apply, R.id.aply_phone_num, "1390000");
		ShadowToast.reset();
		apply.findViewById(R.id.apply_btn).performClick();
		assertEquals("手机号码格式不正确", toastText());
		assertNull(Servers.api.application(MOTHER));

		type(apply, R.id.aply_phone_num, "13900000000");
		apply.findViewById(R.id.apply_btn).performClick();
		waitFor(apply::isFinishing);
		JsonObject application = Servers.api.application(MOTHER);
		assertEquals("王小雨", application.get("name").getAsString());
		assertEquals(front, application.get("card_img_a").getAsString());
		assertEquals(back, application.get("card_img_b").getAsString());
		assertEquals("1,3", application.get("skill_items").getAsString());
		assertEquals(1, Servers.api.userState(MOTHER).get("is_bsmm").getAsInt());
		assertEquals(1, User.get().getIs_bsmm());
	}

	@Test
	public void aLoginFromElsewhereOpensConflectActivity() throws Exception {
		signIn(MOTHER);
		User.get().storeXmppPassword(Servers.api.xmppPassword(MOTHER));
		Robolectric.buildService(XmppService.class).create();
		XmppClient client = MomApplication.getInstance().getXmppClient();
		waitFor(client::isAuthenticated);
		shadowOf(Looper.getMainLooper()).idle();

		// the same account logs in on another phone
		ConnectionConfiguration elsewhere = new ConnectionConfiguration("127.0.0.1", Servers.xmpp.getPort());
		elsewhere.setSASLAuthenticationEnabled(false);
		elsewhere.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection other = new XMPPConnection(elsewhere);
		other.connect();
		other.login(MOTHER, Servers.api.xmppPassword(MOTHER));
		try {
			Application app = RuntimeEnvironment.getApplication();
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent notice = shadowOf(app).getNextStartedActivity();
			assertEquals(ConflectActivity.class.getName(), notice.getComponent().getClassName());
			ConflectActivity conflect = Robolectric.buildActivity(ConflectActivity.class, notice).setup().get();
			assertEquals("您的帐号已登录其他设备，请注意密码保护。", text(conflect, R.id.content));
			conflect.onBackPressed();
			assertFalse(conflect.isFinishing());
			conflect.findViewById(R.id.confirm).performClick();
			Intent login = shadowOf(conflect).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("launch_home", false));
			// no reconnection pushes the other phone off
			Thread.sleep(500);
			assertTrue(other.isAuthenticated());
		} finally {
			other.disconnect();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** the user as LoginActivity stores her after zmb002, past the mom state choice */
	private static void signIn(String userId) {
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(userId), UserInfo.class));
		User.get().markMomStateChoosed();
	}

	private static String nickname(String userId) {
		return Servers.api.userState(userId).get("nick_name").getAsString();
	}

	/** the list adapter of MainActivity's problems page */
	private static ListAdapter<?> problemsPage(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ProblemListFragment) {
				waitFor(() -> fragment.getView() != null);
				return ((LazyloadListView) fragment.getView().findViewById(R.id.problem_list)).getListAdapter();
			}
		}
		fail("no problems page");
		return null;
	}

	/** the row showing this text, or -1 */
	private static int rowOf(ListAdapter<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(list.getView(i, null, null)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** the texts of the record row that shows the problem, in a records screen */
	private static List<String> recordOf(Activity from, String problem, boolean serve) {
		if (serve) {
			ServerOrConsultRecordActivity.launchForServer(from);
		} else {
			ServerOrConsultRecordActivity.launchForConsult(from);
		}
		Activity records = Robolectric.buildActivity(ServerOrConsultRecordActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(serve ? "服务记录" : "问诊记录", records.getTitle().toString());
		ListAdapter<?> list = ((LazyloadListView) records.findViewById(R.id.server_or_consult_list)).getListAdapter();
		waitFor(() -> rowOf(list, problem) >= 0);
		return texts(list.getView(rowOf(list, problem), null, null));
	}

	private static List<String> all(ListAdapter<?> list) {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			all.addAll(texts(list.getView(i, null, null)));
		}
		return all;
	}

	/** picks a new JPEG from the album for this side of the ID card; waits for its upload; its URL */
	private static String pickPhoto(ApplyMotherHelperActivity apply, int side) throws Exception {
		File photo = File.createTempFile("id_card", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		apply.findViewById(side).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult album = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		int uploads = Servers.api.idCards(MOTHER).size();
		shadowOf(apply).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> Servers.api.idCards(MOTHER).size() > uploads);
		// and the screen has the server's answer: the path it sends with the application
		String path = side == R.id.id_card_obverse_layout ? "leftPath" : "rightPath";
		waitFor(() -> ReflectionHelpers.getField(apply, path) != null);
		return Servers.api.idCards(MOTHER).get(uploads);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the shown texts under a view, depth first */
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

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** a toast's text: a plain one, or ToastMaster.popToast's tips view */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast.getView() != null && toast.getView().findViewById(R.id.mall_tips) != null) {
			return ((TextView) toast.getView().findViewById(R.id.mall_tips)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** runs the main looper until the condition holds (Volley answers on its own threads) */
	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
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
