/*
 * Lists the followers of a user, or the users they follow, with a nickname search box in the list
 * header. The list type and user id come from intent extras. A DropDownLoadListViewFiller pages a
 * PageableRequest "zmb012" whose FollowersRequest body carries the type, the user id and an
 * optional nickname filter. search changes that body in place and restarts the filler.
 * hasNameFilter reads the same body, so the fetcher and the empty-view logic both depend on the
 * current filter. Unfiltered pages for the current user's own lists update the stored counts, and
 * every unfiltered page is written to the contact database.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.FollowersAdapter;
import com.lanravio.momhelpers.api.entity.Follower;
import com.lanravio.momhelpers.api.request.FollowersRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.Followers;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class FollowersActivity extends NetworkActivity implements
		TextWatcher, AdapterView.OnItemClickListener {

	public static final int FOLLOWERS = 1;
	public static final int FOLLOW = 2;
	private SwipeRefreshListView listView;
	private FollowersAdapter adapter;
	private DropDownLoadListViewFiller filler;
	private EditText nickInput;
	private int type;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followers);

		type = getIntent().getIntExtra("followType", FOLLOWERS);

		userId = getIntent().getStringExtra("user_id");
		// When extras exist, the bundle values override the defaults read above. bundle.getInt
		// returns 0 when "followType" is missing, not FOLLOWERS.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("user_id");
			type = bundle.getInt("followType");
		}

		setTitle(type == FOLLOW ? R.string.follow : R.string.followers);
		listView = (SwipeRefreshListView) findViewById(R.id.follower_list);
		listView.setDivider(null);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.header_followers, null);
		nickInput = (EditText) headerView.findViewById(R.id.nickname_input);
		nickInput.addTextChangedListener(this);
		listView.addHeaderView(headerView, false);

		// The third argument is true when the listed user is the current user. userId must be
		// non-null here, or equals throws.
		adapter = new FollowersAdapter(this, type,
				userId.equals(User.get().getId())) {
			@Override
			protected void onListEmpty() {
				super.onListEmpty();
				// "No data" is shown only for an empty, unfiltered list, so a search with no
				// matches shows no empty view.
				if (adapter.getList().size() == 0 && !hasNameFilter()) {
					listView.enableEmptyView();
					listView.showNoData();
				}
			}
		};
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a touch scroll starts, the soft keyboard is hidden if an EditText has
				// focus, such as the search box.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					View v = getCurrentFocus();
					if (v instanceof EditText) {
						InputMethodManager inputMethodManager = (InputMethodManager) FollowersActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (inputMethodManager != null) {
							inputMethodManager.hideSoftInputFromWindow(
									v.getWindowToken(), 0);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		adapter.setListView(listView.getListView());
		adapter.setList(new ArrayList<Follower>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		FollowersRequest body = new FollowersRequest();
		body.setType(type);
		body.setUser_id(userId);
		filler = new DropDownLoadListViewFiller(this, new PageableRequest(
                RequestHeader.create("zmb012"), body),
				listView);
		// Runs for each loaded page and returns that page's followers, or null when the response
		// has no data.
		filler.setCollectionFetcher(new CollectionFetcher() {
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				List<Follower> items = null;
				PageableResponse<Followers> result = (PageableResponse<Followers>) response;
				boolean hasFilter = hasNameFilter();
				// Counts are stored only when unfiltered and only for the current user's own list.
				// FOLLOW updates the follow count and FOLLOWERS the followers count, with a toast
				// when it is zero.
				if (!hasFilter && result.getData() != null) {
					// set the new follow or followers counts
					int count = result.getData().getCounts();
					if (User.get().getId().equals(userId)) {
						if (type == FOLLOW) {
							User.get().storeFollow(count);
						} else if (type == FOLLOWERS) {
							User.get().storeFollowers(count);
							if (count == 0) {
								ToastMaster.shortToast(R.string.no_followers_tips);
							}
						}

					}
				}
				// store contacts
				if (result.getData() != null) {
					items = result.getData().getItems();

					// Each follower from an unfiltered page is converted to a Contact and either
					// updated or added in the contact database.
					if (items != null && !hasFilter) {
						for (Follower follower : items) {
							Contact contact = Utils.convertTo(follower);
							ContactDbHelper.DEFAULT_HELPER
									.updateWithoutRecentOrAdd(contact, true);
						}
					}
				}
				return items;
			}
		});
		filler.startFillList();
	}

	/**
	 * Reports whether the filler's request body holds a non-empty nickname. Each step is
	 * null-checked because the adapter is built before the filler is assigned in onCreate.
	 */
	private boolean hasNameFilter() {
		boolean hasFilter = false;
		if (filler != null) {
			PageableRequest request = (PageableRequest) filler
					.getRequest();
			if (request != null) {
				FollowersRequest body = (FollowersRequest) request
						.getRequestBody();
				if (body != null) {
					String nick = body.getNick_name();
					if (!TextUtils.isEmpty(nick)) {
						hasFilter = true;
					}
				}
			}
		}
		return hasFilter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list refills on resume only when it is empty, so loaded pages are kept when
		// returning to the screen.
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String name = nickInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			// Empty text becomes null, which clears the filter and brings back the empty view.
			name = null;
		}
		search(name);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ViewUtils.hideSoftInputFromWindow(this, nickInput);
	}

	public void search(String input) {
		if (input == null) {
			listView.enableEmptyView();
		} else {
			listView.disableEmptyView();
		}
		// The filler is reset before the body changes, so paging starts again from the beginning
		// with the new filter. Searches run without the loading dialog.
		filler.reset();
		filler.setDisplayLoadingDialog(false);
		PageableRequest request = (PageableRequest) filler.getRequest();
		FollowersRequest body = (FollowersRequest) request.getRequestBody();

		// This changes the same body object the filler sends, so the next fill uses the new
		// nickname.
		body.setNick_name(input);
		filler.startFillList();
	}

	public static void launchToFollow(Context context, String userId) {
		Intent intent = new Intent(context, FollowersActivity.class);
		intent.putExtra("followType", FOLLOW);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	public static void launchToFollowers(Context context, String userId) {
		Intent intent = new Intent(context, FollowersActivity.class);
		intent.putExtra("followType", FOLLOWERS);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position 0 is the header view
		if (position != 0) {
			// Position 0 is the header, so list index = position - 1; for example, position 3
			// opens item 2. Tapping the current user's own entry does nothing.
			Follower item = adapter.getList().get(position - 1);
			if (!item.getUser_id().equals(getCurrentUser().getId())) {
				HerHomeActivity.luanch(this, item.getUser_id(),
						item.getNick_name());
			}
		}
	}
}
