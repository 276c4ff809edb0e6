/*
 * Wraps one Smack XMPPConnection for the app. It registers packet parsers, connects and logs in on
 * background threads, feeds queued messages and IQs to a daemon sender thread, and tracks chat
 * sessions and rooms by JID. ConnectTask, LoginTask, ReconnectTask and the disconnect thread all
 * hold connectionLock, so only one of them changes the connection at a time. After a successful
 * login they post LOGIN_SUCCESS to a main-thread Handler, which resumes the sender and notifies
 * authenticated listeners. A failure in those threads starts a ReconnectionThread unless the
 * thread was interrupted, and task results reach callers on the Android main thread.
 */
package com.lanravio.momhelpers.xmpp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.xmpp.packet.JoinRoom;
import com.lanravio.momhelpers.xmpp.packet.LeaveRoom;
import com.lanravio.momhelpers.xmpp.packet.MemberRoomQuery;
import com.lanravio.momhelpers.xmpp.packet.Ping;
import com.lanravio.momhelpers.xmpp.packet.RegisterExtend;
import com.lanravio.momhelpers.xmpp.provider.ArticleExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.BsmmAuthExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.CashExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.FollowExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.MessageSenderExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.PostReplyExtensionProvider;
import com.lanravio.momhelpers.xmpp.provider.RegisterExtendProvider;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.PacketSendListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.provider.AdHocCommandDataProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.search.UserSearch;

public class XmppClient {

	/**
	 * The what code that the connect, login and reconnect threads send after logging in; the
	 * handler built in init acts only on this value.
	 */
	private static final int LOGIN_SUCCESS = 1;
	/**
	 * Created in init, replaced by the connection threads while they hold connectionLock, and set
	 * to null at the end of the disconnect thread, which is why most accessors check it for null
	 * first.
	 */
	private XMPPConnection connection;
	private Handler mainThreadHandler;
	private String host = Constants.XMPP_HOST;
	private int port = Constants.XMPP_PORT;
	/**
	 * Keyed by the roomName string the caller passed to a room operation. RoomOperationThread adds
	 * an entry only after its operation succeeds, and joinAvaiableRooms rejoins every entry after
	 * each connect.
	 */
	private ConcurrentHashMap<String, ChatRoom> chatRooms;
	/**
	 * Keyed by the full JID with resource that openChat builds, so a lookup must use that same
	 * form.
	 */
	private ConcurrentHashMap<String, ChatSession> chatSessions;
	/**
	 * Listener sets are copy-on-write, so main-thread loops can iterate while other threads add or
	 * remove, and adding the same listener twice keeps one copy.
	 */
	private CopyOnWriteArraySet<ConnectionResetListener> connectionResetListeners;
	private CopyOnWriteArraySet<ConnectionConnectedListener> connectionConnectedListeners;
	private CopyOnWriteArraySet<AuthenticatedListener> authenticatedListeners;
	private PersistentConnectionListener connectionListener;
	private String username;
	private String password;
	private RegisterTask registerTask;
	private LoginTask loginTask;
	private RoomOperationThread roomOperationThread;
	private KeepAliveThread keepAliveThread;
	private CopyOnWriteArraySet<MessageSendListener> messageSendListeners;
	private PacketSendTask messageSendTask;
	/**
	 * Outgoing packets with room for 5000. Producers drop the oldest entry when it is full, and
	 * PacketSendTask takes from the head and pushes a refused packet back onto the head.
	 */
	private LinkedBlockingDeque<Packet> queue;
	private NotificationManager notificationManager;
	private ConnectTask connectTask;
	private ReconnectTask reconnectTask;
	/**
	 * Set at the start of disconnect and cleared by the disconnect thread once the connection is
	 * closed and nulled. It is volatile so isDisconnecting sees the latest write from any thread.
	 */
	private volatile boolean disconnecting;
	/**
	 * Cached pool of daemon threads, used to leave and rejoin rooms off the caller's thread and
	 * exposed through getExecutor.
	 */
	private Executor executor;
	/**
	 * Turns a send result into a stored ChatMessage status. PacketSendTask calls it only for
	 * Message packets, so the casts inside hold.
	 */
	private PacketSendListener packetSendListener;

