package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet: its balance and transactions (MyWalletActivity, DetailedTransactionActivity), taking cash with a
 * verification code (TakeCashActivity), more than the balance refused; TakeCashActivity's amount checks.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private static final String USER = "100002";

	/**
	 * The servers start once per class, so money taken in one test stays for the others. Each test
	 * reads the balance before it starts.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Servers.start();
	}

	/** signed in as the seed user, as LoginActivity stores what the server answers */
	@Before
	public void login() {
		// Builds UserInfo from the server's own record of the seed user.
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(USER), UserInfo.class));
	}

	@Test
	public void balanceAndTransactions() throws Exception {
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// Formatted by the same Utils.fomartMoney the screen uses, so the texts compare equal.
		String balance = Utils.fomartMoney(Servers.api.available(USER));
		assertEquals(balance, text(wallet, R.id.balance));

		// the transactions add up to the balance
		LazyloadListView list = transactions(wallet);
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			// Amounts carry their sign, as in "+100.00", which BigDecimal parses. With two
			// decimals kept, for example, "+100.00" plus "-20.00" gives "80.00".
			sum = sum.add(new BigDecimal(text(row(list, i), R.id.deal_amount)));
		}
		assertEquals(balance, sum.toPlainString());
		// The list puts the newest first, so its last row is the oldest.
		View first = row(list, list.getListAdapter().getCount() - 1);	// seed.json's first
		assertEquals("支付宝充值", text(first, R.id.deal_explain));
		assertEquals("+100.00", text(first, R.id.deal_amount));
		assertEquals("充值", text(first, R.id.deal_type));
	}

	@Test
	public void takeCash() throws Exception {
		// Read as a float, so the comparisons below allow a 0.001 delta.
		float before = Servers.api.available(USER);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		click(wallet.findViewById(R.id.cash_withdrawal_btn));
		Intent next = shadowOf(wallet).getNextStartedActivity();
		TakeCashActivity take = Robolectric.buildActivity(TakeCashActivity.class, next).setup().get();
		fill(take, "20", code(take));
		click(take.findViewById(R.id.take_cash_btn));
		waitFor(take::isFinishing);

		// back in the wallet: 20 less to use, 20 frozen until transferred
		shadowOf(wallet).receiveResult(next, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		// Only the available balance shows the 20 taken; the frozen part is shown separately.
		assertEquals(Utils.fomartMoney(before - 20), text(wallet, R.id.balance));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.lock_money_layout).getVisibility());
		assertEquals(before - 20, Servers.api.available(USER), 0.001f);
		View top = row(transactions(wallet), 0);
		assertEquals("提现", text(top, R.id.deal_type));
		assertEquals("-20.00", text(top, R.id.deal_amount));
	}

	@Test
	public void takeMoreThanTheBalance() throws Exception {
		float before = Servers.api.available(USER);
		TakeCashActivity take = Robolectric.buildActivity(TakeCashActivity.class).setup().get();
		// One more than the balance, in the money format the field takes.
		fill(take, Utils.fomartMoney(before + 1), code(take));
		click(take.findViewById(R.id.take_cash_btn));
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(take.isFinishing());
		// A refused request leaves the available money unchanged.
		assertEquals(before, Servers.api.available(USER), 0.001f);
	}

	@Test
	public void takeCashAmountChecks() throws Exception {
		TakeCashActivity take = Robolectric.buildActivity(TakeCashActivity.class).setup().get();
		EditText count = take.findViewById(R.id.take_cash_count);
		count.requestFocus();
		count.setText("12.345");
		// Input is cut to two decimals: "12.345" becomes "12.34".
		assertEquals("12.34", count.getText().toString());	// two decimals
		count.setText(".");
		// A lone "." gets a leading zero.
		assertEquals("0.", count.getText().toString());
		count.setText("05");
		// A leading zero takes no more digits: "05" becomes "0".
		assertEquals("0", count.getText().toString());
		assertFalse(take.findViewById(R.id.take_cash_btn).isEnabled());	// the other fields are empty

		// A three-digit code fills every field, which enables the button even though the code is
		// refused on sending.
		fill(take, "10", "123");
		assertTrue(take.findViewById(R.id.take_cash_btn).isEnabled());
		EditText name = take.findViewById(R.id.zfb_true_name);
		name.setText("");
		assertFalse(take.findViewById(R.id.take_cash_btn).isEnabled());
		name.setText("王小雨");	// the true name filled last
		assertTrue(take.findViewById(R.id.take_cash_btn).isEnabled());
		click(take.findViewById(R.id.take_cash_btn));
		assertEquals(take.getString(R.string.enter_right_validate_code), ShadowToast.getTextOfLatestToast());
		fill(take, "0.5", "1234");
		click(take.findViewById(R.id.take_cash_btn));
		// 0.5 is refused by the amount check.
		assertEquals(take.getString(R.string.take_cash_count_insufficient), ShadowToast.getTextOfLatestToast());
		// Gives any request time to come back before asserting that the screen stayed open with no
		// result.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(take.isFinishing());
		assertNull(shadowOf(take).getResultIntent());
	}

	/** the code the screen has the server send to the user's phone (the screen asks once a minute: else the last one) */
	private static String code(TakeCashActivity take) throws Exception {
		// Either toast ends the wait. When asked again within a minute, the server refuses, and
		// the last code it sent still stands.
		take.findViewById(R.id.get_validate_layout).performClick();
		waitFor(() -> take.getString(R.string.get_validate_code_success).equals(ShadowToast.getTextOfLatestToast())
				|| "请求验证码过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		return Servers.api.lastCode(User.get().getPhoneNumber());
	}

	/** the screens ignore a click within half a second of the last one (ViewUtils.isFastDoubleClick) */
	private static void click(View view) throws Exception {
		// 510 ms is just over the half-second guard, so the click is never dropped.
		Thread.sleep(510);
		view.performClick();
	}

	private static void fill(TakeCashActivity take, String money, String code) {
		((EditText) take.findViewById(R.id.take_cash_count)).setText(money);
		((EditText) take.findViewById(R.id.zfb_amount)).setText("xiaoyu@example.com");
		((EditText) take.findViewById(R.id.zfb_true_name)).setText("王小雨");
		((EditText) take.findViewById(R.id.verification_code)).setText(code);
	}

	/** the wallet's transactions screen, once the server's list is shown */
	private static LazyloadListView transactions(MyWalletActivity wallet) throws Exception {
		click(wallet.findViewById(R.id.deal_detail_lay));
		Intent next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(DetailedTransactionActivity.class.getName(), next.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(DetailedTransactionActivity.class, next).setup().get();
		LazyloadListView list = details.findViewById(R.id.deal_detail_list);
		waitFor(() -> list.getListAdapter().getCount() > 0);
		return list;
	}

	private static View row(LazyloadListView list, int position) {
		return list.getListAdapter().getView(position, null, list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the server answers on Volley's threads: idle the main looper until the screen shows it */
	private static void waitFor(BooleanSupplier shown) throws Exception {
		// Up to 100 rounds of 50 ms, about 5 s.
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.getAsBoolean());
	}
}
