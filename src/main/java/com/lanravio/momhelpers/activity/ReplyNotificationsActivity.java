/*
 * Lists unread notification messages about post replies. onCreate loads them through Utils and
 * registers a DB listener for GDRecentMessage changes, which onDestroy removes. The listener keeps
 * only type-4 entries with unread messages and merges them by change code: 1 or 2 replace and
 * re-sort, 3 removes, and 4 clears. Tapping a row marks it read, saves it, drops it from the list
 * after 200 ms and opens the post's topic detail.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.NotificationMsgListAdapter;
import com.lanravio.momhelpers.api.entity.Post;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDPost;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class ReplyNotificationsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	private LazyloadListView msgList;
	private NotificationMsgListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_msgs);
		setTitle(R.string.message_notification);
		msgList = (LazyloadListView) findViewById(R.id.msg_list);
		// The list is fully loaded up front, so paging is switched off.
		msgList.setLoadingMoreEnable(false);
		msgList.setDividerHeight((int) getResources().getDimension(R.dimen.h22));
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);
		mAdapter = new NotificationMsgListAdapter(this);
		mAdapter.setList(Utils.convertToRecentMessages(Utils.queryPostReplyMessages()));
		msgList.setAdapter(mAdapter);
		msgList.setOnItemClickListener(this);
		if (mAdapter.isEmpty()) {
			msgList.showEmptyView();
		}

	}

	@Override
	protected void onDestroy() {
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
		super.onDestroy();
	}

	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int what, List<?> data) {

			// The filter runs before the switch, so read or non-type-4 rows never reach any case.
			List<RecentMessage> gdata = new ArrayList<RecentMessage>();
			for (Object msg : data) {
				if (msg instanceof GDRecentMessage) {
					// 只取未读的通知消息
					if (((GDRecentMessage) msg).getType() == 4
							&& ((GDRecentMessage) msg).getUnReadCount() > 0) {
						gdata.add(new RecentMessage((GDRecentMessage) msg));
					}
				}

			}
			switch (what) {
			case 1:
			case 2:
				if (mAdapter != null && mAdapter.getList() != null) {
					// removeAll then addAll relies on RecentMessage equality so a changed row
					// replaces its old copy. For example, with [A, B] and an updated A', A is
					// removed, A' is appended and the sort then reorders [B, A'].
					mAdapter.getList().removeAll(gdata);
					mAdapter.getList().addAll(gdata);
					Collections.sort(mAdapter.getList());
					updateMessageListInUIThread();
				}
				break;
			case 3:
				for (RecentMessage msg : gdata) {
					// parseName takes the local part of the participant JID; rows whose local part
					// is "100000" are kept on delete.
					if (!StringUtils.parseName(msg.getParticipantId()).equals("100000")) {
						if (mAdapter != null && mAdapter.getList() != null) {
							mAdapter.getList().remove(msg);
						}
					}
				}
				updateMessageListInUIThread();
				break;
			case 4:
				if (mAdapter != null && mAdapter.getList() != null) {
					mAdapter.getList().clear();
					updateMessageListInUIThread();
				}
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Bound to the creating thread's looper; used only for the delayed row removal.
	 */
	private Handler handler = new Handler();

	private void updateMessageListInUIThread() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.isEmpty()) {
			msgList.showEmptyView();
			msgList.setNoDataPrompt(R.string.no_new_notification);
		} else {
			msgList.showList();
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ReplyNotificationsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final RecentMessage msg = (RecentMessage) ((Adapter) parent.getAdapter()).getItem(position);
		// The listener drops read rows, so this update alone would not take the row out of the
		// list; the delayed task below removes it.
		msg.setUnReadCount(0);
		Utils.update(msg);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.getList().remove(msg);
				updateMessageListInUIThread();
			}
		}, 200);
		// The participant id is used as the post key to load the post that the detail screen
		// opens.
		GDPost post = Utils.queryPost(msg.getParticipantId());
		TopicDetailActivity.launch(this, new Post(post));

	}
}
