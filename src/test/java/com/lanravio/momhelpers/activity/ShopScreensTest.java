package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;
import com.lanravio.momhelpers.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shop's jobs, each driven from its screen against the stand-in API server: addresses (add, edit, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

	/** a shop user with money in the wallet and no address yet */
	private static final String BUYER = "100201";

	@BeforeClass
	public static void startServers() throws Exception {
		Servers.start();
	}

	@Test
	public void addAnAddressEditItDeleteAnother() throws Exception {
		signIn(BUYER);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView addresses = (ListView) list.findViewById(R.id.address_lsit);
		ListAdapter<?> rows = (ListAdapter<?>) ((android.widget.HeaderViewListAdapter) addresses.getAdapter()).getWrappedAdapter();
		int before = Servers.api.addresses(BUYER).size();

		addAddress(list, "李小花", "13912345678", "建国路1号");
		waitFor(() -> rows.getCount() == before + 1);
		addAddress(list, "王大力", "13987654321", "人民路8号");
		waitFor(() -> rows.getCount() == before + 2);
		List<JsonObject> held = Servers.api.addresses(BUYER);
		assertEquals("北京 北京 朝阳区", held.get(before).get("area").getAsString());
		assertEquals("王大力", held.get(before + 1).get("linkman").getAsString());
		assertTrue(linkmen(Utils.queryAllUserAddress(BUYER)).contains("李小花"));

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
		assertEquals("人民路18号", Servers.api.addresses(BUYER).get(second).get("address").getAsString());
		assertTrue(texts(row(rows, second)).contains("北京 北京 朝阳区人民路18号"));

		// delete the first, after saying yes
		row(rows, before).findViewById(R.id.delete_address_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> rows.getCount() == before + 1);
		held = Servers.api.addresses(BUYER);
		assertEquals(before + 1, held.size());
		assertEquals("王大力", held.get(before).get("linkman").getAsString());
		assertFalse(texts(row(rows, before)).contains("李小花"));
	}

	/** from the address list: the add button, the region through SetProvinceAdressActivity, the fields, save */
	private static void addAddress(AddressListActivity list, String name, String phone, String street) {
		list.findViewById(R.id.add_address_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity adding = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
		assertEquals("添加", text(adding, R.id.add_address_btn));

		adding.findViewById(R.id.consignee_area_layout).performClick();
		ShadowActivity.IntentForResult region = shadowOf(adding).getNextStartedActivityForResult();
		assertEquals(SetProvinceAdressActivity.class.getName(), region.intent.getComponent().getClassName());
		SetProvinceAdressActivity province = Robolectric.buildActivity(SetProvinceAdressActivity.class, region.intent)
				.setup().get();
		ListView places = (ListView) province.findViewById(R.id.province_list);
		places.performItemClick(null, 0, 0);	// 北京
		places.performItemClick(null, 0, 0);	// 北京
		places.performItemClick(null, 2, 2);	// 朝阳区
		shadowOf(adding).receiveResult(region.intent, shadowOf(province).getResultCode(),
				shadowOf(province).getResultIntent());
		assertEquals("北京 北京 朝阳区", text(adding, R.id.consignee_area_tv));

		((EditText) adding.findViewById(R.id.consignee_name_et)).setText(name);
		((EditText) adding.findViewById(R.id.consignee_number_et)).setText(phone);
		((EditText) adding.findViewById(R.id.consignee_detail_et)).setText(street);
		adding.findViewById(R.id.add_address_btn).performClick();
		waitFor(adding::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
	}

	private static void signIn(String userId) {
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState(userId), UserInfo.class));
		User.get().markMomStateChoosed();
	}

	private static View row(ListAdapter<?> rows, int position) {
		return rows.getView(position, null, new ListView(org.robolectric.RuntimeEnvironment.getApplication()));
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
