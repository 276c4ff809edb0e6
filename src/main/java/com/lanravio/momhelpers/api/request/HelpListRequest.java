/*
 * Paged request body that selects a question list by order and by category label. The order goes
 * in query_type (RECENT_LIST or WAITING_LONG), and the label goes in q_value (one of the string
 * codes "0" to "5", or ALL).
 */
package com.lanravio.momhelpers.api.request;

public class HelpListRequest extends PageableRequestBody {

	public final static int RECENT_LIST = 1; // 最新问题列表

	public final static int WAITING_LONG = 2; // 等待时问最长的列表

	public final static String ALL = "-1"; // 全部

	public final static String pregnant = "0"; // 孕期
	public final static String parenting = "1"; // 育儿
	public final static String emotion = "2"; // 情感心理
	public final static String shopping = "3"; // 购物导航
	public final static String life = "4"; // 生活琐事
	public final static String marriage = "5"; // 婚姻家庭

	private String q_value; // 标签ID

	private int query_type;

	public String getQ_value() {
		return q_value;
	}

	public void setQ_value(String q_value) {
		// ALL ("-1") is stored as null rather than as "-1", so getQ_value never returns "-1"; for
		// example, "2" is kept as it is, while "-1" becomes null.
		if (!ALL.equals(q_value)) {
			this.q_value = q_value;
		} else {
			this.q_value = null;
		}

	}

	public int getQuery_type() {
		return query_type;
	}

	public void setQuery_type(int query_type) {
		this.query_type = query_type;
	}

}
