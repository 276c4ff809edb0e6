/*
 * Shows the recent chat conversations. initData cancels all notifications, registers a DB listener
 * and fills the adapter from queryRecentMessages. That method sorts the stored chats and, if no
 * official-account conversation exists, creates one, saves it and puts it first. Pull-down
 * replaces the list contents with a fresh query. The listener merges every non-type-4 change by
 * code, as the notification screen does. Tapping a row finds the Contact, creating one for the
 * official account if needed, and opens ChatActivity.
 */
package com.lanravio.momhelpers.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.RecentMessageListAdapter;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lanravio.http.frame.toolbox.DropDownLazyLoadListView;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 最近聊天消息列表
 */
public class ZhiMessageActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private SwipeRefreshListView recentContactsLv;
	private RecentMessageListAdapter recentMessageListAdapter;
	private ContactDbHelper contactDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_message);
		initView();
		initData();
	}

	private void initData() {
		setTitle(getString(R.string.tab_chat_list));
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the chat list clears every notification this app has posted.
		manager.cancelAll();
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);
		contactDbHelper = new ContactDbHelper(getContentResolver());
		recentMessageListAdapter = new RecentMessageListAdapter(this);
		List<RecentMessage> data = queryRecentMessages();
		recentMessageListAdapter.setList(data);
		recentContactsLv.setAdapter(recentMessageListAdapter);
		recentContactsLv.setOnItemClickListener(this);
		// 隐藏下拉加载更多布局。
		recentContactsLv.setFootViewVisble(View.GONE);
		recentContactsLv.hideLoading();
		recentContactsLv.setOnDropDownListener(new DropDownLazyLoadListView.OnDropDownListener() {

			@Override
			public void onDropDown(DropDownLazyLoadListView lazyLoadListView) {
				// Refills the same list object the adapter holds, so the adapter keeps its
				// reference.
				recentMessageListAdapter.getList().clear();
				recentMessageListAdapter.getList().addAll(queryRecentMessages());
				recentContactsLv.onDropDownComplete();
			}
		});
	}

	private List<RecentMessage> queryRecentMessages() {
		List<RecentMessage> data = Utils.convertToRecentMessages(Utils.queryRecentChatMessages());
		// A null result is replaced by an empty list so the server entry can still be added; only
		// a non-null list is sorted.
		if (data == null) {
			data = new ArrayList<RecentMessage>();
		} else {
			Collections.sort(data);
		}

		GDRecentMessage serverMessage = Utils.queryRencentMessage(RecentMessage.SERVER_ADDRESS);
		// Runs only when no stored server conversation exists. The new entry is saved and inserted
		// at index 0, ahead of the sorted chats.
		if(null == serverMessage){
			// RecentMessage extends GDRecentMessage, so it can be saved directly and then wrapped
			// again for the list.
			GDRecentMessage newServerMessage = new RecentMessage();
			newServerMessage.setParticipantId(RecentMessage.SERVER_ADDRESS);
			newServerMessage.setNickname("官方帐号");
			newServerMessage.setBody(getString(R.string.mom_helper_hint));
			// Reads the current user's id, so a user must be logged in when this list is built.
			newServerMessage.setOwerId(MomApplication.getInstance().getCurrentUser().getId());
			Utils.insertOrUpdateRecentMessage(newServerMessage);
			
			data.add(0, new RecentMessage(newServerMessage));
		}
		return data;
	}

	private void initView() {
		recentContactsLv = (SwipeRefreshListView) findViewById(R.id.message_list);
		recentContactsLv.setOnBottomStyle(false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as an index into the adapter's list.
		RecentMessage message = (RecentMessage) recentMessageListAdapter.getList().get(position);
		Contact contact = contactDbHelper.query(message.getParticipantId());
		// A contact is created only for the server conversation; other rows with no stored contact
		// do nothing when tapped.
		if (contact == null && RecentMessage.contactedWithServer(message)) {
			contact = new Contact();
			contact.setNickname("官方帐号");
			contact.setUserJid(RecentMessage.SERVER_ADDRESS);
			contactDbHelper.insertOrUpdate(contact);
		}
		if (contact != null) {
			ChatActivity.launch(this, contact);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
		super.onDestroy();
	}

	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int what, List<?> data) {

			List<RecentMessage> gdata = new ArrayList<RecentMessage>();
			for (Object msg : data) {
				if (msg instanceof GDRecentMessage) {
					// 不取通知消息
					if (((GDRecentMessage) msg).getType() != 4)
						gdata.add(new RecentMessage((GDRecentMessage) msg));
				}
			}
			switch (what) {
			case 1:
			case 2:
				if (recentMessageListAdapter != null && recentMessageListAdapter.getList() != null) {
					// Same replace-then-sort merge as the notification screen, relying on
					// RecentMessage equality so an updated conversation does not appear twice.
					recentMessageListAdapter.getList().removeAll(gdata);
					recentMessageListAdapter.getList().addAll(gdata);
					Collections.sort(recentMessageListAdapter.getList());
					updateMessageListInUIThread();
				}
				break;
			case 3:
				for (RecentMessage msg : gdata) {
					// Conversations whose JID local part is "100000" survive a delete change.
					if (!StringUtils.parseName(msg.getParticipantId()).equals("100000")) {
						if (recentMessageListAdapter != null && recentMessageListAdapter.getList() != null) {
							recentMessageListAdapter.getList().remove(msg);
						}
					}
				}
				updateMessageListInUIThread();
				break;
			case 4:
				if (recentMessageListAdapter != null && recentMessageListAdapter.getList() != null) {
					recentMessageListAdapter.getList().clear();
					updateMessageListInUIThread();
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Only refreshes the rows; unlike the notification screen, it does not switch to an empty view
	 * when the list is empty.
	 */
	private void updateMessageListInUIThread() {
		recentMessageListAdapter.notifyDataSetChanged();
	}

}
