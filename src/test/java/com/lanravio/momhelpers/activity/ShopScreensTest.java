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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.MyOrderItem;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.ChooseGoodsTypeDialog;
import com.lanravio.momhelpers.widget.LazyloadListView;
import com.lanravio.momhelpers.widget.TagAttributeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shop's jobs, each driven from its screen against the stand-in API server: the goods and one's attribute and
 * count, an order paid from the wallet and seen in my orders, one left unpaid by Alipay's stand-in and cancelled,
 * confirming without an address, and the address book (add, edit, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	/** a shop user with 300 yuan in the wallet and an address (seed.json) */
	private static final String BUYER = "100301";
	/** a shop user with no money and no address */
	private static final String NEWCOMER = "100302";
	/** a user whose address book the address job fills */
	private static final String ADDRESS_OWNER = "100303";
	/**
	 * Ordered by two tests, each of which checks the wallet relative to its own starting balance.
	 */
	private static final String ROMPERS = "Carter's 婴儿纯棉连体衣";
	/** goods no other test orders */
	private static final String HAT = "Gymboree 婴儿遮阳帽";

	/**
	 * The servers start once for the class, so balances, orders and addresses carry from one test
	 * to the next. That is why counts are taken as "before".
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Servers.start();
	}

	@Test
	public void listTheGoodsOpenOneChooseItsAttributeAndCount() throws Exception {
		signIn(BUYER);
		// the square's channel list: 海淘专区 opens the shop
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView channels = (ListView) main.findViewById(R.id.topic_channel_list);
		// The square lists four channels; the one at index 3 opens the shop.
		waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 4);
		channels.getAdapter().getView(3, null, channels).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		HaiTaoAreaActivity area = Robolectric.buildActivity(HaiTaoAreaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("海淘专区", area.getTitle().toString());
		ListAdapter<?> goods = ((LazyloadListView) area.findViewById(R.id.haitao_list)).getListAdapter();
		waitFor(() -> rowOf(goods, HAT) >= 0);
		assertTrue(texts(row(goods, rowOf(goods, HAT))).contains("59.00元"));
		assertTrue(rowOf(goods, ROMPERS) >= 0);

		// a sold-out one can't be bought
		GoodsDetailsActivity soldOut = openGoods(area, goods, "日本花王纸尿裤 M号 64片");
		assertEquals("已售罄", text(soldOut, R.id.buy_btn));
		assertFalse(soldOut.findViewById(R.id.buy_btn).isEnabled());

		GoodsDetailsActivity detail = openGoods(area, goods, HAT);
		assertEquals("59.00元", text(detail, R.id.finally_price_tv));
		assertEquals("已有1人参团(还差2人)", text(detail, R.id.part_in_counts_tv));
		Thread.sleep(600);	// the buy button ignores a second click within 600 ms
		detail.findViewById(R.id.buy_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChooseGoodsTypeDialog);
		View footer = footer(dialog);
		// The quota comes from the goods: at most 2 a person, with 9 left.
		assertEquals("每人限购2件，还剩9件", text(footer, R.id.quota_tv));

		// no attribute chosen yet
		ShadowToast.reset();
		dialog.findViewById(R.id.comfirm_order).performClick();
		assertEquals("请选择商品属性！", toastText());

		// the count: up to 2 a person
		for (int i = 0; i < 2; i++) {
			footer.findViewById(R.id.add_counts_btn).performClick();
		}
		assertEquals("2", text(footer, R.id.counts_tv));
		assertEquals("每人最多只可购买2件", toastText());
		footer.findViewById(R.id.sub_counts_btn).performClick();
		// The second subtraction leaves 1, since the count never goes below 1.
		footer.findViewById(R.id.sub_counts_btn).performClick();
		assertEquals("1", text(footer, R.id.counts_tv));
		footer.findViewById(R.id.add_counts_btn).performClick();
		assertEquals("2", text(footer, R.id.counts_tv));

		// one attribute of two is not enough
		Thread.sleep(600);	// the dialog ignores a second click within 500 ms
		chooseAttribute(dialog, 0, "白色");
		dialog.findViewById(R.id.comfirm_order).performClick();
		assertEquals("请选择完整的商品属性！", toastText());
		Thread.sleep(600);
		chooseAttribute(dialog, 1, "M");
		dialog.findViewById(R.id.comfirm_order).performClick();
		assertFalse(dialog.isShowing());
		// The dialog closes and the confirmation is started for a result from the details page.
		Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmCashOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(2, confirm.getIntExtra("goods_counts", 0));
		// Attributes go as "name:value", in the dialog's row order.
		assertEquals(List.of("颜色:白色", "尺码:M"), List.of(confirm.getStringArrayExtra("goods_attribute")));
	}

	@Test
	public void confirmAnOrderToTheAddressPayFromTheWalletAndSeeItInMyOrders() throws Exception {
		signIn(BUYER);
		// Two at 89.00 each make the 178.00 checked below.
		ConfirmCashOrderActivity confirm = confirmOrder(ROMPERS, 2, "粉色", "66");
		// The address and the payment method load from the server. With money in her wallet, the
		// wallet is the default.
		waitFor(() -> text(confirm, R.id.consigner_name_tv).equals("陈米粒") && text(confirm, R.id.pay_method).equals("零钱支付"));
		assertEquals("广东 广州 天河区天河路100号", text(confirm, R.id.detail_address_tv));
		assertEquals("x2", text(confirm, R.id.goods_counts_tv));
		assertEquals("178.00元", text(confirm, R.id.total_cost_tv));
		assertEquals("立即支付", text(confirm, R.id.confirm_order_btn));
		float before = Servers.api.available(BUYER);

		confirm.findViewById(R.id.confirm_order_btn).performClick();
		waitFor(confirm::isFinishing);
		assertEquals(before - 178f, Servers.api.available(BUYER), 0.001f);
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());

		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class, next).setup().get();
		ListAdapter<?> list = ((LazyloadListView) orders.findViewById(R.id.my_order_list)).getListAdapter();
		waitFor(() -> list.getCount() > 0);
		MyOrderItem newest = (MyOrderItem) list.getItem(0);
		assertEquals(1, Servers.api.orderStatus(newest.getOrder_id()));
		List<String> shown = texts(row(list, 0));
		assertTrue(shown.containsAll(List.of(ROMPERS, "已付款", "178.00元", "x2", "颜色:粉色", "尺码:66")));
	}

	@Test
	public void anOrderLeftUnpaidByAlipayIsCancelledFromMyOrders() throws Exception {
		signIn(BUYER);
		ConfirmCashOrderActivity confirm = confirmOrder(ROMPERS, 1, "蓝色", "59");
		// A non-empty payment method only shows that the loading is done; which method it is
		// doesn't matter here.
		waitFor(() -> text(confirm, R.id.consigner_name_tv).equals("陈米粒") && !text(confirm, R.id.pay_method).isEmpty());

		// Alipay instead of the wallet
		confirm.findViewById(R.id.pay_type_layout).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(confirm).getNextStartedActivityForResult();
		ChoosePayTypeActivity payType = Robolectric.buildActivity(ChoosePayTypeActivity.class, choose.intent).setup().get();
		payType.findViewById(R.id.zhifubao_lay).performClick();
		payType.findViewById(R.id.sure_immediately).performClick();
		// The activities are built separately, so the chosen payment type is handed back by hand.
		shadowOf(confirm).receiveResult(choose.intent, shadowOf(payType).getResultCode(), shadowOf(payType).getResultIntent());
		assertEquals("支付宝支付", text(confirm, R.id.pay_method));
		// With 支付宝 the button submits the order instead of paying at once.
		assertEquals("提交订单", text(confirm, R.id.confirm_order_btn));
		float before = Servers.api.available(BUYER);

		// the billing stand-in leaves it unpaid
		ShadowToast.reset();
		confirm.findViewById(R.id.confirm_order_btn).performClick();
		// The toast comes only after the server answers, so it is waited for.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", toastText());
		assertFalse(confirm.isFinishing());
		assertEquals(before, Servers.api.available(BUYER), 0.001f);

		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		assertEquals("我的订单", orders.getTitle().toString());
		ListAdapter<?> list = ((LazyloadListView) orders.findViewById(R.id.my_order_list)).getListAdapter();
		// Found by the 待付款 text, because paid orders from other tests share the list.
		waitFor(() -> rowOf(list, "待付款") >= 0);
		int row = rowOf(list, "待付款");
		String orderId = ((MyOrderItem) list.getItem(row)).getOrder_id();
		// Seen in these tests: 0 is unpaid, 1 is paid and -1 is cancelled.
		assertEquals(0, Servers.api.orderStatus(orderId));
		assertTrue(texts(row(list, row)).containsAll(List.of(ROMPERS, "89.00元", "颜色:蓝色", "尺码:59")));

		// cancelled, after saying yes: it leaves the open orders
		int count = list.getCount();
		row(list, row).findViewById(R.id.cancle_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> list.getCount() == count - 1);
		assertEquals(-1, Servers.api.orderStatus(orderId));
		// A row shows "订单号：" followed by its id, so -1 means that order is gone.
		assertEquals(-1, rowOf(list, "订单号：" + orderId));
	}

	@Test
	public void confirmingWithNoAddressAsksForOne() throws Exception {
		signIn(NEWCOMER);
		// Reset before the screen is built, so the toast awaited is the missing-address one.
		ShadowToast.reset();
		ConfirmCashOrderActivity confirm = confirmOrder(ROMPERS, 1, "粉色", "59");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您还没有收货地址，先去填写吧", toastText());
		Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("", text(confirm, R.id.consigner_name_tv));

		ShadowToast.reset();
		confirm.findViewById(R.id.confirm_order_btn).performClick();
		assertEquals("请添加收货地址", toastText());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void addAnAddressEditItDeleteAnother() throws Exception {
		signIn(ADDRESS_OWNER);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView addresses = (ListView) list.findViewById(R.id.address_lsit);
		// The list has a header, so rows are counted in the wrapped adapter.
		ListAdapter<?> rows = (ListAdapter<?>) ((android.widget.HeaderViewListAdapter) addresses.getAdapter()).getWrappedAdapter();
		// Addresses already held stay in place; the two added land at before and before + 1.
		int before = Servers.api.addresses(ADDRESS_OWNER).size();

		// The region is picked first here and last in the next call, so both orders must keep the
		// typed fields.
		addAddress(list, "李小花", "13912345678", "建国路1号", false);
		waitFor(() -> rows.getCount() == before + 1);
		addAddress(list, "王大力", "13987654321", "人民路8号", true);
		waitFor(() -> rows.getCount() == before + 2);
		List<JsonObject> held = Servers.api.addresses(ADDRESS_OWNER);
		assertEquals("北京 北京 朝阳区", held.get(before).get("area").getAsString());
		assertEquals("王大力", held.get(before + 1).get("linkman").getAsString());
		// The address is also stored locally, not only on the server.
		assertTrue(linkmen(Utils.queryAllUserAddress(ADDRESS_OWNER)).contains("李小花"));

		// edit the second: a new street
		int second = before + 1;
		row(rows, second).findViewById(R.id.edit_address_btn).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity editing = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
		assertEquals("修改", text(editing, R.id.add_address_btn));
		assertEquals("王大力", text(editing, R.id.consignee_name_et));
		((EditText) editing.findViewById(R.id.consignee_detail_et)).setText("人民路18号");
		editing.findViewById(R.id.add_address_btn).performClick();
		waitFor(editing::isFinishing);
		shadowOf(list).receiveResult(edit.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
		assertEquals("人民路18号", Servers.api.addresses(ADDRESS_OWNER).get(second).get("address").getAsString());
		// The row shows the area and the street joined.
		assertTrue(texts(row(rows, second)).contains("北京 北京 朝阳区人民路18号"));

		// delete the first, after saying yes
		row(rows, before).findViewById(R.id.delete_address_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> rows.getCount() == before + 1);
		held = Servers.api.addresses(ADDRESS_OWNER);
		assertEquals(before + 1, held.size());
		assertEquals("王大力", held.get(before).get("linkman").getAsString());
		assertFalse(texts(row(rows, before)).contains("李小花"));
	}

	/** from the goods list, the goods' page, loaded */
	private static GoodsDetailsActivity openGoods(HaiTaoAreaActivity area, ListAdapter<?> goods, String name) {
		row(goods, rowOf(goods, name)).findViewById(R.id.haitao_item).performClick();
		ShadowActivity.IntentForResult open = shadowOf(area).getNextStartedActivityForResult();
		GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, open.intent).setup().get();
		// The page loads its goods from the server; its name showing marks the page as loaded.
		waitFor(() -> text(detail, R.id.detail_goods_name_tv).equals(name));
		return detail;
	}

	/** the goods list, the goods, buy: the attributes and count chosen in the dialog, on to the order's confirmation */
	private static ConfirmCashOrderActivity confirmOrder(String name, int count, String... attributes) throws Exception {
		HaiTaoAreaActivity area = Robolectric.buildActivity(HaiTaoAreaActivity.class).setup().get();
		ListAdapter<?> goods = ((LazyloadListView) area.findViewById(R.id.haitao_list)).getListAdapter();
		waitFor(() -> rowOf(goods, name) >= 0);
		GoodsDetailsActivity detail = openGoods(area, goods, name);
		Thread.sleep(600);	// the buy button and the dialog ignore a second click within 600 ms
		detail.findViewById(R.id.buy_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Attribute i is chosen in dialog row i.
		for (int i = 0; i < attributes.length; i++) {
			chooseAttribute(dialog, i, attributes[i]);
		}
		// Starts at 1 because the count starts at 1: a count of 2 takes one add.
		for (int i = 1; i < count; i++) {
			footer(dialog).findViewById(R.id.add_counts_btn).performClick();
		}
		dialog.findViewById(R.id.comfirm_order).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ConfirmCashOrderActivity.class, confirm).setup().get();
	}

	/** taps the value among the tags of the dialog's attribute row */
	private static void chooseAttribute(Dialog dialog, int row, String value) {
		ListView list = (ListView) dialog.findViewById(R.id.goods_attribute);
		TagAttributeView tags = (TagAttributeView) list.getAdapter().getView(row, null, list).findViewById(R.id.attr_tags_iv);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i)).getText().toString().equals(value)) {
				tags.getChildAt(i).performClick();
				return;
			}
		}
		// Fails if the row has no tag with this text.
		fail("no " + value);
	}

	/** the dialog's footer: the count */
	private static View footer(Dialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.goods_attribute);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last position, after the attribute rows.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** the row showing this text, or -1 */
	private static int rowOf(ListAdapter<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(row(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** a toast's text: a plain one, or ToastMaster.popToast's tips view */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Throws if no toast was shown since the last reset.
		if (toast.getView() != null && toast.getView().findViewById(R.id.mall_tips) != null) {
			return ((TextView) toast.getView().findViewById(R.id.mall_tips)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** from the address list: the add button, the region through SetProvinceAdressActivity and the fields (or the fields first), save */
	private static void addAddress(AddressListActivity list, String name, String phone, String street, boolean regionLast) {
		list.findViewById(R.id.add_address_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity adding = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
		assertEquals("添加", text(adding, R.id.add_address_btn));

		if (!regionLast) {
			pickRegion(adding);
		}
		((EditText) adding.findViewById(R.id.consignee_name_et)).setText(name);
		((EditText) adding.findViewById(R.id.consignee_number_et)).setText(phone);
		((EditText) adding.findViewById(R.id.consignee_detail_et)).setText(street);
		if (regionLast) {
			pickRegion(adding);
		}
		adding.findViewById(R.id.add_address_btn).performClick();
		waitFor(adding::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
	}

	/** 北京 北京 朝阳区, through SetProvinceAdressActivity */
	private static void pickRegion(AddAddressActivity adding) {
		adding.findViewById(R.id.consignee_area_layout).performClick();
		ShadowActivity.IntentForResult region = shadowOf(adding).getNextStartedActivityForResult();
		assertEquals(SetProvinceAdressActivity.class.getName(), region.intent.getComponent().getClassName());
		SetProvinceAdressActivity province = Robolectric.buildActivity(SetProvinceAdressActivity.class, region.intent)
				.setup().get();
		ListView places = (ListView) province.findViewById(R.id.province_list);
		// Each click moves one level down, so three clicks pick the province, the city and the
		// district.
		places.performItemClick(null, 0, 0);	// 北京
		places.performItemClick(null, 0, 0);	// 北京
		places.performItemClick(null, 2, 2);	// 朝阳区
		shadowOf(adding).receiveResult(region.intent, shadowOf(province).getResultCode(),
				shadowOf(province).getResultIntent());
		assertEquals("北京 北京 朝阳区", text(adding, R.id.consignee_area_tv));
	}

	private static void signIn(String userId) {
		// Signs in without the network: the server's user state goes straight into User, and the
		// mom state is marked chosen as well.
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(userId), UserInfo.class));
		User.get().markMomStateChoosed();
	}

	private static View row(ListAdapter<?> rows, int position) {
		// A fresh row under a new ListView each time, so no view is reused between reads.
		return rows.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
	}

	private static List<String> linkmen(List<GDUserAddress> addresses) {
		List<String> names = new ArrayList<String>();
		for (GDUserAddress address : addresses) {
			names.add(address.getLinkman());
		}
		return names;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the shown texts under a view, depth first */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only a TextView's own visibility is checked, so texts under a hidden group are still
		// listed.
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

	/** runs the main looper until the condition holds (Volley answers on its own threads) */
	private static void waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of 50 ms, about 10 s. The check comes after idling, so a condition that
		// already holds returns without sleeping.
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
