package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserLoginRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Reward 李妈妈, a helper, from ChooseMoneyActivity and RewardActivity: with coins (the balances and
 * DetailedTransactionActivity change); more than the balance, by 支付宝 through the billing stand-in: unpaid,
 * then, marked paid, the helper's balance rises; and coins refused by the server when short.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	/**
	 * The helper's user id. Balances are read from the API server, not from the screens.
	 */
	private static final String HELPER = "100201";

	private String me;

	/**
	 * Logs in through zmb002 with the password's MD5 and stores the answer in User, so User.get()
	 * matches the server's account. "me" is taken from that answer.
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
		me = User.get().getId();
	}

	@Test
	public void rewardsWithCoins() throws Exception {
		// Both balances are read first and every check is relative to them, since another test may
		// already have moved them.
		float mine = Servers.api.available(me);
		float hers = Servers.api.available(HELPER);
		assertEquals(mine, User.get().getBalance(), 0.001f);

		ChooseMoneyActivity choose = chooseMoney();
		((RadioButton) choose.findViewById(R.id.money_5)).setChecked(true);
		RewardActivity reward = reward(choose);
		assertEquals(String.format("账户余额：%.2f元", mine), text(reward, R.id.balance));
		assertTrue(((RadioButton) reward.findViewById(R.id.coins_pay)).isChecked());

		reward.findViewById(R.id.pay_immediately).performClick();
		// Coins leave only after the confirmation dialog is confirmed; finishing the activity
		// marks success.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();	// ConfirmPaymentDialog
		waitFor("the reward", reward::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals(mine - 5, Servers.api.available(me), 0.001f);
		assertEquals(hers + 5, Servers.api.available(HELPER), 0.001f);
		assertEquals(mine - 5, User.get().getBalance(), 0.001f);

		DetailedTransactionActivity details = Robolectric.buildActivity(DetailedTransactionActivity.class).setup().get();
		LazyloadListView list = (LazyloadListView) details.findViewById(R.id.deal_detail_list);
		waitFor("the transactions", () -> list.getListAdapter().getCount() > 0);
		// Row 0 is the newest transaction, the reward just paid.
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("打赏给李妈妈", text(row, R.id.deal_explain));
		assertEquals("-5.00", text(row, R.id.deal_amount));
		assertEquals("打赏", text(row, R.id.deal_type));
	}

	@Test
	public void rewardsMoreThanTheBalanceByAThirdPartyWay() throws Exception {
		float mine = Servers.api.available(me);
		float hers = Servers.api.available(HELPER);
		// (int) drops the fraction, so a balance of 12.34 gives 62. That is always more than the
		// balance, and coins are disabled.
		int more = (int) mine + 50;
		ChooseMoneyActivity choose = chooseMoney();
		((EditText) choose.findViewById(R.id.money_input)).setText(String.valueOf(more));
		RewardActivity reward = reward(choose);	// the balance is short: 支付宝 only
		assertEquals(String.format("账户余额%.2f元，余额不足", mine), text(reward, R.id.balance));
		assertFalse(reward.findViewById(R.id.coins_pay).isEnabled());
		assertTrue(((RadioButton) reward.findViewById(R.id.zhifubao_pay)).isChecked());

		// The activity must stay open and neither balance may change after the unpaid answer.
		reward.findViewById(R.id.pay_immediately).performClick();	// the stand-in leaves it unpaid
		waitFor("the unpaid answer", () -> "支付失败".equals(toast()));
		assertFalse(reward.isFinishing());
		assertEquals(hers, Servers.api.available(HELPER), 0.001f);
		assertEquals(mine, Servers.api.available(me), 0.001f);

		// Only the following click is paid.
		PayTask.markNextPaid();
		reward.findViewById(R.id.pay_immediately).performClick();
		waitFor("the payment", reward::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals(hers + more, Servers.api.available(HELPER), 0.001f);
		// A 支付宝 reward is booked as a recharge of the same amount followed by the reward, so her
		// own balance ends where it started.
		assertEquals(mine, Servers.api.available(me), 0.001f);	// paid by 支付宝, not from the balance
		assertEquals(mine, User.get().getBalance(), 0.001f);
		assertEquals(0f, User.get().getBlockMoney(), 0.001f);

		DetailedTransactionActivity details = Robolectric.buildActivity(DetailedTransactionActivity.class).setup().get();
		LazyloadListView list = (LazyloadListView) details.findViewById(R.id.deal_detail_list);
		// More than one row is awaited because both the recharge and the reward must arrive. The
		// reward is newest, at row 0, and the recharge is at row 1.
		waitFor("the transactions", () -> list.getListAdapter().getCount() > 1);
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("打赏给李妈妈", text(row, R.id.deal_explain));
		// With more = 62 this reads "-62.00".
		assertEquals("-" + more + ".00", text(row, R.id.deal_amount));
		row = list.getListAdapter().getView(1, null, list.getListView());
		assertEquals("支付宝充值", text(row, R.id.deal_explain));
		assertEquals("+" + more + ".00", text(row, R.id.deal_amount));
	}

	@Test
	public void coinsShortOfTheRewardAreRefused() throws Exception {
		float mine = Servers.api.available(me);
		// Opened directly with mine + 1 in coins. ChooseMoneyActivity would switch a short balance
		// to 支付宝, so this is how the server's refusal gets reached.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("user_id", HELPER)
				.putExtra("nickname", "李妈妈").putExtra("amounts", mine + 1).putExtra("paid_by_third_part", false);
		RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
		reward.findViewById(R.id.pay_immediately).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor("the refusal", () -> "余额不足".equals(toast()));
		assertFalse(reward.isFinishing());
		assertEquals(mine, Servers.api.available(me), 0.001f);
	}

	/** ChooseMoneyActivity as ChatActivity opens it, with the helper as the contact */
	private static ChooseMoneyActivity chooseMoney() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMoneyActivity.class)
				.putExtra("contact", Utils.convertTo(ZMBApi.getUserInfo(HELPER)));
		ChooseMoneyActivity choose = Robolectric.buildActivity(ChooseMoneyActivity.class, intent).setup().get();
		assertEquals("李妈妈", text(choose, R.id.nickname));
		return choose;
	}

	/** the reward button: the server says whether the balance is enough, and RewardActivity opens */
	private static RewardActivity reward(ChooseMoneyActivity choose) throws Exception {
		assertTrue(choose.findViewById(R.id.reward).isEnabled());
		choose.findViewById(R.id.reward).performClick();
		// The reward button waits on the server before it starts RewardActivity. Peeking leaves
		// the intent queued for the get below.
		waitFor("RewardActivity", () -> shadowOf(choose).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
	}

	/** the latest toast's text (ToastMaster.popToast's has its own view) */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown. A toast with its own view gives its first non-empty text,
		// searched depth first.
		return toast == null ? null : toast.getView() != null ? textIn(toast.getView()) : ShadowToast.getTextOfLatestToast();
	}

	private static String textIn(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// A view that is neither a TextView nor a ViewGroup falls through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = textIn(((ViewGroup) view).getChildAt(i));
			if (text != null && !text.isEmpty()) {
				return text;
			}
		}
		return null;
	}

	private static String text(Object parent, int id) {
		// Takes a View or an Activity; anything else fails the cast.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 50 ms, about 20 s. The main looper is idled each round so answers
		// posted to it get handled.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}
}
