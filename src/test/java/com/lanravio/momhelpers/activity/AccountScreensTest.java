package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.api.entity.WrapSkilled;
import com.lanravio.momhelpers.service.XmppService;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;

import ics.datepicker.ICSDatePickerDialog;
import ics.datepicker.NumberPicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The account screens' jobs, each driven from its screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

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
	public void firstRunChoosesMomStateAndBirthdayThenLandsOnMain() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		ChooseMomStateActivity choose = Robolectric.buildActivity(ChooseMomStateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		choose.findViewById(R.id.state_pregnant_layout).performClick();
		assertTrue(choose.findViewById(R.id.state_pregnant_layout).isSelected());
		choose.findViewById(R.id.confirm).performClick();

		ShadowActivity.IntentForResult toBirthday = shadowOf(choose).getNextStartedActivityForResult();
		BabyBirthdayActivity birthday = Robolectric.buildActivity(BabyBirthdayActivity.class, toBirthday.intent).setup().get();
		assertFalse(birthday.findViewById(R.id.complate).isEnabled());
		birthday.findViewById(R.id.baby_birthday).performClick();
		// a due date: the picker starts at tomorrow
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		String tomorrow = dayFromToday(1);
		assertEquals(tomorrow, text(birthday, R.id.baby_birthday));
		// the app's XMPP service is up (the visitor account signs in to it)
		Robolectric.buildService(XmppService.class).create();
		birthday.findViewById(R.id.complate).performClick();

		assertEquals(MainActivity.class.getName(), shadowOf(birthday).getNextStartedActivity().getComponent().getClassName());
		assertTrue(birthday.isFinishing());
		shadowOf(choose).receiveResult(toBirthday.intent, Activity.RESULT_OK, null);
		assertTrue(choose.isFinishing());
		assertTrue(User.get().isMomStateChoosed());
		assertEquals(User.STATE_PREGNANT, User.get().getMomState());
		assertEquals(tomorrow, User.get().getBabyBirthday());
		// the app signs in as a visitor with that state
		waitFor(() -> !User.get().isNull());
		waitFor(() -> MomApplication.getInstance().getXmppClient().isAuthenticated());
		JsonObject visitor = Servers.api.userState(User.get().getId());
		assertEquals(5, visitor.get("login_type").getAsInt());
		assertEquals(1, visitor.get("mm_status").getAsInt());
		assertEquals(tomorrow, visitor.get("bb_birthday").getAsString());

		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(home.isFinishing());
		assertNotNull(home.findViewById(R.id.main_pager));
	}

	@Test
	public void profileAndSettingsChangesAreReadBackFromTheServer() throws Exception {
		signIn("100002");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

		// nickname: empty is refused by the edit screen
		profile.findViewById(R.id.nickname_layout).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(profile).getNextStartedActivityForResult();
		EditAcivity edit = Robolectric.buildActivity(EditAcivity.class, toEdit.intent).setup().get();
		typeInto(edit, R.id.edit_content, "");
		assertFalse(edit.findViewById(R.id.complate).isEnabled());
		typeInto(edit, R.id.edit_content, "糖糖妈妈");
		edit.findViewById(R.id.complate).performClick();
		shadowOf(profile).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> "糖糖妈妈".equals(serverField("100002", "nick_name")));

		// introduction (sign)
		profile.findViewById(R.id.sign_layout).performClick();
		toEdit = shadowOf(profile).getNextStartedActivityForResult();
		edit = Robolectric.buildActivity(EditAcivity.class, toEdit.intent).setup().get();
		typeInto(edit, R.id.edit_content, "两个宝宝的妈妈");
		edit.findViewById(R.id.complate).performClick();
		shadowOf(profile).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> "两个宝宝的妈妈".equals(serverField("100002", "sign")));

		// address: province, then city
		profile.findViewById(R.id.area_layout).performClick();
		ShadowActivity.IntentForResult toArea = shadowOf(profile).getNextStartedActivityForResult();
		SetProvinceAdressActivity area = Robolectric.buildActivity(SetProvinceAdressActivity.class, toArea.intent).setup().get();
		clickItem((ListView) area.findViewById(R.id.province_list), "广东");
		clickItem((ListView) area.findViewById(R.id.province_list), "深圳");
		assertTrue(area.isFinishing());
		shadowOf(profile).receiveResult(toArea.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("广东 深圳", text(profile, R.id.area));
		waitFor(() -> "广东 深圳".equals(serverField("100002", "area")));

		// settings: the baby's gender and birthday
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.gender_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gender_girl).performClick();
		assertEquals("女", text(setting, R.id.gender));
		waitFor(() -> "0".equals(serverField("100002", "baby_gender")));
		setting.findViewById(R.id.date_layout).performClick();
		ICSDatePickerDialog dialog = (ICSDatePickerDialog) ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dialog.findViewById(R.id.year);
		year.setValue(year.getValue() - 1);
		dialog.findViewById(R.id.confirm_btn).performClick();
		String birthday = text(setting, R.id.baby_birthday);
		assertTrue(birthday, birthday.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1)));
		waitFor(() -> birthday.equals(serverField("100002", "bb_birthday")));

		// forget what the app holds, read the profile back from the server (zmb011) and show it again
		User.get().clear();
		readBack("100002");
		profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("糖糖妈妈", text(profile, R.id.nickname));
		assertEquals("两个宝宝的妈妈", text(profile, R.id.sign));
		assertEquals("广东 深圳", text(profile, R.id.area));
		assertEquals("138****0000", text(profile, R.id.phone_num));
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(birthday, text(setting, R.id.baby_birthday));
		assertEquals("已有宝宝", text(setting, R.id.status));
	}

	@Test
	public void changesThePhoneNumberWithAVerificationCode() throws Exception {
		signIn("100004");
		ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
		assertEquals("138****0004", text(change, R.id.current_phone_num));
		typeInto(change, R.id.new_phone_num, "13900000004");
		String code = requestCode(change, "13900000004");

		// a code of the wrong length is refused before anything is sent
		typeInto(change, R.id.validate_code, code.substring(1));
		change.findViewById(R.id.exchagne_phone).performClick();
		assertEquals("请输入正确的验证码", toastText());
		assertEquals("13800000004", serverField("100004", "phone_number"));

		typeInto(change, R.id.validate_code, code);
		change.findViewById(R.id.exchagne_phone).performClick();
		waitFor(change::isFinishing);
		assertEquals("13900000004", serverField("100004", "phone_number"));
		assertEquals("13900000004", User.get().getPhoneNumber());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
	}

	@Test
	public void bindsAPhoneNumberWithAVerificationCode() throws Exception {
		signIn("100003");	// a QQ account without a phone number
		BindingActiivty binding = Robolectric.buildActivity(BindingActiivty.class).setup().get();
		typeInto(binding, R.id.binding_phone, "13900000003");
		typeInto(binding, R.id.binding_passoword, "654321");
		String code = requestCode(binding, "13900000003");
		typeInto(binding, R.id.binding_validate_code, code + "0");
		binding.findViewById(R.id.binding_btn).performClick();
		assertEquals("请输入正确的验证码", toastText());
		assertNull(serverField("100003", "phone_number"));

		typeInto(binding, R.id.binding_validate_code, code);
		binding.findViewById(R.id.binding_btn).performClick();
		waitFor(binding::isFinishing);
		assertEquals("13900000003", serverField("100003", "phone_number"));
		assertEquals("13900000003", User.get().getPhoneNumber());
		assertEquals("绑定成功", toastText());
	}

	@Test
	public void aVisitorBecomesARegularUserThroughMyAccount() throws Exception {
		assertTrue(User.get().isVisitor());
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertEquals("游客", text(account, R.id.account));
		assertEquals("立即登录", text(account, R.id.login_out_btn));
		account.findViewById(R.id.phone_layout).performClick();

		Intent toLogin = shadowOf(account).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		typeInto(login, R.id.phome_num, "13800000000");
		typeInto(login, R.id.password, "123456");
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);

		assertFalse(User.get().isVisitor());
		assertEquals("100002", User.get().getId());
		assertEquals("138****0000", text(account, R.id.account));
		assertEquals("退出登录", text(account, R.id.login_out_btn));
		assertEquals("已绑定", text(account, R.id.phone));
	}

	@Test
	public void bindingAThirdPartyAccountIsRefusedBySignIn() throws Exception {
		signIn("100002");
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertEquals("绑定", text(account, R.id.wechat));
		account.findViewById(R.id.wechat_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the sign-in stand-in does not authorise: nothing is bound and the row still offers binding
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("绑定", text(account, R.id.wechat));
		assertNull(User.get().getWechatAuthId());
		assertNull(serverField("100002", "wx_key"));
		account.findViewById(R.id.qq_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("绑定", text(account, R.id.qq));
		assertNull(serverField("100002", "qq_key"));
	}

	@Test
	public void sendsFeedback() throws Exception {
		signIn("100002");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		int before = Servers.api.feedbacks().size();
		View send = feedback.getSupportedActionBar().getRightView();
		send.performClick();
		assertEquals("请输入反馈内容", toastText());
		assertFalse(feedback.isFinishing());

		typeInto(feedback, R.id.content, "希望能按月龄推荐文章");
		typeInto(feedback, R.id.contact_way, "qq 12345");
		send.performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", toastText());
		assertEquals(before + 1, Servers.api.feedbacks().size());
		JsonObject sent = Servers.api.feedbacks().get(before);
		assertEquals("100002", sent.get("user_id").getAsString());
		assertEquals("希望能按月龄推荐文章", sent.get("content").getAsString());
		assertEquals("qq 12345", sent.get("contacts").getAsString());
	}

	@Test
	public void addsAndRemovesASkillFieldAndChangesTheIntroduction() throws Exception {
		signIn("100002");
		AuthenticationInfoActivity auth = Robolectric.buildActivity(AuthenticationInfoActivity.class).setup().get();
		ListView list = (ListView) auth.findViewById(R.id.authentication_list);
		waitFor(() -> list.getAdapter().getCount() > 2);	// header, rows of skill fields, footer
		layOut(list);
		TextView skill = (TextView) list.getChildAt(1).findViewById(R.id.skilled_1);
		assertEquals("母乳喂养", skill.getText().toString());

		Thread.sleep(600);	// the screen refuses clicks closer than 500 ms
		skill.performClick();
		// the row is scrolled off screen when the answer comes
		int height = list.getLayoutParams().height;
		list.getLayoutParams().height = 100;
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 100);
		waitFor(() -> serverField("100002", "sp_tiems").contains("母乳喂养"));
		waitFor(() -> ((WrapSkilled) list.getItemAtPosition(1)).isObtain_1());
		list.getLayoutParams().height = height;
		list.setSelection(0);
		layOut(list);
		skill = (TextView) list.getChildAt(1).findViewById(R.id.skilled_1);
		Thread.sleep(600);	// the screen refuses clicks closer than 500 ms
		skill.performClick();
		waitFor(() -> !serverField("100002", "sp_tiems").contains("母乳喂养"));
		waitFor(() -> !((WrapSkilled) list.getItemAtPosition(1)).isObtain_1());

		auth.findViewById(R.id.introduce_tv).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(auth).getNextStartedActivityForResult();
		EditAcivity edit = Robolectric.buildActivity(EditAcivity.class, toEdit.intent).setup().get();
		typeInto(edit, R.id.edit_content, "擅长母乳喂养和辅食");
		edit.findViewById(R.id.complate).performClick();
		shadowOf(auth).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("擅长母乳喂养和辅食", text(auth, R.id.introduce_tv));
		waitFor(() -> "擅长母乳喂养和辅食".equals(serverField("100002", "resume")));
	}

	// ---------------------------------------------------------------- helpers

	/** signs a seed user in as LoginActivity does after zmb002: the profile the server holds, stored */
	private static void signIn(String userId) {
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(userId), UserInfo.class));
	}

	/** zmb011 as the app sends it, its answer stored as MomApplication does */
	private static void readBack(String userId) {
		UserHomeRequest body = new UserHomeRequest();
		body.setUser_id(userId);
		final boolean[] done = new boolean[1];
		HttpTaskExecutor.getInstance().execute(new Request(RequestHeader.create("zmb011"), body),
				new ResponseListener<ApiResponse<?>>() {
					@Override
					public void onResponse(ApiResponse<?> result) {
						User.get().storeFromUserInfo(((Response<UserInfo>) result).getData());
						done[0] = true;
					}

					@Override
					public void onError(HttpError error) {
						fail(String.valueOf(error));
					}
				});
		waitFor(() -> done[0]);
	}

	/** taps the screen's code button (a minute apart at least, as the screen counts it) and returns the code sent */
	private static String requestCode(Activity screen, String phone) throws Exception {
		Field last = ValidateActivity.class.getDeclaredField("lastGetValidateCodeTime");
		last.setAccessible(true);
		last.setLong(null, -1);
		screen.findViewById(R.id.validate_code_btn).performClick();
		waitFor(() -> Servers.api.lastCode(phone) != null);
		return Servers.api.lastCode(phone);
	}

	private static String serverField(String userId, String key) {
		JsonObject user = Servers.api.userState(userId);
		return user.has(key) && !user.get(key).isJsonNull() ? (user.get(key).isJsonPrimitive()
				? user.get(key).getAsString() : user.get(key).toString()) : null;
	}

	private static void typeInto(Activity screen, int id, String text) throws InterruptedException {
		Thread.sleep(600);	// EditAcivity takes no input closer than 500 ms to the last
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toastText() {
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null && !text.isEmpty()) {
			return text;
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast.getView() != null) {
			TextView tips = (TextView) toast.getView().findViewById(R.id.mall_tips);
			return (tips != null ? tips : (TextView) toast.getView().findViewById(R.id.mall_tips2)).getText().toString();
		}
		return null;
	}

	private static void clickItem(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no " + name);
	}

	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
	}

	private static String dayFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** the answers come on Volley's threads: run the main looper until the condition holds */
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
