/*
 * Lists posts for a given user in one of three modes, chosen by the "type" extra that launch
 * writes along with "user_id". onCreate styles the list and wires row taps to open the tapped
 * post's topic detail. It then builds a paged "zmb018" request whose body carries the type and
 * user id. A DropDownLoadListViewFiller loads pages from that request into the adapter, and
 * onResume starts filling again whenever the filler reports it is empty.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.MyPostListAdapter;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.api.request.MyPostOrArticleListRequest;
import com.lanravio.momhelpers.api.request.PageableRequest;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.MyPostList;
import com.lanravio.momhelpers.api.response.PageableResponse;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.CollectionFetcher;
import org.lanravio.http.frame.toolbox.DropDownLoadListViewFiller;

public class MyPostListActivity extends NetworkActivity {
	public static final int MY_POSTS = 1;
	public static final int MY_REPLIES = 2;
	public static final int MY_FAVORITES = 3;

	private SwipeRefreshListView postList;
	private MyPostListAdapter mAdapter;
	private DropDownLoadListViewFiller filler;

	private int type;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);

		// A missing extra falls back to 1, that is MY_POSTS; a missing user id stays null and is
		// sent as is.
		type = getIntent().getIntExtra("type", 1);
		userId = getIntent().getStringExtra("user_id");

		// A type outside 1 to 3 sets no title but is still sent to the server in the request body.
		if (type == MY_POSTS) {
			setTitle(R.string.my_posts);
		} else if (type == MY_REPLIES) {
			setTitle(R.string.my_replies);
		} else if (type == MY_FAVORITES) {
			setTitle(R.string.my_favorites);
		}

		postList = (SwipeRefreshListView) findViewById(R.id.post_list);
		postList.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		// Divider height and left padding are read as dimensions and truncated to whole pixels;
		// only the left side is padded.
		postList.setDividerHeight((int) getResources().getDimension(R.dimen.h1));
		postList.setPadding((int) getResources().getDimension(R.dimen.w30), 0,
				0, 0);

		mAdapter = new MyPostListAdapter(this);
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent's adapter; a null item opens nothing.
				Post post = (Post) ((Adapter) parent.getAdapter())
						.getItem(position);
				if (post != null) {
					TopicDetailActivity.launch(MyPostListActivity.this,
							post.getPost_id());
				}
			}
		});
		// Starts empty so the filler has a list to append pages to.
		mAdapter.setList(new ArrayList<Post>());
		postList.setAdapter(mAdapter);

		MyPostOrArticleListRequest body = new MyPostOrArticleListRequest();
		// Type and user id go into the request body, so each mode and user gets its own server
		// list.
		body.setType(type);
		body.setUser_id(userId);
		PageableRequest request = new PageableRequest(
				RequestHeader.create("zmb018"), body);

		filler = new DropDownLoadListViewFiller(this, request, postList);
		filler.setCollectionFetcher(new CollectionFetcher() {
			@Override
			public Collection<?> fetch(ApiResponse<?> result) {
				// The cast assumes the filler's responses are PageableResponse of MyPostList; a
				// missing data block returns null.
				PageableResponse<MyPostList> postList = (PageableResponse<MyPostList>) result;
				return postList.getData() != null ? postList.getData()
						.getItems() : null;
			}
		});

		filler.startFillList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading restarts on resume only while the filler holds no items; a filled list is kept
		// as it is.
		if (filler.isEmpty()) {
			filler.startFillList();
		}
	}

	/**
	 * The extra keys here must match those read in onCreate.
	 */
	public static void launch(Context context, int type, String userId) {
		Intent intent = new Intent(context, MyPostListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

}