	/**
	 * Order matters: the providers, maps, queue and executor exist before init creates the
	 * connection and NotificationManager, and packetSendListener is ready before any sender thread
	 * can start.
	 */
	public XmppClient() {
		configure(ProviderManager.getInstance());
		chatRooms = new ConcurrentHashMap<String, ChatRoom>();
		chatSessions = new ConcurrentHashMap<String, ChatSession>();
		messageSendListeners = new CopyOnWriteArraySet<MessageSendListener>();
		queue = new LinkedBlockingDeque<Packet>(5000);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				// THEAD_CONTER is static, so thread numbers keep rising across client instances,
				// e.g. Xmpp-ChatRoom-1, then Xmpp-ChatRoom-2.
				Thread thread = new Thread(r, "Xmpp-ChatRoom-"
						+ THEAD_CONTER.incrementAndGet());
				// Daemon threads do not keep the process alive on their own.
				thread.setDaemon(true);
				return thread;
			}
		});
		// 10 seconds. RegisterTask and leaveRoomPersistently read it back as their limit for
		// waiting on a reply.
		SmackConfiguration.setPacketReplyTimeout(10 * 1000);
		packetSendListener = new PacketSendListener() {

			@Override
			public void onPacketSendSuccess(Packet packet) {
				Logger.i("packet send successful :" + packet.toXML());
				Message msg = (Message) packet;
				// Finds the stored row by packet ID, so a message is matched to its row only if it
				// was sent with the row's ID. On a miss the listeners are still called, with null.
				ChatMessage message = MessageDbHelper.DEFAULT_HELPER
						.query(msg.getPacketID());
				if (message != null) {
					message.setStatus(ChatMessage.Status.SENT);
					MessageDbHelper.DEFAULT_HELPER.update(message);
				} else {
					// Group chat messages may have no row, so a miss is logged as an error only
					// for other message types.
					if (msg.getType() != Message.Type.groupchat) {
						Logger.e("error,query message is null . message:"
								+ msg.toXML());
					}
				}
				// Runs even when message is null, so every MessageSendListener must accept a null
				// message.
				notifyMessageSendSuccessful(message);
			}

			@Override
			public void onPacketSendFailed(Packet packet) {
				Logger.i("packet send failed :" + packet.toXML());
				Message msg = (Message) packet;
				ChatMessage message = MessageDbHelper.DEFAULT_HELPER
						.query(msg.getPacketID());
				if (message != null) {
					message.setStatus(ChatMessage.Status.FAILED);
					MessageDbHelper.DEFAULT_HELPER.update(message);
				} else {
					if (msg.getType() != Message.Type.groupchat) {
						Logger.e("error,query message is null . message:"
								+ msg.toXML());
					}
				}
				notifyMessageSendFailed(message);
			}
		};
		init();
	}

	/**
	 * Registers parsers in the process-wide ProviderManager, keyed by element name and namespace.
	 * Smack uses them to turn incoming IQ children and packet extensions into typed objects; an
	 * element without a registered provider is not parsed into these types.
	 */
	private static void configure(ProviderManager pm) {

		 // A register reply in this namespace parses as a RegisterExtend, which is the only result
		 // type RegisterTask accepts as success.
		 pm.addIQProvider("query", "im:extend:register", new RegisterExtendProvider());
		
		pm.addIQProvider("ping", "urn:xmpp:ping", new Ping.Provider());
		
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new org.jivesoftware.smackx.provider.DiscoverItemsProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new org.jivesoftware.smackx.provider.DiscoverInfoProvider());
		pm.addIQProvider("query", "jabber:iq:private",new PrivateDataManager.PrivateDataIQProvider());
		pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());
		pm.addIQProvider("query","jabber:iq:privacy", new PrivacyProvider());
		pm.addIQProvider("offline","http://jabber.org/protocol/offline",new OfflineMessageRequest.Provider());
		pm.addExtensionProvider("offline","http://jabber.org/protocol/offline",new OfflineMessageInfo.Provider());
		pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams",new BytestreamsProvider());
		pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new OpenIQProvider());
		pm.addIQProvider("close", "http://jabber.org/protocol/ibb",new CloseIQProvider());
		pm.addExtensionProvider("data","http://jabber.org/protocol/ibb", new DataPacketProvider());
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());
		pm.addIQProvider("command","http://jabber.org/protocol/commands",new AdHocCommandDataProvider());
		// One provider instance serves all five chat-state element names.
		ChatStateExtension.Provider chatState = new ChatStateExtension.Provider();
        pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", chatState);
        pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", chatState);
        pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", chatState);
        pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", chatState);
        pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", chatState);
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user",
                new MUCUserProvider());
        pm.addExtensionProvider("usr", "usr:info",new MessageSenderExtensionProvider());
        
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                new MUCAdminProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                new MUCOwnerProvider());
        
        // LeaveRoom replies parsed here are what leaveRoomPersistently's type filter collects.
        pm.addIQProvider("query", "join:room", new JoinRoom.Provider());
        pm.addIQProvider("query", "leave:room", new LeaveRoom.Provider());
        pm.addIQProvider("query", "query:mem:rooms", new MemberRoomQuery.Provider());
        
        
        // These five extensions share the element name query, so the namespace alone picks the
        // provider.
        pm.addExtensionProvider("query", "baby:attention", new FollowExtensionProvider());
        pm.addExtensionProvider("query", "baby:post_to", new PostReplyExtensionProvider());
        pm.addExtensionProvider("query", "baby:article", new ArticleExtensionProvider());
        pm.addExtensionProvider("query", "baby:bsmm", new BsmmAuthExtensionProvider());
        pm.addExtensionProvider("query", "baby:atm", new CashExtensionProvider());
	}

	/**
	 * Numbers the executor's threads; see the ThreadFactory in the constructor.
	 */
	private static final AtomicInteger THEAD_CONTER = new AtomicInteger(0);
	/**
	 * Held for the whole run of ConnectTask, LoginTask and ReconnectTask and by the disconnect
	 * thread while it closes, so connection is never swapped or closed by two of them at once.
	 */
	private Lock connectionLock = new ReentrantLock();
	/**
	 * Monitor that PacketSendTask waits on while not authenticated and that resumeSendMessageTask
	 * notifies after login.
	 */
	private Object messageLock = new Object();

	/**
	 * Called from the constructor. It builds the main-thread handler, fresh listener sets and a
	 * new, not yet connected connection.
	 */
	@SuppressLint("HandlerLeak")
	public void init() {
		mainThreadHandler = new Handler(Looper.getMainLooper(),
				new Handler.Callback() {
					@Override
					public boolean handleMessage(android.os.Message msg) {
						if (msg.what == LOGIN_SUCCESS) {
							// Rechecks authentication because the message is handled later on the
							// main thread, and the connection may have dropped in between.
							if (isAuthenticated()) {
								Logger.i("xmpp login successfuly");
								// The sender is resumed only while credentials are stored;
								// loginOut clears them.
								if(accountExist()){
									resumeSendMessageTask();
									addMessageSendListener();
								}
								notifyAuthenticated(connection);
							}
						}
						// Returning false passes the message on to Handler.handleMessage, which
						// does nothing by default.
						return false;
					}
				});
		connectionResetListeners = new CopyOnWriteArraySet<ConnectionResetListener>();
		connectionConnectedListeners = new CopyOnWriteArraySet<ConnectionConnectedListener>();
		authenticatedListeners = new CopyOnWriteArraySet<AuthenticatedListener>();
		connectionListener = new PersistentConnectionListener(this);
		connection = createXmppConnection(); // before the NotificationManager: it listens from the start (messages kept for an offline user come right after login)
		notificationManager = new NotificationManager(this);
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	/**
	 * Posts the failure to the main thread. A null handler is skipped, so callers may pass null.
	 */
	void notifyTaskFailedOnMainThread(final XmppTaskHandler<?> taskHandler,
			final Exception e) {
		if (taskHandler != null) {
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					taskHandler.onTaskFailed(e);
				}
			});
		}
	}

	/**
	 * Takes a raw handler so any data object can be passed, which is why the call is unchecked.
	 */
	@SuppressWarnings("unchecked")
	void notifyTaskSuccessOnMainThread(final XmppTaskHandler taskHandler,
			final Object data) {
		if (taskHandler != null) {
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					taskHandler.onTaskSuccessed(data);
				}
			});
		}
	}

	/**
	 * Does nothing when already authenticated. If the server did not answer while the socket is
	 * still up, it reconnects once and retries; a second failure, or any other error, goes to the
	 * calling thread's catch block.
	 */
	protected void login(XMPPConnection connection, String username,
			String password) throws XMPPException {
		try {
			if (!connection.isAuthenticated()) {
				connection.login(username, password);
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			if (ifNoResponseFromServer(e)) {
				connection.disconnect();
				connection.connect();
				connection.login(username, password);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Matches this exact message text only; any other text takes the rethrow path in login. It
	 * reads the connection field, which is the object every shown caller passes in.
	 */
	private boolean ifNoResponseFromServer(XMPPException e) {
		return connection.isConnected()
				&& "No response from the server.".equals(e.getMessage());
	}

	/**
	 * Only one RegisterTask runs at a time. A second call while one is alive fails at once on the
	 * caller's thread, so listener must not be null on that path.
	 */
	public void register(String username, String password,XmppTaskHandler<Packet> listener) {
		if (registerTask != null && registerTask.isAlive()) {
			listener.onTaskFailed(new IllegalStateException("Same task already running."));
		} else {
			registerTask = new RegisterTask(username,password, listener);
			registerTask.start();
		}
	}
	
	/**
	 * Stores the credentials before anything else, so automatic logins and reconnects use them
	 * even if this attempt fails. Matching credentials on an authenticated connection report
	 * success at once on the caller's thread. Otherwise a LoginTask starts unless one is already
	 * alive.
	 */
	public void login(String username, String password,XmppTaskHandler<Packet> listener) {
		// A null username or password throws NullPointerException here.
		boolean userEqual = username.equals(this.username) && password.equals(this.password);
		this.username = username;
		this.password = password;
		// Once isConnected() is true the bracket reduces to isAuthenticated(), so the shortcut
		// needs same credentials, connected and authenticated.
		if(userEqual && connection!=null && connection.isConnected() && (!connection.isConnected() || connection.isAuthenticated())){
			Logger.i("Already logged in server.");
			if(listener!=null){
				listener.onTaskSuccessed(null);
			}
		}else{
			if (loginTask != null && loginTask.isAlive()) {
				if(listener!=null){
					listener.onTaskFailed(new IllegalStateException("Same task already running."));
				}
			} else {
				loginTask = new LoginTask(username,password, listener);
				// relogin makes LoginTask drop the current session first, so a different account
				// takes effect.
				loginTask.setRelogin(true);
				loginTask.start();
			}
		}
	}

	/**
	 * Uses the stored credentials and passes no handler. With none stored it only logs, and the
	 * password is masked in that log.
	 */
	public void loginAutomatically() {
		if(accountExist()){
			login(username, password, null);
		}else{
			Logger.e("error occur when auto login username="+username+",password="+(password == null ? "null" : "***"));
		}
	}

	private boolean accountExist() {
		return username!=null && password!=null;
	}

	/**
	 * Listeners run on the main thread. The set is read when the Runnable runs, not when it is
	 * posted.
	 */
	private void notifyMessageSendSuccessful(final ChatMessage message) {
		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				for (MessageSendListener listener : messageSendListeners) {
					listener.onMessageSendSuccessful(message);
				}
			}
		});
	}

	private void notifyMessageSendFailed(final ChatMessage message) {
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				for (MessageSendListener listener : messageSendListeners) {
					listener.onMessageSendFailed(message);
				}
			}
		});
	}

	private void addMessageSendListener() {
		// Smack 3.2.1 has no send-result listener: PacketSendTask tells packetSendListener
	}

	public void addMessagewSendListener(MessageSendListener listener) {
		messageSendListeners.add(listener);
	}

	public void removeMessageSendListner(MessageSendListener listener) {
		messageSendListeners.remove(listener);
	}

	/**
	 * Called only from the LOGIN_SUCCESS handler, so it runs on the main thread. A live sender is
	 * woken from its wait on messageLock; otherwise a new daemon sender starts.
	 */
	private void resumeSendMessageTask() {
		if (messageSendTask != null && messageSendTask.isAlive()) {
			synchronized (messageLock) {
				Logger.i("resume message send task message because connection is reconnected");
				messageLock.notifyAll();
			}
		} else {
			messageSendTask = new PacketSendTask();
			messageSendTask.setDaemon(true);
			messageSendTask.start();
		}
	}

	/**
	 * Never blocks. When all 5000 slots are full it removes the head and offers again, so the
	 * oldest queued packet is lost and the new one goes to the tail. Sending happens later, once
	 * PacketSendTask runs on an authenticated connection.
	 */
	public void sendMessage(Message message) {
		while(!queue.offer(message)){
			queue.remove();
		}
	}

	/**
	 * Same queue and overflow rule as sendMessage. PacketSendTask reports results only for Message
	 * packets, so IQs sent this way get no send callback.
	 */
	public void sendIq(IQ iq) {
		while(!queue.offer(iq)){
			queue.remove();
		}
	}
	
	/**
	 * Tests only packets still waiting in the queue, using the queue's equality check; a packet
	 * already taken by the sender is not found.
	 */
	public boolean contaionsInMessageQueue(Message message) {
		return queue.contains(message);
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	/**
	 * Normalizes participant to a full JID with resource, so different spellings of one user map
	 * to one session. It creates a PersistenceChatSession the first time and returns the cached
	 * one until closeChat or loginOut removes it.
	 */
	public ChatSession openChat(String participant) {
		String s = complateUserJid(participant,true);
		ChatSession chatSession;
		if (!chatSessions.containsKey(s)) {
			chatSession = new PersistenceChatSession(this, s);
			chatSessions.put(s, chatSession);
		} else {
			chatSession = getExistChat(s);
		}
		return chatSession;
	}

	String complateUserJid(String userJid,boolean addResouce) {
		return Utils.complateUserJid(userJid,addResouce);
	}

	/**
	 * Looks up by the exact key. openChat stores completed JIDs with resource, so a bare name
	 * finds nothing.
	 */
	public ChatSession getExistChat(String participant) {
		return chatSessions.get(participant);
	}

	/**
	 * Detaches the session's message listener before removing it from the map.
	 */
	void closeChat(ChatSession chatSession) {
		chatSession.removeMessageListener();
		ChatSession session = chatSessions.remove(chatSession.getParticipant());
	}

	/**
	 * Smack's own reconnection is turned off because ConnectTask, ReconnectTask and the
	 * ReconnectionThread handle reconnecting. TLS is used when the server offers it, and SASL is
	 * used for login.
	 */
	private XMPPConnection createXmppConnection() {
		Logger.e("create new xmpp connection...");
		ConnectionConfiguration configuration = new ConnectionConfiguration(
				host, port);
		configuration.setReconnectionAllowed(false);
		configuration.setSASLAuthenticationEnabled(true);
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		XMPPConnection connection = new XMPPConnection(configuration);
		return connection;
	}

	/**
	 * Only removes the map entry keyed by the room's name; nothing is sent to the server here.
	 */
	void leaveRoom(ChatRoom chatRoom) {
		Logger.i("chat rooms :" + chatRooms.size());
		chatRooms.remove(chatRoom.getRoomName());
		Logger.i("chat rooms :" + chatRooms.size());
	}
	
	/**
	 * When not authenticated it fails through the handler on the main thread. Otherwise it leaves
	 * the local room first, ignoring any error, then on the executor sends a LeaveRoom IQ. Success
	 * needs a LeaveRoom reply, within the reply timeout, whose name equals roomJid.
	 */
	public void leaveRoomPersistently(final String roomJid,final XmppTaskHandler<Void> taskHandler) {
		if(!isAuthenticated()){
			notifyTaskFailedOnMainThread(taskHandler, new IllegalStateException("Not connected to server."));
		}else{
			try {
				// chatRooms is keyed by the name given to the join calls, so the local leave
				// happens only if roomJid is in that same form.
				if(chatRooms.containsKey(roomJid)){
					chatRooms.get(roomJid).leave();
				}
			} catch (Exception e1) {
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						LeaveRoom leaveRoom = new LeaveRoom();
						leaveRoom.setName(roomJid);
						connection.sendPacket(leaveRoom);
						// Filters by packet type alone; the name check below decides whether the
						// reply belongs to this request.
						PacketCollector packetCollector = connection.createPacketCollector(new PacketTypeFilter(LeaveRoom.class));
						LeaveRoom result = (LeaveRoom) packetCollector.nextResult(SmackConfiguration.getPacketReplyTimeout());
						// Stops the collector so it no longer gathers packets once a reply or the
						// timeout is reached.
						packetCollector.cancel();
						if(result != null && roomJid.equals(result.getName())){
							notifyTaskSuccessOnMainThread(taskHandler, null);
						}else{
							notifyTaskFailedOnMainThread(taskHandler, new XMPPException("No response or error response from server."));
						}
					} catch (Exception e) {
						notifyTaskFailedOnMainThread(taskHandler, e);
					} 
				}
			});
		}
	}

	public String complateRoomJid(String roomName) {
		return roomName != null && !roomName.contains("@") ? roomName + "@conference."+getServiceName() : roomName;
	}

	/**
	 * A room that is already joined or created is returned at once on the caller's thread; a room
	 * in any other state is left first. Join, visit, manager and create share roomOperationThread,
	 * so only one room operation runs at a time. Errors here reach roomHandler directly on the
	 * caller's thread.
	 */
	public void joinRoom(String nickname, String roomName,
			XmppTaskHandler<ChatRoom> roomHandler) {
		try {
			ChatRoom existRoom = chatRooms.get(roomName);
			if(existRoom!=null){
				if(existRoom.isJoined() || existRoom.isCreated()){
					roomHandler.onTaskSuccessed(existRoom);
					return;
				}else{
					existRoom.leave();
				}
			}
			if (roomOperationThread == null || !roomOperationThread.isAlive()) {
				roomOperationThread = new RoomOperationThread(nickname,
						roomName, null, RoomOperationThread.OP_JOIN,
						roomHandler);
				roomOperationThread.start();
			} else {
				roomHandler.onTaskFailed(new IllegalStateException("Same task already running."));
			}
		} catch (Exception e) {
			roomHandler.onTaskFailed(e);
		}
	}
	
	/**
	 * Same flow as joinRoom, but an existing room counts only if isVisited is true. OP_VISIT joins
	 * without the persistent save.
	 */
	public void visitRoom(String nickname, String roomName,
			XmppTaskHandler<ChatRoom> roomHandler) {
		try {
			ChatRoom existRoom = chatRooms.get(roomName);
			if(existRoom!=null){
				if(existRoom.isVisited()){
					roomHandler.onTaskSuccessed(existRoom);
					return;
				}else{
					existRoom.leave();
				}
			}
			if (roomOperationThread == null || !roomOperationThread.isAlive()) {
				roomOperationThread = new RoomOperationThread(nickname,
						roomName, null, RoomOperationThread.OP_VISIT,
						roomHandler);
				roomOperationThread.start();
			} else {
				roomHandler.onTaskFailed(new IllegalStateException("Same task already running."));
			}
		} catch (Exception e) {
			roomHandler.onTaskFailed(e);
		}
	}
	
	/**
	 * Same flow as joinRoom, but an existing room counts only if isManagered is true. The thread
	 * then calls ChatRoom.manager instead of join.
	 */
	public void managerRoom(String nickname, String roomName,
			XmppTaskHandler<ChatRoom> roomHandler) {
		try {
			ChatRoom existRoom = chatRooms.get(roomName);
			if(existRoom!=null){
				if(existRoom.isManagered()){
					roomHandler.onTaskSuccessed(existRoom);
					return;
				}else{
					existRoom.leave();
				}
			}
			if (roomOperationThread == null || !roomOperationThread.isAlive()) {
				roomOperationThread = new RoomOperationThread(nickname,
						roomName, null, RoomOperationThread.OP_MANAGER,
						roomHandler);
				roomOperationThread.start();
			} else {
				roomHandler.onTaskFailed(new IllegalStateException("Same task already running."));
			}
		} catch (Exception e) {
			roomHandler.onTaskFailed(e);
		}
	}

	/**
	 * Does not look at rooms already in the map. A busy room thread is reported through the main
	 * thread, not on the caller's thread.
	 */
	public void createRoom(String nickname, String roomName,
			String roomDescription, XmppTaskHandler<ChatRoom> roomHandler) {
		if (roomOperationThread == null || !roomOperationThread.isAlive()) {
			roomOperationThread = new RoomOperationThread(nickname, roomName,
					roomDescription, RoomOperationThread.OP_CREATE, roomHandler);
			roomOperationThread.start();
		} else {
			notifyTaskFailedOnMainThread(roomHandler, new IllegalStateException("Same task already running."));
		}
	}

	public ChatRoom getChatRoom(String roomJid) {
		return chatRooms.get(roomJid);
	}

	/**
	 * Returns the live values view of the map, not a copy, so later joins and leaves show through
	 * it.
	 */
	public Collection<ChatRoom> getChatRooms() {
		return chatRooms.values();
	}

	/**
	 * Reset listeners receive the new connection on the main thread. All rooms are then left on
	 * the calling thread; ReconnectTask's later notifyConnctionConnected rejoins them on the
	 * executor.
	 */
	private void notifyConnectionReseted(final XMPPConnection connection) {
		if(connection!=null){
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					for (ConnectionResetListener listener : connectionResetListeners) {
						listener.onConnectionReset(connection);
					}
				}
			});
		}
		leaveRooms();
	}


	/**
	 * Iterates the live map values, which ConcurrentHashMap allows even if entries are removed
	 * during the loop.
	 */
	private void leaveRooms() {
		for (ChatRoom chatRoom : chatRooms.values()) {
			chatRoom.leave();
		}
	}

	private void notifyAuthenticated(final XMPPConnection connection) {
		if(connection!=null){
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					for (AuthenticatedListener listener : authenticatedListeners) {
						listener.onAuthenticated(connection);
					}
				}
			});
		}
	}

	/**
	 * Each connection thread calls this right after connect. On the main thread it starts the
	 * keep-alive thread if none is alive, then attaches the persistent connection listener and
	 * NotificationManager to this connection before telling connected listeners. On the calling
	 * thread it starts rejoining known rooms and registers an invitation listener.
	 */
	private void notifyConnctionConnected(final XMPPConnection connection) {
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(keepAliveThread==null || !keepAliveThread.isAlive()){
					keepAliveThread = new KeepAliveThread(XmppClient.this);
					keepAliveThread.start();
				}
				try {
					connection.addConnectionListener(connectionListener);
					// A null filter makes NotificationManager receive every incoming packet.
					connection.addPacketListener(notificationManager, null);
					for (ConnectionConnectedListener listener : connectionConnectedListeners) {
						listener.onConnectionConnected(connection);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Read on the calling thread, before the posted Runnable has run.
		if(isConnected()){
			joinAvaiableRooms();
		}
		try {
			MultiUserChat.addInvitationListener(connection,
					new InvitationListener() {
						@Override
						public void invitationReceived(Connection conn,
								String room, String inviter, String reason,
								String password, Message message) {
							Logger.i("收到群聊邀请");
							try {
								RoomUtils.findRoomById(connection, room);
							} catch (XMPPException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejoins rooms one after another on a single executor thread; a failed room is printed and
	 * the loop moves on to the next.
	 */
	private void joinAvaiableRooms() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (ChatRoom room : chatRooms.values()) {
					try {
						room.join();
					} catch (XMPPException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Delegates to the current connection, which throws NullPointerException if it was nulled by
	 * disconnect.
	 */
	void addPacketListener(PacketListener packetListener,
			PacketFilter packetFilter) {
		connection.addPacketListener(packetListener, packetFilter);
	}

	void addConnectionListener(ConnectionListener connectionListener) {
		connection.addConnectionListener(connectionListener);
	}

	/**
	 * May return null after disconnect has finished.
	 */
	XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Starts a ConnectTask only when not connected and no connect or login thread is alive;
	 * otherwise the call does nothing.
	 */
	public void connect() {
		if ((connection == null || !connection.isConnected())
				&& !isLoginTaskAlive()
				&& (connectTask == null || !connectTask.isAlive())) {
			connectTask = new ConnectTask();
			connectTask.start();
		}
	}

	/**
	 * Interrupts the connect and login threads and starts a ReconnectTask unless one is alive.
	 * ReconnectTask blocks on connectionLock until an interrupted thread releases it, and a task
	 * that has not begun returns at its isInterrupted check.
	 */
	public void reconnect() {
		if (isConnectTaskAlive())
			connectTask.interrupt();
		if (isLoginTaskAlive())
			loginTask.interrupt();
		if (reconnectTask == null || !reconnectTask.isAlive()) {
			reconnectTask = new ReconnectTask(true);
			reconnectTask.start();
		}
	}

	public boolean isDisconnecting() {
		return disconnecting;
	}

	/**
	 * Interrupts every worker thread, then, if connected, closes the connection on a separate
	 * thread so the caller does not block. That thread waits for the connect, login and reconnect
	 * threads to finish before taking connectionLock.
	 */
	public void disconnect() {
		disconnecting = true;
		if (isConnectTaskAlive())
			connectTask.interrupt();
		if (isLoginTaskAlive())
			loginTask.interrupt();
		if (isReconnectTaskAlive())
			reconnectTask.interrupt();
		if(isKeepAliveThreadAlive()){
			keepAliveThread.interrupt();
		}
		if(isReconnectThreadAlive()){
			reconnectionThread.interrupt();
		}
		if (connection != null && connection.isConnected()) {
			Thread disconnectTask = new Thread() {
				public void run() {
					super.run();
					if (isConnectTaskAlive()) {
						try {
							Logger.e("connectTask join now. ");
							connectTask.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (isLoginTaskAlive()) {
						Logger.e("loginTask join now. ");
						try {
							loginTask.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (isReconnectTaskAlive()) {
						Logger.e("reconnectTask join now. ");
						try {
							reconnectTask.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Logger.e("all threads stopped,close connection now. ");
					connectionLock.lock();
					try {
						// Repeats because a disconnect attempt can throw; it stops only once the
						// connection reports it is closed.
						while (connection.isConnected()) {
							try{
								connection.disconnect();
							}catch (Exception e) {
							}
						}
						// After this, ConnectTask and LoginTask create a fresh connection because
						// they check for null, while ReconnectTask returns early.
						connection = null;
						Logger.e("disconnect successfully. ");
						disconnecting = false;
					} catch (Exception e) {
					} finally {
						connectionLock.unlock();
					}
				};
			};
			disconnectTask.start();
		}
	}

	private boolean isReconnectThreadAlive() {
		return reconnectionThread != null && reconnectionThread.isAlive();
	}

	private boolean isKeepAliveThreadAlive() {
		return keepAliveThread != null && keepAliveThread.isAlive();
	}

	/**
	 * The three task checks below also log the thread state each time they are called.
	 */
	private boolean isReconnectTaskAlive() {
		if (reconnectTask != null) {
			Logger.i(" is reconnectTask alive?"
					+ reconnectTask.isAlive());
		}
		return reconnectTask != null && reconnectTask.isAlive();
	}

	private boolean isLoginTaskAlive() {
		if (loginTask != null) {
			Logger.i(" is loginTask alive?"
					+ loginTask.isAlive());
		}
		return loginTask != null && loginTask.isAlive();
	}

	private boolean isConnectTaskAlive() {
		if (connectTask != null) {
			Logger.i(" is connectTask alive?"
					+ connectTask.isAlive());
		}
		return connectTask != null && connectTask.isAlive();
	}

	/**
	 * Order: the disconnect starts, credentials are cleared so the LOGIN_SUCCESS handler and
	 * loginAutomatically skip them, the sender thread is interrupted, sessions are closed and
	 * rooms left, then the maps and the pending queue are emptied, so unsent packets are
	 * discarded.
	 */
	public void loginOut() {
		disconnect();
		username=null;
		password=null;
		if (messageSendTask != null && messageSendTask.isAlive()) {
			messageSendTask.interrupt();
			messageSendTask = null;
		}
		Collection<ChatSession> chatSessions = this.chatSessions.values();
		for (ChatSession chatSession : chatSessions) {
			chatSession.close();
		}
		// Clearing the values view removes every mapping from the map itself.
		chatSessions.clear();
		Collection<ChatRoom> chatRooms = this.chatRooms.values();
		leaveRooms();
		chatRooms.clear();
		queue.clear();
	}

	/**
	 * Connects if needed, then logs in only when credentials are stored; without them it stops
	 * after connecting and posts nothing. Any failure, unless the thread was interrupted, hands
	 * over to the ReconnectionThread.
	 */
	private class ConnectTask extends Thread {

		@Override
		public void run() {
			connectionLock.lock();
			try {
				if(isConnected() || isInterrupted())return;
				if (connection == null) {
					connection = createXmppConnection();
				}
				if (!connection.isConnected()) {
					connection.connect();
					// Connected listeners are notified before the login attempt below.
					notifyConnctionConnected(connection);
				}
				if (!connection.isAuthenticated()) {
					if(accountExist()){
					login(connection, username, password);
					mainThreadHandler.obtainMessage(LOGIN_SUCCESS)
							.sendToTarget();
					}
				} else {
					mainThreadHandler.obtainMessage(LOGIN_SUCCESS)
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!isInterrupted())
					startReconnectionThread();
			} finally {
				connectionLock.unlock();
			}
		}
	}

	/**
	 * Holds the credentials and result handler shared by LoginTask and RegisterTask; these fields
	 * shadow the client's own username and password inside the subclasses.
	 */
	private class AuthThread extends Thread {
		protected String username;
		protected String password;
		protected XmppTaskHandler<Packet> taskResultListener;

		public AuthThread(String username,String password, XmppTaskHandler<Packet> taskResultListener) {
			this.username = username;
			this.password = password;
			this.taskResultListener = taskResultListener;
		}
	}

	private class LoginTask extends AuthThread {

		private boolean relogin = false;

		public LoginTask(String username,String password, XmppTaskHandler<Packet> taskResultListener) {
			super(username,password, taskResultListener);
		}

		public void setRelogin(boolean relogin) {
			this.relogin = relogin;
		}

		@Override
		public void run() {
			connectionLock.lock();
			try {
				// Lets reconnect or disconnect cancel a login that was still waiting for
				// connectionLock.
				if(isInterrupted())return;
				if (connection == null) {
					connection = createXmppConnection();
				}
				if (relogin) {
					if (connection.isAuthenticated()) {
						connection.disconnect();
					}
					connection.disconnect(); // 3.2.1: forgets the last login, as cancleAutoAuthenticated did
				}
				if (!connection.isConnected()) {
					connection.connect();
					notifyConnctionConnected(connection);
				}
				// Logs in with the credentials given to this task, with no accountExist check,
				// since they came straight from the call.
				login(connection, username, password);
				// Both messages go through mainThreadHandler in order, so the LOGIN_SUCCESS
				// handling runs before the task's success callback.
				mainThreadHandler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
				notifyTaskSuccessOnMainThread(taskResultListener, null);
				Logger.i("xmpp login successfully.");
			} catch (Exception e) {
				Logger.i("xmpp login failed.");
				e.printStackTrace();
				// On failure the ReconnectionThread starts and the caller's handler also receives
				// the error.
				if (!isInterrupted())
					startReconnectionThread();
				notifyTaskFailedOnMainThread(taskResultListener, e);
			} finally {
				connectionLock.unlock();
			}
		}
	}

	/**
	 * Registers an account over its own connection with SASL off, apart from the main connection
	 * and its lock. Success needs a RegisterExtend: either the server reply parsed by
	 * RegisterExtendProvider, or one built here from a 409 conflict error.
	 */
	public class RegisterTask extends AuthThread {

		public RegisterTask(String username,String password,
				XmppTaskHandler<Packet> taskResultListener) {
			super(username,password, taskResultListener);
			setDaemon(true);
		}

		@Override
		public void run() {
			// Thread.run without a Runnable does nothing, so this call has no effect.
			super.run();
			try {
				ConnectionConfiguration configuration = new ConnectionConfiguration(
						host, port);
				configuration.setSASLAuthenticationEnabled(false);
				XMPPConnection regiesterConnection = new XMPPConnection(
						configuration);
				regiesterConnection.connect();
				Registration reg = new Registration();
				reg.setType(IQ.Type.SET);
				reg.setTo(regiesterConnection.getServiceName());
				reg.setAttributes(new java.util.HashMap<String, String>()); // 3.2.1 has no addAttribute
				reg.getAttributes().put("username", username);
				reg.getAttributes().put("password", password);
				// Matches the reply by this request's packet ID and IQ type. The collector is
				// created before sending, so a fast reply is not missed.
				PacketFilter filter = new AndFilter(new PacketIDFilter(reg
						.getPacketID()), new PacketTypeFilter(IQ.class));
				PacketCollector collector = regiesterConnection
						.createPacketCollector(filter);
				Logger.i("req:"+reg.getPacketID());
				regiesterConnection.sendPacket(reg);
					IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
					collector.cancel();
					if (result == null) {
						throw new XMPPException("No response from server.");
					} else if (result.getType() == IQ.Type.ERROR) {
						// A 409 in the error text marks a conflict. The reply's username, union_id
						// and is_up attributes go into a RegisterExtend, with userId set to the
						// requested username. An is_up of 1 sets complate to true, any other
						// non-null value sets false, and null leaves it unset.
						if(result.getError().toString().contains("409")){
							Registration registration = (Registration) result;
							String user = (String) registration.getAttributes().get("username");
							String unionId = (String) registration.getAttributes().get("union_id");
							String isUp = (String) registration.getAttributes().get("is_up");
							RegisterExtend extend = new RegisterExtend();
							extend.setFrom(registration.getFrom());
							extend.setTo(registration.getTo());
							extend.setConflict(true);
							extend.setUsername(user);
							extend.setUserId(username);
							extend.setUnion_id(unionId);
							if(isUp!=null){extend.setComplate("1".equals(isUp));};
							result = extend;
						}else{
							throw new XMPPException(result.getError());
						}
					}
					// Any other result type fails the task, including a plain Registration reply.
					if (!(result instanceof RegisterExtend)) {
						Logger.i(" result:"+result.toXML());
						throw new XMPPException("result type is not correct!");
					}
					notifyTaskSuccessOnMainThread(taskResultListener, result);
					regiesterConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				notifyTaskFailedOnMainThread(taskResultListener, e);
			}
		}

	}

	/**
	 * Runs one room operation off the caller's thread. The room enters chatRooms only after its
	 * operation succeeds, and the result goes to roomHandler on the main thread.
	 */
	private class RoomOperationThread extends Thread {

		/**
		 * Operation codes that the room request methods pass in. Any code other than create or
		 * manager takes the join path.
		 */
		public static final int OP_JOIN = 0;
		public static final int OP_CREATE = 1;
		public static final int OP_VISIT = 2;
		public static final int OP_MANAGER = 3;
		private String nickname;
		private String roomName;
		private String roomDescription;
		private XmppTaskHandler<ChatRoom> roomHandler;
		private int operationType;

		public RoomOperationThread(String nickname, String roomName,
				String roomDescription, int operationType,
				XmppTaskHandler<ChatRoom> roomHandler) {
			this.nickname = nickname;
			this.roomName = roomName;
			this.roomDescription = roomDescription;
			this.operationType = operationType;
			this.roomHandler = roomHandler;
		}

		@Override
		public void run() {
			// Checked when the thread runs, not when the request was made.
			if (!isAuthenticated()) {
				notifyTaskFailedOnMainThread(roomHandler,
						new IllegalStateException("user not login"));
			} else {
				ChatRoom chatRoom = new ChatRoom(XmppClient.this, nickname,
						roomName);
				if (operationType == OP_CREATE) {
					try {
						chatRoom.create(roomDescription);
						chatRooms.put(roomName, chatRoom);
						notifyTaskSuccessOnMainThread(roomHandler, chatRoom);
					} catch (Exception e) {
						e.printStackTrace();
						notifyTaskFailedOnMainThread(roomHandler, e);
					}
				} else if(operationType == OP_MANAGER){
					try {
						chatRoom.manager();
						chatRooms.put(roomName, chatRoom);
						notifyTaskSuccessOnMainThread(roomHandler, chatRoom);
					} catch (XMPPException e) {
						notifyTaskFailedOnMainThread(roomHandler, e);
						e.printStackTrace();
					}
				}else {
					try {
						chatRoom.join();
						// OP_JOIN also saves the room persistently. A failed save is printed but
						// does not fail the join.
						if(operationType != OP_VISIT){
							try {
								chatRoom.joinedPersistently(roomName);
							} catch (Exception e) {
								// 持久化保存房间属性失败
								e.printStackTrace();
							}
						}
						chatRooms.put(roomName, chatRoom);
						notifyTaskSuccessOnMainThread(roomHandler, chatRoom);
					} catch (Exception e) {
						notifyTaskFailedOnMainThread(roomHandler, e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sole consumer of the queue. While not authenticated it waits on messageLock until
	 * resumeSendMessageTask notifies it, then blocks in take for the next packet. An
	 * IllegalStateException from sendPacket puts the packet back and loops, which pauses the
	 * thread again; any other runtime error reports a Message as failed and drops it.
	 */
	class PacketSendTask extends Thread {

		@Override
		public void run() {
			while (!isInterrupted()) {
				// Checked once per loop pass, so a drop after this point is handled by the
				// IllegalStateException path below.
				if (!isConnected() || !isAuthenticated()) {
					synchronized (messageLock) {
						Logger.i(" message send task is paused because connection not authenticated");
						try {
							messageLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							// the interrupt flag is cleared when the exception is thrown
							break;
						}
					}
				}
				try {
					Packet packet = queue.take();
					try {
						connection.sendPacket(packet);
					} catch (IllegalStateException e) {
						Logger.e("send failed because not connected to server...");
						// Going back to the head keeps this packet first in line for the next
						// attempt.
						queue.offerFirst(packet);
						continue;
					} catch (RuntimeException e) {
						if (packet instanceof Message) packetSendListener.onPacketSendFailed(packet);
						throw e;
					}
					if (packet instanceof Message) packetSendListener.onPacketSendSuccess(packet);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt, as from loginOut, while blocked in take ends the thread.
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Replaces a live connection with a new one and closes the old one on a side thread after
	 * removing the persistent listener, so that listener no longer hears from the old connection.
	 * If not connected, it reconnects the existing object. It then notifies connected listeners
	 * and logs in when credentials exist, and returns at once when connection is null.
	 */
	private class ReconnectTask extends Thread {

		public ReconnectTask(boolean reconnect) {
			// Maximum priority makes this thread the preferred one when it competes with other
			// threads.
			setPriority(MAX_PRIORITY);
		}

		@Override
		public void run() {
			connectionLock.lock();
			try {
				if(connection==null || isInterrupted()) return;
				if (isConnected()) {
					final XMPPConnection deprecatedConnection = connection;
					connection = createXmppConnection();
					Thread closeConnectionThread = new Thread() {
						public void run() {
							try {
								deprecatedConnection
										.removeConnectionListener(connectionListener);
								deprecatedConnection.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					};
					closeConnectionThread.start();
					connection.connect();
					Logger.e("--------------------------connection reseted--------------------------");
					// Leaves all rooms; notifyConnctionConnected below then rejoins them on the
					// new connection.
					notifyConnectionReseted(connection);
				} else {
					if (!connection.isConnected())
						connection.connect();
				}
				notifyConnctionConnected(connection);
				if (!connection.isAuthenticated()) {
					if (accountExist()) {
						login(connection, username, password);
						mainThreadHandler.obtainMessage(LOGIN_SUCCESS)
								.sendToTarget();
					}
				} else {
					mainThreadHandler.obtainMessage(LOGIN_SUCCESS)
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!isInterrupted())
					startReconnectionThread();
			} finally {
				connectionLock.unlock();
			}
		}
	}

	public static interface ConnectionResetListener {
		void onConnectionReset(XMPPConnection connection);
	}

	public static interface ConnectionConnectedListener {
		void onConnectionConnected(XMPPConnection connection);
	}

	public static interface AuthenticatedListener {
		void onAuthenticated(XMPPConnection connection);
	}

	public static interface OnConnectionDisconnectedListener {
		void onConnectionDisconnected(XMPPConnection connection);
	}

	public static interface MessageSendListener {
		void onMessageSendSuccessful(ChatMessage message);
		void onMessageSendFailed(ChatMessage message);
	}

	/**
	 * Callbacks arrive on the main thread when sent through the notify helpers. register, login,
	 * joinRoom, visitRoom and managerRoom call them directly on the caller's thread for immediate
	 * results.
	 */
	public static interface XmppTaskHandler<T> {
		void onTaskSuccessed(T data);

		void onTaskFailed(Exception e);
	}

	/**
	 * The single retry thread started after a connection-thread failure.
	 */
	private ReconnectionThread reconnectionThread;

	/**
	 * Synchronized so that two threads failing at once start at most one ReconnectionThread; a
	 * live one is left running.
	 */
	public synchronized void startReconnectionThread() {
		if (reconnectionThread != null && reconnectionThread.isAlive()) {
			Logger.i("has reconnect thread already...");
		} else {
			Logger.i("start reconnect thread...");
			reconnectionThread = new ReconnectionThread(this);
			reconnectionThread.setDaemon(true);
			reconnectionThread
					.setName("Xmpp Reconnection Thread");
			reconnectionThread.start();
		}
	}

	public Handler getHandler() {
		return mainThreadHandler;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	@Deprecated
	void addConnectionResetListener(
			ConnectionResetListener connectionResetListener) {
		connectionResetListeners.add(connectionResetListener);
	}

	void removeConnectionResetListener(
			ConnectionResetListener connectionResetListener) {
		connectionResetListeners.remove(connectionResetListener);
	}

	void addConnectionConnectedListener(
			ConnectionConnectedListener connectionConnectedListener) {
		connectionConnectedListeners.add(connectionConnectedListener);
	}

	void removeConnectionConnectedListener(
			ConnectionConnectedListener connectionConnectedListener) {
		connectionConnectedListeners.remove(connectionConnectedListener);
	}

	public void addAuthenticatedListener(
			AuthenticatedListener connectionResetListener) {
		authenticatedListeners.add(connectionResetListener);
	}

	public void removeAuthenticatedListener(
			AuthenticatedListener connectionResetListener) {
		authenticatedListeners.remove(connectionResetListener);
	}

	public Executor getExecutor() {
		return executor ;
	}

	/**
	 * The service name that complateRoomJid appends after conference.
	 */
	String getServiceName() {
		return Constants.XMPP_SERVER_NAME;
	}
	
	public String getUsername() {
		return username;
	}

	/**
	 * Returns the completed JID with resource, or null when no username is stored, as after
	 * loginOut.
	 */
	public String getOwerJid() {
		return username!=null?complateUserJid(username,true):null;
	}

	/**
	 * Live values view of the session map, so sessions opened or closed later show through it.
	 */
	public Collection<ChatSession> getChatSessions() {
		return chatSessions.values();
	}


	
}
