package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.xmpp.XmppClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The account jobs from their screens, against the stand-in API server: register a phone number
 * with the code the server sent, log in and land on MainActivity, a wrong password, a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void servers() throws Exception {
		Servers.start();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// the app's XMPP service is up: registering and logging in sign the chat in with the password the server gave
		Robolectric.buildService(XmppService.class).create();
		XmppClient chat = MomApplication.getInstance().getXmppClient();
		// 登录页的"注册"打开手机注册页
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_label).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(PhoneRegisterActivity.class.getName(), next.getComponent().getClassName());

		String id = register(next, "13911110001", "abc123");
		assertEquals(id, User.get().getId());
		waitFor(chat::isAuthenticated);
		shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		MomApplication.getInstance().clearUser();
		assertEquals(MainActivity.class.getName(), logIn("13911110001", "abc123").getComponent().getClassName());
		assertEquals(id, User.get().getId());
		assertEquals("13911110001", User.get().getPhoneNumber());
		waitFor(chat::isAuthenticated);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = loginScreen("13800000000", "wrong-one");
		login.findViewById(R.id.user_login).performClick();
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity.class);
		String id = register(intent, "13911110002", "first1");

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		String code = requestCode(find, R.id.phone_num, R.id.validate_code_btn, "13911110002");
		type(find, R.id.validate_code, code);
		type(find, R.id.new_password, "second2");
		find.findViewById(R.id.find_password_btn).performClick();
		waitFor(find::isFinishing);
		assertEquals("密码已重置，请用新密码登录", toast());

		MomApplication.getInstance().clearUser();
		LoginActivity old = loginScreen("13911110002", "first1");
		old.findViewById(R.id.user_login).performClick();
		waitFor(() -> "密码错误".equals(toast()));
		assertEquals(MainActivity.class.getName(), logIn("13911110002", "second2").getComponent().getClassName());
		assertEquals(id, User.get().getId());
	}

	@Test
	public void screensCheckWhatIsTyped() throws Exception {
		// 登录：没有手机号时不能点登录
		LoginActivity login = loginScreen("", "abc123");
		assertFalse(login.findViewById(R.id.user_login).isEnabled());

		// 注册：没有手机号不发验证码；验证码位数不对、密码太短都不提交
		PhoneRegisterActivity register = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
		register.findViewById(R.id.register_validate_code_btn).performClick();
		assertEquals("请输入正确的手机号", toast());
		type(register, R.id.register_username, "13911110003");
		type(register, R.id.register_validate_code, "123");
		type(register, R.id.register_password, "abc123");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("请输入正确的验证码", toast());
		type(register, R.id.register_validate_code, "1234");
		type(register, R.id.register_password, "abc");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度为6到16位", toast());

		// 找回密码：同样的检查
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		find.findViewById(R.id.validate_code_btn).performClick();
		assertEquals("请输入正确的手机号", toast());
		type(find, R.id.phone_num, "13800000000");
		type(find, R.id.validate_code, "12345");
		type(find, R.id.new_password, "abc123");
		find.findViewById(R.id.find_password_btn).performClick();
		assertEquals("请输入正确的验证码", toast());

		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(register.isFinishing() || find.isFinishing());
		assertNull(Servers.api.lastCode("13911110003"));
	}

	/** registers the phone number on PhoneRegisterActivity with the code the server sent; the new user's id */
	private static String register(Intent intent, String phone, String password) throws Exception {
		PhoneRegisterActivity register = Robolectric.buildActivity(PhoneRegisterActivity.class, intent).setup().get();
		String code = requestCode(register, R.id.register_username, R.id.register_validate_code_btn, phone);
		type(register, R.id.register_validate_code, code);
		type(register, R.id.register_password, password);
		assertTrue(register.findViewById(R.id.register_btn).isEnabled());
		register.findViewById(R.id.register_btn).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		return User.get().getId();
	}

	/** types the phone number and asks for a code, a minute after any earlier one; the code the server sent */
	private static String requestCode(Activity screen, int phoneView, int codeButton, String phone) throws Exception {
		// ValidateActivity keeps the time of the last request in a static field, which outlives each test's app
		Field last = ValidateActivity.class.getDeclaredField("lastGetValidateCodeTime");
		last.setAccessible(true);
		last.set(null, System.currentTimeMillis() / 1000 - 61);
		type(screen, phoneView, phone);
		screen.findViewById(codeButton).performClick();
		waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
		assertNotNull(Servers.api.lastCode(phone));
		return Servers.api.lastCode(phone);
	}

	/** logs in on LoginActivity (as ConflectActivity opens it, going home after); the screen it opens */
	private static Intent logIn(String phone, String password) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("launch_home", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.phome_num, phone);
		type(login, R.id.password, password);
		assertTrue(login.findViewById(R.id.user_login).isEnabled());
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		Robolectric.buildActivity(MainActivity.class, next).setup();
		return next;
	}

	private static LoginActivity loginScreen(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phome_num, phone);
		type(login, R.id.password, password);
		return login;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** the latest toast's text (ToastMaster.popToast shows it in its own view) */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			TextView tips = (TextView) toast.getView().findViewById(com.lanravio.framework.R.id.mall_tips);
			if (tips != null) {
				return tips.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** runs the main looper until the server's answer has come back */
	private static void waitFor(Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 100 && !shown.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("shown: " + toast(), shown.call());
	}
}
