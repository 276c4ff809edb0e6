package com.lanravio.momhelpers.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.UserEvalute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserEvaluteAdapterTest {

	/**
	 * Every evaluation built here has review level 4; only nick, content, status and time vary
	 * between rows.
	 */
	private static UserEvalute evalute(String nick, String content, int status, String time) {
		UserEvalute item = new UserEvalute();
		item.setNick_name(nick);
		item.setReview_content(content);
		item.setReview_lv(4);
		item.setStatus(status);
		item.setAdd_time(time);
		return item;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTheEvaluations() {
		Context context = RuntimeEnvironment.getApplication();
		UserEvaluteAdapter adapter = new UserEvaluteAdapter(context);
		List<UserEvalute> list = new ArrayList<UserEvalute>();
		list.add(evalute("小雨妈妈", "回答很耐心", 1, "2015-06-18 09:30:00"));
		// An empty content and status 0 bring out the fallback text and the unsolved label checked
		// below.
		list.add(evalute("豆豆", "", 0, "2015-07-01 20:05:00"));
		adapter.setList(list);
		ListView parent = new ListView(context);

		View first = adapter.getView(0, null, parent);
		assertEquals("小雨妈妈", text(first, R.id.evalute_nick_name));
		// The stored time "2015-06-18 09:30:00" is shown as month, day, hour and minute: "06-18
		// 09:30".
		assertEquals("06-18 09:30", text(first, R.id.evalute_time));
		assertEquals("已解决", text(first, R.id.solve_state));
		assertEquals("回答很耐心", text(first, R.id.evalute_content));

		// 复用第一行的 view 显示第二条
		View second = adapter.getView(1, first, parent);
		// Each field is read from the reused view, so every one must be rewritten for position 1
		// or the first row's text would remain.
		assertEquals("豆豆", text(second, R.id.evalute_nick_name));
		assertEquals("未解决", text(second, R.id.solve_state));
		assertEquals("ta没写评价，么么哒", text(second, R.id.evalute_content));
	}
}
