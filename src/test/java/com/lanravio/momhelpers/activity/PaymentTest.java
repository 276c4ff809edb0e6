package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.TransactionDetail;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.lanravio.momhelpers.widget.RadioGroup;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying: choose an amount (ChooseMoneyActivity) and a pay type (ChoosePayTypeActivity), recharge through the
 * Alipay stand-in (unpaid unless the test marks it paid), continue an unpaid payment (PayActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private static final String USER = "100002";
	private static final String RECHARGE_ORDER = "201507010001";	// seed.json: unpaid, 30元, a recharge
	private static final String GOODS_ORDER = "201507010002";	// seed.json: unpaid, 20元

	/**
	 * Started once for the class. Each test pays its own seeded order, so one test's payment
	 * doesn't change another's order.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Servers.start();
	}

	/** signed in as the seed user, as LoginActivity stores what the server answers */
	@Before
	public void login() {
		// Runs before each test, so the stored balance is the server's latest.
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(USER), UserInfo.class));
	}

	@Test
	public void chooseMoneyAmountChecks() throws Exception {
		ChooseMoneyActivity screen = chooseMoney();
		EditText input = screen.findViewById(R.id.money_input);
		TextView reward = screen.findViewById(R.id.reward);
		RadioGroup group = screen.findViewById(R.id.choose_money_group);
		// Disabled until an amount is chosen or typed.
		assertFalse(reward.isEnabled());
		group.check(R.id.money_5);
		// Choosing a preset writes its value into the input.
		assertEquals("5.0", input.getText().toString());
		assertTrue(reward.isEnabled());
		input.setText("0.004");	// two decimals: 0.00
		assertFalse(reward.isEnabled());
		input.setText("0.01");
		assertTrue(reward.isEnabled());
		input.setText("");	// back to the chosen one
		assertTrue(reward.isEnabled());

		// enough money: paid from the balance
		reward.performClick();
		// The balance check is a server call, so the next screen starts asynchronously.
		Intent next = waitForStart(screen);
		assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5f, next.getFloatExtra("amounts", 0), 0.001f);
		assertFalse(next.getBooleanExtra("paid_by_third_part", true));
	}

	@Test
	public void rechargeChooseAmountAndPayType() throws Exception {
		// an amount above the balance: the server says it is not enough, the screen pays by a third party
		float over = Servers.api.available(USER) + 10;
		ChooseMoneyActivity money = chooseMoney();
		((EditText) money.findViewById(R.id.money_input)).setText(Utils.fomartMoney(over));
		money.findViewById(R.id.reward).performClick();
		Intent next = waitForStart(money);
		assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("paid_by_third_part", false));

		// the pay type: the balance can't pay it, Alipay is chosen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayTypeActivity.class)
				.putExtra("paid_by_third_part", true).putExtra("goods_cost", over);
		ChoosePayTypeActivity type = Robolectric.buildActivity(ChoosePayTypeActivity.class, intent).setup().get();
		assertFalse(type.findViewById(R.id.coins_pay).isEnabled());
		assertTrue(((RadioButton) type.findViewById(R.id.zhifubao_pay)).isChecked());
		assertTrue(text(type, R.id.balance).contains("余额不足"));
		type.findViewById(R.id.coins_lay).performClick();	// can't choose the balance
		assertTrue(((RadioButton) type.findViewById(R.id.zhifubao_pay)).isChecked());
		type.findViewById(R.id.sure_immediately).performClick();
		assertTrue(type.isFinishing());
		// -9 shows a missing extra; 0 is what the screen returns with Alipay chosen.
		assertEquals(0, shadowOf(type).getResultIntent().getIntExtra("pay_type", -9));
	}

	@Test
	public void rechargeThroughAlipay() throws Exception {
		float before = Servers.api.available(USER);
		// 30 is the seeded order's amount.
		PayActivity pay = payActivity(30f, RECHARGE_ORDER);
		pay.findViewById(R.id.zhifubao_lay).performClick();

		// the stand-in leaves it unpaid, and the screen says so
		pay.findViewById(R.id.pay_immediately).performClick();
		// Waits for the cancel toast, which arrives asynchronously.
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(0, Servers.api.orderStatus(RECHARGE_ORDER));
		// An unpaid attempt leaves both the order and the balance unchanged.
		assertEquals(before, Servers.api.available(USER), 0.001f);

		// paid: the money comes into the wallet
		PayTask.markNextPaid();
		pay.findViewById(R.id.pay_immediately).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(1, Servers.api.orderStatus(RECHARGE_ORDER));
		assertEquals(before + 30f, Servers.api.available(USER), 0.001f);

		DetailedTransactionActivity details = Robolectric.buildActivity(DetailedTransactionActivity.class).setup().get();
		LazyloadListView list = details.findViewById(R.id.deal_detail_list);
		waitFor(() -> list.getListAdapter().getCount() > 0);
		TransactionDetail top = (TransactionDetail) list.getListAdapter().getItem(0);
		assertEquals("充值", top.getType_name());
		// Shown with two decimals.
		assertEquals("30.00", top.getMoney());
	}

	@Test
	public void continueUnpaidPayment() throws Exception {
		float before = Servers.api.available(USER);
		PayActivity pay = payActivity(20f, GOODS_ORDER);
		assertEquals("20元", text(pay, R.id.pay_amount));
		// The balance is preselected when it covers the amount.
		assertTrue(((RadioButton) pay.findViewById(R.id.coins_pay)).isChecked());	// the balance is enough
		pay.findViewById(R.id.pay_immediately).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(1, Servers.api.orderStatus(GOODS_ORDER));
		assertEquals(before - 20f, Servers.api.available(USER), 0.001f);
		// The locally stored balance is lowered as well as the server's.
		assertEquals(before - 20f, User.get().getAvailableMoney(), 0.001f);
	}

	private ChooseMoneyActivity chooseMoney() {
		Contact contact = new Contact();
		contact.setUserJid("100003@127.0.0.1");
		contact.setNickname("豆豆妈妈");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMoneyActivity.class).putExtra("contact", contact);
		return Robolectric.buildActivity(ChooseMoneyActivity.class, intent).setup().get();
	}

	/** PayActivity for an order; waits for the balance (zmb040_1) to be shown */
	private PayActivity payActivity(float amounts, String orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("amounts", amounts).putExtra("order_id", orderId);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// Non-empty only once zmb040_1 has answered.
		waitFor(() -> text(pay, R.id.balance).length() > 0);
		assertTrue(text(pay, R.id.balance).contains(Utils.fomartMoney(Servers.api.available(USER))));
		return pay;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent waitForStart(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** the server answers on Volley's threads: idle the main looper until the screen shows it */
	private static void waitFor(BooleanSupplier shown) throws Exception {
		// Up to 100 rounds, about 5 s. It sleeps before each idle so answers posted from Volley's
		// threads are run.
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.getAsBoolean());
	}
}
