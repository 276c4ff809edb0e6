/*
 * Shows the user's recent chat conversations and keeps them in step with the local database and
 * the server. On creation it cancels all notifications, registers a database listener, loads the
 * stored conversations and asks the server for the open help sessions. The server reply first
 * resets the state fields of every local entry, then merges each returned session into the local
 * entry with the same participant or inserts a new one, and reloads the list. The listener, added
 * in initData and removed in onDestroy, applies row inserts, updates, deletes and clears to the
 * adapter's list. Pull-to-refresh repeats the server request, and a swipe menu deletes a
 * conversation.
 */
package com.lanravio.momhelpers.activity;

import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.RecentMessageListAdapter;
import com.lanravio.momhelpers.api.entity.HelpChat;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UnsolvedProblemRequest;
import com.lanravio.momhelpers.api.response.HelpsSession;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.util.StringUtils;

public class RecentMessagesActivity extends NetworkActivity implements AdapterView.OnItemClickListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeMenuListView mListView;
	/**
	 * Holds the one list that the server merge, the database listener and the swipe delete all
	 * change in place, so each of them must call notifyDataSetChanged or reFill afterwards.
	 */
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
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, not only chat ones, each time the screen
		// is created.
		manager.cancelAll();
		// Must stay paired with removeListener in onDestroy, or the listener would keep a
		// reference to this finished activity.
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);
		contactDbHelper = new ContactDbHelper(getContentResolver());

		recentMessageListAdapter = new RecentMessageListAdapter(this);
		List<RecentMessage> data = queryRecentMessages();
		recentMessageListAdapter.setList(data);

		mListView.setAdapter(recentMessageListAdapter);
		recentMessageListAdapter.setListView(mListView);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		requestApi();
	}

	private void requestApi() {
		UnsolvedProblemRequest body = new UnsolvedProblemRequest();
		// Type is 1 when User.isBsmm() is true and 2 otherwise.
		body.setType(User.get().isBsmm() ? 1 : 2);
		Request request = new Request(RequestHeader.create("zmb087"), body);
		asynRequest(false, request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod() == "zmb087") {
			HelpsSession problems = (HelpsSession) result.getData();
			List<HelpChat> chatList = problems.getItems();
			List<RecentMessage> recentMessageList = recentMessageListAdapter.getList();
			// Every local entry is reset and saved before the merge, so any conversation the
			// server no longer returns keeps state 1, review state 1 and, unless it is a local
			// follow-up with no qid, complete state 3.
			for (RecentMessage recentMessage : recentMessageList) {
				recentMessage.setState(1);
				if(TextUtils.isEmpty(recentMessage.getQid()) && recentMessage.isAppend()){
					//本地为追问时，未解决问题界面没有追问的未解决问题，所以不能根据服务器请求到的数据更新recentMessage的completedState
					
				}else{
					recentMessage.setCompleteState(3); 
				}
				recentMessage.setReviewState(1);
				Utils.update(recentMessage);
			}
			// With a null or empty server list the reset entries are saved but the list is not
			// reloaded, and the refresh spinner is still stopped below.
			if (chatList != null && chatList.size() > 0) {
				String id ;
				for (HelpChat chat : chatList) { //接口返回的所有未解决的问题的列表
					// The id to match is always the other party: other_id when the current user
					// asked for help, user_id when the user is the helper.
					if(chat.isHelpMe()){ //当前用户作为求助者
						id = chat.getOther_id();
					}else{ //当前用户作为帮助者
						id = chat.getUser_id();
					}
					boolean found = false;
					if (recentMessageList != null) {
						for (RecentMessage recentMessage : recentMessageList) { //本地的未解决问题的列表
							// Smack's parseName keeps the part of a JID before '@', so
							// "12345@host/res" gives "12345" to compare with the server id.
							String userId = StringUtils.parseName(recentMessage.getParticipantId());
							if (userId.equals(id)) {
								found = true;
								Contact contact = Utils.convertTo(chat);
								ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, true);
								Utils.updateRecentMessageStateByHelpChat(recentMessage, chat);
								// Only the first local entry with a matching participant is
								// updated.
								break;
							}
						}
					}
					if (!found) {
						//本地列表没有接口返回的尚未解决的问题
						Utils.insertRecentMessageBy(chat);
					}

				}

				// Reloads from the database so that rows inserted by insertRecentMessageBy appear,
				// sorted, in the adapter.
				List<RecentMessage> data = queryRecentMessages();
				recentMessageListAdapter.reFill(data);
			}
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Returns a list that is never null, sorted by RecentMessage's natural order. If no row exists
	 * for SERVER_ADDRESS, it creates one, saves it and puts it at index 0.
	 */
	private List<RecentMessage> queryRecentMessages() {
		List<RecentMessage> data = Utils.convertToRecentMessages(Utils.queryRecentChatMessages());
		if (data == null) {
			data = new ArrayList<RecentMessage>();
		} else {
			Collections.sort(data);
		}
		// the customer service conversation is always shown first
		GDRecentMessage serverMessage = Utils.queryRencentMessage(RecentMessage.SERVER_ADDRESS);
		if (serverMessage == null) {
			RecentMessage newServerMessage = new RecentMessage();
			newServerMessage.setParticipantId(RecentMessage.SERVER_ADDRESS);
			newServerMessage.setNickname("帮妈客服");
			newServerMessage.setBody(getString(R.string.mom_helper_hint));
			newServerMessage.setOwerId(User.get().getId());
			Utils.insertOrUpdateRecentMessage(newServerMessage);
			data.add(0, new RecentMessage(newServerMessage));
		}
		return data;
	}

	private void initView() {

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_layout);
		swipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
				R.color.swipe_color_3, R.color.swipe_color_4);
		// support-v4 19.1.0 的 SwipeRefreshLayout 没有 setSize、setProgressBackgroundColor、setProgressViewOffset

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				requestApi();

			}
		});
		mListView = (SwipeMenuListView) findViewById(R.id.message_list);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.blue_75caff)));
				// set item width
				deleteItem.setWidth(ViewUtils.dip2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position indexes the adapter list directly, so that list must match the
				// rows on screen.
				RecentMessage item = recentMessageListAdapter.getList().get(position);
				switch (index) {
				case 0:
					// delete
					delete(item);
					break;
				}
				// Returning false lets the swipe menu close after the click.
				return false;
			}

			private void delete(RecentMessage item) {

				// Deletes the row from the database first. If the listener also removes the entry,
				// the second remove(item) below just returns false.
				Utils.delete(item);

				recentMessageListAdapter.getList().remove(item);

				recentMessageListAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mListView.clearChoices();
		RecentMessage message = recentMessageListAdapter.getList().get(position);
		// A stored contact is needed to open a chat. Only the server conversation gets a contact
		// made and saved on demand; any other participant with no stored contact opens nothing.
		Contact contact = contactDbHelper.query(message.getParticipantId());
		if(contact==null && RecentMessage.contactedWithServer(message)){
			contact = new Contact();
			contact.setNickname("帮妈客服");
			contact.setUserJid(RecentMessage.SERVER_ADDRESS);
			contactDbHelper.insertOrUpdate(contact);
		}
		if (contact != null) {
			ChatActivity.launch(this, contact);
		}

	}

	public void onResume() {
		super.onResume();
	};

	private void updateMessageListInUIThread() {
		recentMessageListAdapter.notifyDataSetChanged();
	}

	/**
	 * Visitors are ignored and rows with msgType 2 are filtered out. Types 1 and 2 update or add
	 * entries, 3 removes them, 4 empties the list, and other types are ignored.
	 */
	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int type, List<?> data) {
			if (!User.get().isVisitor()) {
				List<RecentMessage> gdata = new ArrayList<RecentMessage>();
				for (Object msg : data) {
					if (msg instanceof GDRecentMessage && ((GDRecentMessage) msg).getMsgType() != 2) {
						gdata.add(new RecentMessage((GDRecentMessage) msg));
					}
				}
				switch (type) {
				case 1:
				case 2:
					if (recentMessageListAdapter != null && recentMessageListAdapter.getList() != null) {
						// If every changed entry is already listed, each one is swapped in at its
						// old index. Otherwise the matches are removed and all changed entries are
						// appended: for [A,B] with changes [B',C], B is dropped, then B' and C are
						// added, and the list is re-sorted.
						if (recentMessageListAdapter.getList().containsAll(gdata)) {
							for (RecentMessage msg : gdata) {
								int pos = recentMessageListAdapter.getList().indexOf(msg);
								recentMessageListAdapter.getList().remove(pos);
								recentMessageListAdapter.getList().add(pos, msg);
							}
							Collections.sort(recentMessageListAdapter.getList());
							updateMessageListInUIThread();
						} else {
							recentMessageListAdapter.getList().removeAll(gdata);
							recentMessageListAdapter.getList().addAll(gdata);
							Collections.sort(recentMessageListAdapter.getList());
							updateMessageListInUIThread();
						}
					}
					break;
				case 3:
					for (RecentMessage msg : gdata) {
						// Entries whose participant name is "100000" are kept even when their row
						// is deleted.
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
						// Clears the list in place, so the adapter keeps the same list object.
						recentMessageListAdapter.getList().clear();
						updateMessageListInUIThread();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
	}
}
