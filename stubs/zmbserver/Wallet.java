package zmbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's wallets (part of ApiServer): a user's money is what his recorded transactions add up to.
 * Withdrawals wait to be transferred (pending): until then the money is frozen (blocked_money), still in balance.
 * Orders wait to be paid, from the balance or through Alipay; paid through Alipay, the money first comes into the wallet.
 * A reward goes from the payer's wallet into the helper's.
 */
class Wallet {

	/** a transaction: money signed (+ in, - out), pending: a withdrawal not yet transferred */
	private record Entry(String time, BigDecimal money, String typeName, String remark, boolean pending) {
	}

	private final Map<String, JsonObject> users;	// ApiServer's users: their balance and blocked_money kept up to date here
	private final Map<String, List<Entry>> entries = new HashMap<String, List<Entry>>();	// user_id -> transactions, oldest first
	private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();	// order_id -> order (user_id, item_name, total_money, status, recharge)

	Wallet(Map<String, JsonObject> users) {
		this.users = users;
	}

	/** seed.json: "transactions" (user_id, add_time, money, t_type, type_name, remark) and unpaid "orders" */
	void seed(JsonObject seed) {
		if (seed.has("transactions")) {
			for (JsonElement e : seed.getAsJsonArray("transactions")) {
				JsonObject t = e.getAsJsonObject();
				BigDecimal money = new BigDecimal(t.get("money").getAsString());
				add(t.get("user_id").getAsString(), new Entry(t.get("add_time").getAsString(),
						"0".equals(t.get("t_type").getAsString()) ? money.negate() : money,
						t.get("type_name").getAsString(), t.get("remark").getAsString(), false));
			}
		}
		if (seed.has("orders")) {
			for (JsonElement e : seed.getAsJsonArray("orders")) {
				JsonObject order = e.getAsJsonObject().deepCopy();
				orders.put(order.get("order_id").getAsString(), order);
			}
		}
	}

	/** what the user's transactions add up to: the money he can use */
	BigDecimal available(String userId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Entry e : list(userId)) {
			sum = sum.add(e.money());
		}
		return sum;
	}

	/** the app's Balance: {balance, blocked_money}; balance still holds the pending withdrawals, blocked_money is them */
	JsonObject balance(String userId) {
		BigDecimal blocked = BigDecimal.ZERO;
		for (Entry e : list(userId)) {
			if (e.pending()) {
				blocked = blocked.subtract(e.money());
			}
		}
		JsonObject b = new JsonObject();
		b.addProperty("balance", available(userId).add(blocked).setScale(2));
		b.addProperty("blocked_money", blocked.setScale(2));
		return b;
	}

	/** a withdrawal to be transferred to the user's Alipay account: frozen until then */
	void withdraw(String userId, BigDecimal money, String account) {
		add(userId, new Entry(now(), money.negate(), "提现", "提现到支付宝 " + account + "（处理中）", true));
	}

	/** transactions of one page, newest first: TransactionDetailsResponse {counts, items} */
	JsonObject transactions(String userId, int page, int pageSize) {
		List<Entry> all = new ArrayList<Entry>(list(userId));
		Collections.reverse(all);
		JsonArray items = new JsonArray();
		int from = Math.max(0, (page - 1) * pageSize);
		for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
			Entry e = all.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("add_time", e.time());
			item.addProperty("remark", e.remark());
			item.addProperty("money", e.money().abs().setScale(2).toPlainString());
			item.addProperty("t_type", e.money().signum() < 0 ? "0" : "1");
			item.addProperty("type_name", e.typeName());
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("counts", all.size());
		result.add("items", items);
		return result;
	}

	/** the order, or null */
	JsonObject order(String orderId) {
		return orderId != null ? orders.get(orderId) : null;
	}

	/** a new order (order_id, user_id, item_name, total_money, status 0) */
	void addOrder(JsonObject order) {
		orders.put(order.get("order_id").getAsString(), order);
	}

	/** a cancelled order: gone */
	void removeOrder(String orderId) {
		orders.remove(orderId);
	}

	/** the user's orders, oldest first */
	List<JsonObject> orders(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders.values()) {
			if (userId.equals(order.get("user_id").getAsString())) {
				list.add(order);
			}
		}
		return list;
	}

	BigDecimal total(JsonObject order) {
		return new BigDecimal(order.get("total_money").getAsString()).setScale(2);
	}

	/** paid from the balance */
	void payFromBalance(JsonObject order) {
		String userId = order.get("user_id").getAsString();
		add(userId, new Entry(now(), total(order).negate(), "支付", order.get("item_name").getAsString(), false));
		order.addProperty("status", 1);
	}

	/** a reward: out of the payer's wallet into the helper's */
	void reward(String payerId, String helperId, BigDecimal money, String payerName, String helperName) {
		add(payerId, new Entry(now(), money.negate(), "打赏", "打赏给" + helperName, false));
		add(helperId, new Entry(now(), money, "打赏", "收到" + payerName + "的打赏", false));
	}

	/** an unpaid reward, to be paid through Alipay: paid, the money comes into the payer's wallet and goes to the helper */
	JsonObject rewardOrder(String payerId, String helperId, BigDecimal money, String payerName, String helperName) {
		JsonObject order = new JsonObject();
		order.addProperty("order_id", String.format("R%08d", orders.size() + 1));
		order.addProperty("user_id", payerId);
		order.addProperty("item_name", "打赏给" + helperName);
		order.addProperty("total_money", money);
		order.addProperty("status", 0);
		order.addProperty("reward_to", helperId);
		order.addProperty("payer_name", payerName);
		order.addProperty("reward_name", helperName);
		orders.put(order.get("order_id").getAsString(), order);
		return order;
	}

	/** Alipay's order string for the app to hand to the Alipay SDK; Alipay tells notifyUrl when it is paid */
	String payInfo(JsonObject order, String notifyUrl) {
		return "out_trade_no=\"" + order.get("order_id").getAsString() + "\"&subject=\"" + order.get("item_name").getAsString()
				+ "\"&total_fee=\"" + total(order).toPlainString() + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** Alipay says the order is paid: the money comes into the wallet (充值), then pays the order unless it was a recharge */
	boolean paidByAlipay(String orderId, String totalFee) {
		JsonObject order = order(orderId);
		if (order == null || order.get("status").getAsInt() != 0 || totalFee == null
				|| total(order).compareTo(new BigDecimal(totalFee)) != 0) {
			return false;
		}
		String userId = order.get("user_id").getAsString();
		add(userId, new Entry(now(), total(order), "充值", "支付宝充值", false));
		if (order.has("recharge") && order.get("recharge").getAsBoolean()) {
			order.addProperty("status", 1);
		} else if (order.has("reward_to")) {
			reward(userId, order.get("reward_to").getAsString(), total(order), order.get("payer_name").getAsString(),
					order.get("reward_name").getAsString());
			order.addProperty("status", 1);
		} else {
			payFromBalance(order);
		}
		return true;
	}

	private List<Entry> list(String userId) {
		List<Entry> list = entries.get(userId);
		return list != null ? list : new ArrayList<Entry>();
	}

	private void add(String userId, Entry entry) {
		List<Entry> list = entries.get(userId);
		if (list == null) {
			list = new ArrayList<Entry>();
			entries.put(userId, list);
		}
		list.add(entry);
		JsonObject user = users.get(userId);
		if (user != null) {
			JsonObject b = balance(userId);
			user.add("balance", b.get("balance"));
			user.add("blocked_money", b.get("blocked_money"));
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
