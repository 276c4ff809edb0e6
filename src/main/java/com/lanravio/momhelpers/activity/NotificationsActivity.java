/*
 * Shows notification messages loaded from the local database through Utils and keeps them current
 * with a DaoFactory listener on GDRecentMessage. The listener is registered in onCreate and
 * removed in onDestroy. It keeps only changed rows with msgType 2 and unread count above 0, then
 * merges, removes or clears them depending on the change type. Tapping a row zeroes its unread
 * count, persists that, and may open a post or the transaction list.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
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

public class NotificationsActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {
	private LazyloadListView msgList;
	private NotificationMsgListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_msgs);

		setTitle(R.string.message_notification);

		msgList = (LazyloadListView) findViewById(R.id.msg_list);
		// The list is not paged; every notification is loaded at once.
		msgList.setLoadingMoreEnable(false);
		msgList.setDividerHeight((int) getResources().getDimension(R.dimen.h22));
		
		// The listener is registered before the adapter exists, which is why the handler checks
		// mAdapter for null.
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);

		mAdapter = new NotificationMsgListAdapter(this);
		mAdapter.setList(Utils.convertToRecentMessages(Utils
				.queryNitifications()));
		msgList.setAdapter(mAdapter);
		msgList.setOnItemClickListener(this);

		// An empty initial query shows the no-data view instead of a blank list.
		if (mAdapter.isEmpty()) {
			msgList.enableEmptyView();
			msgList.showNoData();
		}

	}

	private void updateMessageListInUIThread() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.isEmpty()) {
			msgList.enableEmptyView();
			msgList.showNoData();
		} else {
			msgList.showContent();
		}
	}

	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int type, List<?> data) {
			// Visitors get no live updates; their list stays as first loaded.
			if (!User.get().isVisitor()) {
				List<RecentMessage> gdata = new ArrayList<RecentMessage>();
				// Only rows that are GDRecentMessage with msgType 2 and at least one unread
				// message are kept, each wrapped as a RecentMessage.
				for (Object msg : data) {
					if (msg instanceof GDRecentMessage
							&& ((GDRecentMessage) msg).getMsgType() == 2
							&& ((GDRecentMessage) msg).getUnReadCount() > 0) {
						gdata.add(new RecentMessage((GDRecentMessage) msg));
					}
				}

				switch (type) {
				case 1:
				case 2:
					if (mAdapter != null && mAdapter.getList() != null) {
						// removeAll then addAll replaces entries equal to the changed ones.
						// Sorting then restores RecentMessage's natural order. For example, [A, B]
						// with a changed B' equal to B becomes [A, B'] and is then sorted.
						mAdapter.getList().removeAll(gdata);
						mAdapter.getList().addAll(gdata);
						Collections.sort(mAdapter.getList());
						updateMessageListInUIThread();
					}
					break;

				case 3:
					for (RecentMessage act : gdata) {
						// Messages whose participant id parses to the name "100000" are left in
						// the list; all other matches are removed.
						if (!StringUtils.parseName(act.getParticipantId())
								.equals("100000")) {
							if (mAdapter != null && mAdapter.getList() != null) {
								mAdapter.getList().remove(act);
							}
						}
					}
					updateMessageListInUIThread();
					break;

				case 4:
					if (mAdapter != null && mAdapter.getList() != null) {
						// Change type 4 empties the whole list, not just the filtered rows.
						mAdapter.getList().clear();
						updateMessageListInUIThread();
					}
					break;

				default:
					break;
				}
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
	}
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, NotificationsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecentMessage msg = (RecentMessage) ((Adapter) parent.getAdapter())
				.getItem(position);
		// For type 2 the old unread count is saved as text in extra before zeroing. For example, 3
		// unread leaves extra "3" and a count of 0.
		if (msg.getType() == 2) {
			if (msg.getUnReadCount() != 0) {
				msg.setExtra(String.valueOf(msg.getUnReadCount()));
				msg.setUnReadCount(0);
				Utils.update(msg);
			}

			// The post is looked up locally by the message's participant id and opened in topic
			// detail.
			GDPost post = Utils.queryPost(msg.getParticipantId());
			// 跳到指定的帖子
			TopicDetailActivity.launch(this, new Post(post));
		} else {
			if (msg.getUnReadCount() != 0) {
				msg.setUnReadCount(0);
				Utils.update(msg);
			}

			// Only type 5 opens the transaction list; other types are just marked read.
			if (msg.getType() == 5) {
				DetailedTransactionActivity.launch(this);
			}
		}
	}

}
