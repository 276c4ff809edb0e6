/*
 * A three-level area picker built on one ListView, which takes its data from a bundled JSON array
 * of provinces. Each province has a name and cities, and each city has a name and a list of area
 * strings. The province and city fields act as the current level: null province means provinces
 * are shown, and null city means cities are shown. Clicks go down a level and back goes up. The
 * result is returned once the last level has been picked.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区：先选省份，再选城市；showArea 为 true 时再选区县。
 * 结果（请求码 1000）：pname 省份，cname 城市，aname 区县（不选区县时为空）
 */
public class SetProvinceAdressActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE = 1000;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * This holds the parsed root array; it is read once in onCreate and kept for going back.
	 */
	private JSONArray provinces;
	private JSONObject province;
	private JSONObject city;
	private boolean showArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_province_address);
		setTitle(R.string.choose_area);
		showArea = getIntent().getBooleanExtra("show_area", false);
		listView = (ListView) findViewById(R.id.province_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		provinces = readProvinces();
		showNames(provinces);
	}

	private JSONArray readProvinces() {
		try {
			InputStream in = getResources().openRawResource(R.raw.province_city);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, so the loop stops there.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException e) {
			logE(e);
		} catch (JSONException e) {
			logE(e);
		}
		// If reading or parsing fails, the list starts empty, so nothing can be picked.
		return new JSONArray();
	}

	// items: province or city objects (with "name"), or area names
	private void showNames(JSONArray items) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Province and city entries are objects, and their name is shown; area entries are
			// plain strings.
			names.add(item != null ? item.optString("name") : items.optString(i));
		}
		adapter.clear();
		adapter.addAll(names);
		// This scrolls back to the top, so a new level does not open at the old scroll position.
		listView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first click sets the province, the second sets the city, and, when areas are shown,
		// the third finishes.
		if (province == null) {
			province = provinces.optJSONObject(position);
			showNames(province.optJSONArray("cities"));
		} else if (city == null) {
			city = province.optJSONArray("cities").optJSONObject(position);
			if (showArea) {
				showNames(city.optJSONArray("areas"));
			} else {
				// Without area selection, the result is returned as soon as a city is picked, with
				// an empty area.
				finishWith("");
			}
		} else {
			finishWith(city.optJSONArray("areas").optString(position));
		}
	}

	private void finishWith(String area) {
		Intent data = new Intent();
		data.putExtra("pname", province.optString("name"));
		data.putExtra("cname", city.optString("name"));
		data.putExtra("aname", area);
		setResult(RESULT_OK, data);
		finish();
	}

	// 返回上一级
	@Override
	public void onBackPressed() {
		// Back first clears the city, then the province, and leaves only from the province list.
		if (city != null) {
			city = null;
			showNames(province.optJSONArray("cities"));
		} else if (province != null) {
			province = null;
			showNames(provinces);
		} else {
			super.onBackPressed();
		}
	}

	public static void luanchForResult(Activity context, boolean showArea) {
		Intent intent = new Intent(context, SetProvinceAdressActivity.class);
		intent.putExtra("show_area", showArea);
		// The result comes back under request code 1000.
		context.startActivityForResult(intent, REQUEST_CODE);
	}
}
