/*
 * Keeps an in-memory cache of contacts, keyed by bare JID, in step with the Smack roster and the
 * local contact database, and passes changes on to registered listeners. The constructor fills the
 * cache from the database. After that, the Smack roster callbacks and loadFriendShip write each
 * change to the database, re-read the stored row and put that row back into the cache. follow and
 * unFollow run roster edits on the client's executor and report back through the task handler.
 * Listener notifications are posted through the client's handler, and onAuthenticated rebinds to
 * the new connection's roster and wakes any LoadContactsThread waiting on contactLoadLock.
 */
package com.lanravio.momhelpers.xmpp;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

/**
 * 
 * 
 * 
 * 
 * 管理联系人
 * 
 * 
 * 
 */
@Deprecated
public class Roster implements
		org.jivesoftware.smack.RosterListener, XmppClient.AuthenticatedListener {

	//联系人边更监听
	public interface OnLineChangedListener {
		//用户在线状态变化
		public void onLineChanged(Contact contact, boolean isOnline);
	}

	//关注列表变化监听
	public interface RosterListener {
		//用户列表加载
		public void onRosterLoaded(Collection<Contact> contacts);

		//添加关注
		public void onContactAdded(Contact contact);

		//更新关注信息
		public void onContactUpdated(Contact replaced, Contact current);

		//移除关注
		public void onContactRemoved(Contact contact);
	}

	/**
	 * Loads the remote roster once the connection is authenticated: if it is not yet, the thread
	 * blocks on contactLoadLock until onAuthenticated calls notifyAll, then runs loadFriendShip.
	 * Any exception, including an interrupt during the wait, ends the thread with nothing logged.
	 */
	@Deprecated
	public class LoadContactsThread extends Thread {
		public void run() {
			try {
				// The authentication check and the wait hold the same lock as onAuthenticated's
				// notifyAll, so a notification issued after the check cannot be missed.
				synchronized (contactLoadLock) {
					if (!xmppClient.getConnection().isAuthenticated()) {
						contactLoadLock.wait();
					}
				}
				loadFriendShip();
			} catch (Exception e) {
			}
		}
	}

	// openfire 服务器搜索结果中该字段保存用户自定义头像
	private static final String AVATAR_HD_FIELD = "AVTHD";

	// openfire 服务器搜索结果中，该字段保存系统头像或原始图标
	private static final String AVATAR_FIELD = "AVT";

	// openfire 服务器搜索结果中该字段保存用户的性别
	private static final String GENDER_FIELD = "SEX";

	// openfire 服务器搜索结果中该字段保存用户的昵称
	private static final String NICK_NAME = "NICK";

	// openfire 服务器搜索结果中该字段保存用户的签名
	private static final String SIGNATURE = "SIGNATURE";

	/**
	 * Database helper used for persistent writes and for re-reading a contact after it is written;
	 * most cache updates store the re-read copy.
	 */
	private ContactDbHelper contactDbHelper = ContactDbHelper.DEFAULT_HELPER;

	/** 联系人列表 */
	private ConcurrentHashMap<String, Contact> contacts ;

	/**
	 * Roster this object listens to; onAuthenticated swaps it for the new connection's roster.
	 */
	private org.jivesoftware.smack.Roster roster;

	/** 联系人在线状态变化监听器集合 */
	private HashSet<OnLineChangedListener> onLineChangedListeners;

	/** 联系人变化监听器集合 */
	private HashSet<RosterListener> rosterListeners;

	private XmppClient xmppClient;

	// 等待锁用于等待通知加载联系人信息
	private Object contactLoadLock = new Object();

	/**
	 * 
	 * 创建监听器管理器
	 * 
	 */
	public Roster(XmppClient xmppClient) {
		this.xmppClient = xmppClient;
		roster = xmppClient.getConnection().getRoster();
		if (roster != null) {
			roster.addRosterListener(this);
		}
		contacts = new ConcurrentHashMap<String, Contact>();
		onLineChangedListeners = new HashSet<Roster.OnLineChangedListener>();
		rosterListeners = new HashSet<Roster.RosterListener>();
		xmppClient.addAuthenticatedListener(this);
		// Fills the cache from the database synchronously so contacts exist before any server
		// data; isContactLoaded turns true here if the database had any rows.
		loadLocalContacts();
	
		 // Smack 3.2.1 的 Roster 没有 isInitialized()（结果本就没用）
	}

	/**
	 * 
	 * 先加载本地联系人信息，以便于快速显示
	 * 
	 * 
	 */
	private void loadLocalContacts() {
		// Followed contacts are put first, then contacts following this user; a JID returned by
		// both queries ends up with the object from the second query.
		ArrayList<Contact> myAttentions = contactDbHelper.queryMyAttentions();
		for (Contact contact : myAttentions) {
			this.contacts.put(contact.getUserJid(), contact);
		}

		myAttentions = contactDbHelper.queryAttentionsToMe();
		for (Contact contact : myAttentions) {
			this.contacts.put(contact.getUserJid(), contact);
		}
	}

	/**
	 * 
	 * 联系人在线状态变化监听
	 * 
	 * 
	 */
	public void addOnLineChagnedListeners(OnLineChangedListener onLineChangedListener) {
		// Null listeners are rejected up front; a listener that is already registered is kept only
		// once because the set ignores duplicates.
		if (null == onLineChangedListener) {
			throw new NullPointerException("onLineChangedListener is null");
		}
		this.onLineChangedListeners.add(onLineChangedListener);
	}

	/**
	 * 
	 * 监听联系人增删改查
	 * 
	 * 
	 */
	public void addRosterListener(RosterListener rosterListener) {
		if (null == rosterListener) {
			throw new NullPointerException("rosterListener is null");
		}
		this.rosterListeners.add(rosterListener);
	}

	/**
	 * 
	 * 取消联系人在线状态监听
	 * 
	 * 
	 */
	public void removeOnLineChagnedListeners(OnLineChangedListener onLineChangedListener) {
		if (null == onLineChangedListener) {
			throw new NullPointerException("onLineChangedListener is null");
		}
		// Removing a listener that was never added does nothing.
		this.onLineChangedListeners.remove(onLineChangedListener);
	}

	/**
	 * 
	 * 取消监听联系人的变化
	 * 
	 * 
	 */
	public void removeRosterListener(RosterListener rosterListener) {
		if (null == rosterListener) {
			throw new NullPointerException("rosterListener is null");
		}
		this.rosterListeners.remove(rosterListener);
	}

	/**
	 * 
	 * 加载联系人信息
	 * 
	 * 
	 */
	@Deprecated
	void loadFriendShip() {
		// Builds remoteFriends from the server roster, then reconciles it with the cache. Example:
		// cache {a, b} and roster {b, c} gives b refreshed from the server, a written with
		// attention type 0 and announced as removed, and c inserted as new; onRosterLoaded then
		// receives a, b and c.
		try {
			HashMap<String, Contact> remoteFriends = new HashMap<String, Contact>();

			/*********************************************************************************
			 * 我关注的
			 *********************************************************************************/
			RosterGroup rosterGroup = xmppClient.getConnection().getRoster()
					.getGroup("my_attentions");

			// Entries from the my_attentions group are collected first; the later pass over all
			// entries adds only JIDs not already taken here, so each bare JID appears once.
			if (rosterGroup != null) {
				Collection<RosterEntry> rosterEntrys = rosterGroup
						.getEntries();
				if (rosterEntrys != null) {
					for (RosterEntry rosterEntry : rosterEntrys) {
						String userJid = StringUtils
								.parseBareAddress(rosterEntry.getUser());

						Contact contact = new Contact(rosterEntry);

						// Online state comes from the roster's current presence for the bare JID,
						// not from the entry itself.
						Presence presence = this.roster
								.getPresence(userJid);
						contact.setOnline(presence.isAvailable());

						remoteFriends.put(userJid, contact);
					}
				}
			}

			/*********************************************************************************
			 * 对我关注的
			 *********************************************************************************/
			Collection<RosterEntry> rosterEntrys = xmppClient.getConnection().getRoster()
					.getEntries();
			if (rosterEntrys != null) {
				for (RosterEntry rosterEntry : rosterEntrys) {
					String userJid = StringUtils.parseBareAddress(rosterEntry.getUser());
					if (!remoteFriends.containsKey(userJid)) {
						Contact contact = new Contact(rosterEntry);
						Presence presence = this.roster
								.getPresence(userJid);
						contact.setOnline(presence.isAvailable());
						remoteFriends.put(userJid, contact);
					}
				}
			}// end of 对我关注的

			// Iterating the ConcurrentHashMap's live view while putting into it is allowed; the
			// puts here only replace values for keys already present, so each cached contact is
			// visited once.
			Collection<Contact> contactEntrys = this.contacts
					.values();
			for (Contact contact : contactEntrys) {
				String userJid = contact.getUserJid();
				if (remoteFriends.containsKey(userJid)) {
					// 存在当前联系人，覆盖旧数据
					Contact currentFriend = remoteFriends.remove(userJid);

					/*
					 * 更新数据库，同时监听联系人更新的程序也会收到消息， 所以同时需要重新更新本地数据缓存
					 */
					contactDbHelper.updateWithoutRecentOrAdd(currentFriend,true);
					// The stored row is re-read after the write so the cache holds what the
					// database kept, not just the fields built from the roster entry.
					Contact updatedContact = contactDbHelper
							.query(currentFriend.getUserJid());

					this.contacts.put(currentFriend.getUserJid(),updatedContact);

				} else {
					/*
					 * 删除我的关注
					 */
					contact.setAttentionType(0);
					// The contact stays in the cache with attention type 0; only the database row
					// and the listeners learn of the removal.
					contactDbHelper.updateWithoutRecentOrAdd(contact,true);
					fireRosterOnContactRemoved(contact);
				}
			}

			/*
			 * 
			 * 存在关注，而本地没有,增加关注
			 */
			if (remoteFriends.size() > 0) {
				// 添加新关注
				Collection<Contact> values = remoteFriends.values();
				// Whatever is left in remoteFriends was not cached before, so each one is written,
				// re-read and added to the cache.
				for (Contact contact : values) {
					contactDbHelper.updateWithoutRecentOrAdd(contact,true);

					Contact newContact = contactDbHelper.query(contact
							.getUserJid());
					this.contacts.put(contact.getUserJid(), newContact);
				}
			}

			// Listeners get the live values view of the cache, so they also see later changes to
			// it.
			fireRosterOnContactLoaded(this.contacts.values());
			Logger.i("load friendship sussessfully.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 加载更详细的个人信息
	 * 
	 * 
	 */
	private void loadVcard(String userJid, Contact contact) {

		VCard vcard = new VCard();

		// With attenpts at 1 the load is tried once. The post-decrement test passes with 1 and
		// leaves 0, so on an XMPPException the attenpts == 0 check returns and the contact is left
		// untouched.
		int attenpts = 1;

		String xmppUserJid = xmppClient.complateUserJid(userJid, true);
		while (attenpts-- > 0) {
			try {
				vcard.load(xmppClient.getConnection(), xmppUserJid);
				break;// 获取成功则退出
			} catch (XMPPException e) {
				e.printStackTrace();
				// 所有尝试均失败时不修改联系人
				if (attenpts == 0) {
					return;
				}
			}
		}

		String avatar = vcard.getField(AVATAR_FIELD);
		String hdAvatar = vcard.getField(AVATAR_HD_FIELD);
		String nickname = vcard.getField(NICK_NAME);
		String signature = vcard.getField(SIGNATURE);

		// Gender stays 0 when the field is missing or not a number, because parseInt then throws
		// and the exception is ignored.
		int gender = 0;
		try {
			gender = Integer.parseInt(vcard.getField(GENDER_FIELD));
		} catch (Exception e) {
		}

		// The contact's fields are set only after a successful load.
		contact.setAvatar(avatar);
		contact.setHdAvatar(hdAvatar);
		contact.setGender(gender);
		contact.setNickname(nickname);
		contact.setSignature(signature);

	}

	/**
	 * 
	 * 根据用户userJid 查询用户信息
	 * 
	 * 
	 */
	public Contact getContact(String userJid) {
		// The completed JID is used as the cache key; the cache is keyed by bare JIDs, so a match
		// needs the completion with false to yield that bare form.
		String xmppUserJid = xmppClient.complateUserJid(userJid, false);
		return this.contacts.get(xmppUserJid);
	}

	/**
	 * 
	 * 判断联系人信息是否已经加载
	 * 
	 * 
	 */
	public boolean isContactLoaded() {
		// Returns true as soon as the cache holds one contact. This can already hold after the
		// database load in the constructor, before any server data arrives.
		return this.contacts.size() > 0;
	}

	/**
	 * 
	 * 
	 * 关注，userJid 是用户的jid
	 * 
	 * 
	 */
	public void follow(String userJid, final String nickname,
			final XmppClient.XmppTaskHandler<Void> handler) {
		// When not logged in, the handler is told of the failure and nothing is queued.
		if (!xmppClient.isAuthenticated()) {
			xmppClient.notifyTaskFailedOnMainThread(handler, new IllegalStateException("user not login"));
			return;
		}

		// 需要完善jid
		final String xmppUserJid = xmppClient.complateUserJid(userJid, true);

		xmppClient.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// A cached contact already marked as my attention is rejected; a cached
					// contact that only follows this user can still be followed.
					Contact contact = contacts.get(StringUtils.parseBareAddress(xmppUserJid));
					if (contact != null && contact.isMyAttention()) {
						xmppClient.notifyTaskFailedOnMainThread(handler, new IllegalStateException("is my attention"));
					} else {
						// The entry is created in the my_attentions group, which is the group
						// loadFriendShip reads first.
						xmppClient.getConnection().getRoster().createEntry(xmppUserJid, nickname, new String[] {"my_attentions" });

						// The new contact is stored with only JID and nickname, and that object,
						// not a re-read copy, goes into the cache; entriesAdded may later replace
						// it.
						Contact newlyContact = createInitializedContact(StringUtils.parseBareAddress(xmppUserJid), nickname);
						RosterEntry entry = xmppClient.getConnection().getRoster().getEntry(xmppUserJid);
						Logger.i("add contact successful,has?" + (entry == null ? false : true));

						contacts.put(StringUtils.parseBareAddress(xmppUserJid), newlyContact);
						xmppClient.notifyTaskSuccessOnMainThread(handler, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					xmppClient.notifyTaskFailedOnMainThread(handler, e);
				}
			}

			/**
			 * 
			 * 增加用户到数据库中
			 * 
			 * 
			 */
			private Contact createInitializedContact(String userJid,
					String nickname) {
				// A database failure is logged and swallowed, so follow still reports success with
				// the in-memory contact.
				Contact contact = new Contact();

				contact.setUserJid(userJid);
				contact.setNickname(nickname);

				try {
					Logger.i("create contact============================="
							+ nickname);
					contactDbHelper.insertOrUpdate(contact);
				} catch (Throwable e) {
					Logger.e("create contact failed============================="
							+ nickname);
					e.printStackTrace();
				}
				return contact;
			}
		});
	}

	/**
	 * 
	 * 取消关注
	 * 
	 * 
	 */
	public void unFollow(final String userJid,
			final XmppClient.XmppTaskHandler<Void> handler) {

		if (!xmppClient.isAuthenticated()) {
			xmppClient.notifyTaskFailedOnMainThread(handler, new IllegalStateException("user not login"));
			return;
		}

		// Unlike follow, the JID is completed with false before the roster lookup.
		final String xmppUserJid = xmppClient.complateUserJid(userJid, false);

		xmppClient.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					RosterEntry entry = xmppClient
							.getConnection().getRoster()
							.getEntry(xmppUserJid);
					// A JID with no roster entry is reported as a failure.
					if (entry != null) {
						// This method leaves the cache and database alone; entriesDeleted is what
						// clears the contact from them.
						xmppClient.getConnection().getRoster()
								.removeEntry(entry);

						xmppClient.notifyTaskSuccessOnMainThread(handler, null);
					} else {
						Logger.i(" contact not found when execute cancle attention");
						xmppClient.notifyTaskFailedOnMainThread(handler, new IllegalStateException("contact not found"));
					}
				} catch (XMPPException e) {
					e.printStackTrace();
					xmppClient.notifyTaskFailedOnMainThread(handler, e);
				} catch (Exception e) {
					xmppClient.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}

	/***************************************************************
	 * 
	 * 回调方法/---->
	 * 
	 **************************************************************/

	@Override
	public void entriesAdded(final Collection<String> addresses) {
		// The work runs on the client's executor because loadVcard makes a blocking server request
		// and the database is written once per address.
		this.xmppClient.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				for (String address : addresses) {
					final String userJid = StringUtils
							.parseBareAddress(address);

					RosterEntry rosterEntry = roster.getEntry(userJid);
					if (rosterEntry != null) {
						try {
							Contact contact = new Contact(rosterEntry);
							Presence presence = roster.getPresence(userJid);
							contact.setOnline(presence.isAvailable());

							// The old contact is removed before the new one is stored, so for that
							// moment getContact returns null for this JID.
							Contact remove = contacts.remove(userJid);
							boolean hasAndroidExist = remove != null;

							if (hasAndroidExist) {
								Logger.i("entriesAdded called-> contact updated:"
										+ address);
							} else {
								Logger.i("entriesAdded called-> contact added:"
										+ address);
							}

							// A vCard is fetched only when neither the fresh contact nor the one
							// it replaces has one.
							if (!contact.hasVcard()
									&& !(remove != null && remove.hasVcard())) {
								Logger.i("load vcard->  " + contact.getUserJid());
								loadVcard(userJid, contact);
							}

							//第二个参数true 表示有新关注 
							contactDbHelper.updateWithoutRecentOrAdd(contact,true);

							// The database copy replaces the cache entry and is what listeners
							// receive.
							Contact e = contactDbHelper
									.query(userJid);
							contacts.put(userJid, e);

							fireRosterOnContactAdded(e);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void entriesUpdated(final Collection<String> addresses) {
		this.xmppClient.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				for (String address : addresses) {
					final String userJid = StringUtils
							.parseBareAddress(address);

					RosterEntry rosterEntry = roster.getEntry(userJid);
					if (rosterEntry != null) {
						try {
							Contact contact = new Contact(rosterEntry);
							Presence presence = roster.getPresence(userJid);
							contact.setOnline(presence.isAvailable());

							// remove is null when the JID was not cached; onContactUpdated then
							// gets null as the replaced contact.
							Contact remove = contacts.remove(userJid);
							boolean hasAndroidExist = remove != null;

							if (hasAndroidExist) {
								Logger.i("entriesUpdated called-> contact updated:"
										+ address);
							} else {
								Logger.i("entriesUpdated called-> contact added:"
										+ address);
							}

							contactDbHelper.updateWithoutRecentOrAdd(contact,true);

							Contact e = contactDbHelper
									.query(userJid);
							contacts.put(userJid, e);

							fireRosterOnContactUpdated(remove, e);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		// Runs on the calling thread, unlike the add and update callbacks; JIDs not in the cache
		// are ignored.
		for (String address : addresses) {
			Logger.i("contact deleted:" + address);

			final String userJID = StringUtils.parseBareAddress(address);
			Contact remove = contacts.remove(userJID);

			if (null != remove) {
				// Attention type 0 is written before listeners hear of it; here, unlike in
				// loadFriendShip, the contact also leaves the cache.
				remove.setAttentionType(0);
				contactDbHelper.updateWithoutRecentOrAdd(remove,true);
				fireRosterOnContactRemoved(remove);
			}
		}
	}

	@Override
	public void presenceChanged(Presence presence) {
		final String userJid = StringUtils.parseBareAddress(presence.getFrom());

		Contact contact = this.contacts.get(userJid);

		boolean isAvailable = presence.isAvailable();
		if (contact != null) {
			Logger.i("contact online changed:" + userJid + " isOnline?"+ isAvailable);
			// The cached object is changed in place and nothing is written to the database, so
			// online state lives only in memory.
			contact.setOnline(isAvailable);
			fireOnLineChangedListener(userJid, isAvailable);
		} else {
			Logger.i("error update online changed:" + userJid + " isOnline?"+ isAvailable);
		}
	}

	/**
	 * 
	 * 触发联系人在线情况变更事件
	 * 
	 */
	private void fireOnLineChangedListener(final String userJid, final boolean isOnline) {
		// Listeners get whatever the cache holds for the JID when the posted task runs, which may
		// differ from the contact updated in presenceChanged.
		xmppClient.getHandler().post(new Runnable() {

			@Override
			public void run() {
				for (OnLineChangedListener onlineChangedListener : onLineChangedListeners) {
					onlineChangedListener.onLineChanged(contacts.get(userJid),isOnline);
				}

			}
		});
	}

	/**
	 * 
	 * 触发有新联系人增加
	 * 
	 * 
	 * @param contact
	 * 
	 */
	private void fireRosterOnContactAdded(final Contact contact) {
		// Each fire method posts one task that loops over the listener set, so callbacks run
		// through the client's handler instead of on the thread that detected the change.
		xmppClient.getHandler().post(new Runnable() {

			@Override
			public void run() {
				for (RosterListener onlineChangedListener : rosterListeners) {
					onlineChangedListener.onContactAdded(contact);
				}
			}
		});
	}

	/**
	 * 
	 * 删除联系人
	 * 
	 * 
	 * @param contact
	 * 
	 */
	private void fireRosterOnContactRemoved(final Contact contact) {
		xmppClient.getHandler().post(new Runnable() {

			@Override
			public void run() {
				for (RosterListener onlineChangedListener : rosterListeners) {
					onlineChangedListener.onContactRemoved(contact);
				}
			}
		});

	}

	/**
	 * 
	 * 触发联系人更新
	 * 
	 * 
	 * @param timesOne
	 * @param timesTwo
	 * 
	 */
	private void fireRosterOnContactUpdated(final Contact timesOne,
			final Contact timesTwo) {
		xmppClient.getHandler().post(new Runnable() {

			@Override
			public void run() {
				for (RosterListener onlineChangedListener : rosterListeners) {
					onlineChangedListener.onContactUpdated(timesOne, timesTwo);
				}
			}
		});
	}

	/**
	 * 
	 * 触发联系人批量加载事件
	 * 
	 * 
	 * @param values
	 * 
	 */
	private void fireRosterOnContactLoaded(final Collection<Contact> values) {
		xmppClient.getHandler().post(new Runnable() {

			@Override
			public void run() {
				for (RosterListener onlineChangedListener : rosterListeners) {
					onlineChangedListener.onRosterLoaded(values);
				}
			}
		});
	}

	/**
	 * Returns the live values view of the cache, not a copy.
	 */
	public Collection<Contact> getContacts() {
		return this.contacts.values();
	}

	@Override
	public void onAuthenticated(XMPPConnection connection) {
		Logger.i("reload roster because user relogin");
		// 加载好友分组信息
		if (xmppClient.getConnection() != null) {
			// The listener moves from the old roster to the new connection's roster so callbacks
			// keep arriving after a relogin.
			org.jivesoftware.smack.Roster preRoster = xmppClient.getConnection().getRoster();
			if (preRoster != null) {

				if (this.roster != null) {
					this.roster.removeRosterListener(this);
				}

				this.roster = preRoster;

				this.roster.addRosterListener(this);

				// Wakes any LoadContactsThread waiting for authentication; this happens only when
				// both a connection and a roster were found.
				synchronized (contactLoadLock) {
					contactLoadLock.notifyAll();
				}
			}
		}
	}

	// Smack 3.2.1 的 RosterListener 没有 entriesLoaded
	public void entriesLoaded(Collection<RosterEntry> addresses) {
	}

}
