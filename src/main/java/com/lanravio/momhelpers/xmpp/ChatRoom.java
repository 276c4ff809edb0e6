/*
 * Wraps one Smack MultiUserChat room for the app. The package-private join, manager and create
 * methods open the room and record a bit-flag state, and joinedPersistently later adds the JOINED
 * flag. Incoming group-chat messages arrive by two routes: packets whose sender contains SERVER_ID
 * go to this object's own processPacket, and all others go to the muc message listener. Both
 * routes build a ChatMessage and post it to the client's handler before MessageListener sees it.
 * Admin actions run on the client's executor and report through XmppTaskHandler. A members map
 * keyed by JID caches room users and is updated by join, kick and ban events.
 */
package com.lanravio.momhelpers.xmpp;


import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.xmpp.packet.JoinRoom;
import com.lanravio.momhelpers.xmpp.packet.MessageSenderExtention;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MUCAdmin;

/**
 * Registered in joinRoom as a connection-level PacketListener, filtered to group-chat messages
 * whose sender contains SERVER_ID. It is removed from the connection again in leave.
 */
public class ChatRoom implements PacketListener{
	
	/**
	 * Matched as a substring of the sender address. Messages that match go only to processPacket,
	 * and the muc message listener skips them, so a joined room delivers each such message once
	 * rather than twice.
	 */
	public static final String SERVER_ID="100000";
	/**
	 * The flags are powers of two so that several can be combined with |=. For example, join sets
	 * state to 2 and joinedPersistently then makes it 2|4 = 6; isVisited and isJoined are then
	 * true and isVisitedOnly is false.
	 */
	private static final int NONE=0;
	private static final  int CREATED=1;
	private static final  int VISITED=2;
	private static final int JOINED=4;
	private static final int MANAGERED=8;
	// 房间状态
	private int state=NONE;
	private String nickname;
	private String roomName;
	private String roomJid;
	private MultiUserChat muc;
	/**
	 * Keyed by the JID of each Affiliate or occupant. loadMembers and the joined event fill it,
	 * and kick, ban and the kicked and banned events remove entries.
	 */
	private Map<String, RoomUser> members=new HashMap<String, RoomUser>();
	private XmppClient client;
	/**
	 * Read only inside createRoom and joinRoom, so setLoadMenbers must be called before join,
	 * manager or create to have any effect.
	 */
	private boolean loadMenbers=false;
	/**
	 * Filled lazily by findMyself. leave does not clear it.
	 */
	private RoomUser myself;
	
	
	/**
	 * Receives each converted ChatMessage on the client's handler thread, whichever receive route
	 * the message took.
	 */
	public interface MessageListener{
		void onMessageReceived(ChatMessage message);
	}
	/**
	 * Receives the nickname taken from the resource part of the occupant address, and is called
	 * directly on the thread that delivers the presence.
	 */
	public interface PresenceListener{
		void userOnLine(String nick);
		void userOffline(String nick);
	}
	
	/**
	 * Receives events about room occupants, relayed from participantStatusListener through the
	 * client's handler.
	 */
	public interface RoomUserStatusListener{
		public void voiceRevoked(String nick);
		public void voiceGranted(String nick);
		public void ownershipRevoked(String nick);
		public void ownershipGranted(String nick);
		public void membershipRevoked(String nick);
		public void membershipGranted(String nick);
		public void left(String nick);
		public void kicked(String nick, String actor, String reason);
		public void joined(String nick);
		public void banned(String nick, String actor, String reason);
		public void adminRevoked(String nick);
		public void adminGranted(String nick);
	    public void subchiefRevoked(String nick);
	    public void subchiefGranted(String nick);
	    public  void nicknameChanged(String oldNick,final String newNickname) ;
	}
	
	/**
	 * Receives events about this user's own occupant, relayed from userStatusListener.
	 */
	public interface SelfStatusListener{
		public void ownershipRevoked();
		public void ownershipGranted();
		public void membershipRevoked();
		public void membershipGranted();
		public void kicked(String actor, String reason);
		public void banned(String actor, String reason);
		public void adminRevoked();
		public void adminGranted();
	    public void subchiefRevoked();
	    public void subchiefGranted();
	}
	
	private MessageListener messageListener;
	private PresenceListener presenceListener;
	private RoomUserStatusListener roomUserStatusListener;
	/**
	 * Fed only by userStatusListener. Its kicked and banned events call leave before they notify
	 * this listener.
	 */
	@Deprecated
	private SelfStatusListener selfStatusListener;
	
	/**
	 * The room JID is derived once from roomName and never changes afterwards. muc stays null
	 * until join, manager or create succeeds.
	 */
	ChatRoom(XmppClient client,String nickname, String roomName) {
		super();
		this.client=client;
		this.roomName = roomName;
		roomJid= client.complateRoomJid(roomName);
		this.nickname = nickname;
		
	}
	/**
	 * Refuses only while the existing muc still reports being joined. Because leave sets muc to
	 * null, join can run again afterwards. Passing true attaches the muc listeners. If joinRoom
	 * throws, neither muc nor state is assigned.
	 */
	void join() throws XMPPException{
		if (muc!=null&&muc.isJoined()) {
			throw new IllegalArgumentException("room joined aready...");
		}
		muc=joinRoom(client.getConnection(), roomJid, nickname,true);
		state=VISITED;
	}
	/**
	 * Refuses whenever any muc exists, joined or not. Passing false attaches no muc listeners, so
	 * only messages from the SERVER_ID sender reach this room, through processPacket. state
	 * becomes MANAGERED alone.
	 */
	void manager() throws XMPPException{
		if (muc!=null) {
			throw new IllegalArgumentException("room joined aready...");
		}
		muc=joinRoom(client.getConnection(), roomJid, nickname,false);
		state=MANAGERED;
	}
	/**
	 * Uses the same guard as manager. On success state is exactly CREATED.
	 */
	void create(String roomDescription) throws XMPPException{
		if (muc!=null) {
			throw new IllegalArgumentException("room joined aready...");
		}
		muc=createRoom(client.getConnection(), roomJid, nickname,roomDescription);
		state=CREATED;
	}
	
	/**
	 * Compares exactly rather than by bit. A created room that then calls joinedPersistently has
	 * state 1|4 = 5, so it reports false here while isJoined reports true.
	 */
	public boolean isCreated() {
		return state==CREATED;
	}
	public boolean isVisited() {
		return (state&VISITED)>0;
	}
	/**
	 * True for state 2 and false for state 6, meaning the room has been entered but
	 * joinedPersistently has not yet run.
	 */
	public boolean isVisitedOnly() {
		return (state&VISITED)>0&&(state&JOINED)==0;
	}
	public boolean isJoined() {
		return (state&JOINED)>0;
	}
	/**
	 * Exact comparison, like isCreated, so any added flag makes this false.
	 */
	public boolean isManagered() {
		return state==MANAGERED;
	}
	/**
	 * Sends a JoinRoom packet from the owner's JID to the room carrying the given name, then adds
	 * the JOINED flag. Because check is false, the reply-waiting block does not run, and JOINED is
	 * set as soon as sendPacket returns. The method does not consult muc.
	 */
	public void joinedPersistently(String roomNmae) throws XMPPException {
		// join room on server
		JoinRoom joinRoom=new JoinRoom();
		joinRoom.setFrom(client.getOwerJid());
		joinRoom.setTo(roomJid);
		joinRoom.setName(roomNmae);
		client.getConnection().sendPacket(joinRoom);
		boolean check=false;
		if (check) {
			// Inside this block the code would wait up to the reply timeout for a JoinRoom packet.
			// A missing reply, or one whose name differs from roomNmae, raises an XMPPException
			// that states which case occurred.
			PacketCollector collector=client.getConnection().createPacketCollector(new PacketTypeFilter(JoinRoom.class));
			JoinRoom result=(JoinRoom) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
			if (result==null||!roomNmae.equals(result.getName())) {
				String desp="failed join room,becuase ";
				if (result==null) {
					Logger.i("ok~,join failed ,no response from server.");
					desp+="no response from server.";
				}else {
					Logger.i("ok~,join failed ,result="+result.toXML());
					desp+="username not equal.";
				}
				throw new XMPPException(desp);
			}
			Logger.i("ok~,join muc successful");
		}
		state|=JOINED;
	}
	
	/**
	 * Any failure of muc.leave is printed and swallowed, including a NullPointerException when muc
	 * is already null, so the cleanup below always runs. Afterwards the room is dropped from the
	 * client, muc is nulled and state is reset, so join may run again. The kicked and banned self
	 * events also call this method.
	 */
	public void leave(){
		try {
			muc.leave();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The connection may already be gone, and in that case there is no listener left to
		// remove.
		if (client.getConnection()!=null) {
			client.getConnection().removePacketListener(this);
		}
		client.leaveRoom(this);
		muc=null;
		state=NONE;
		
	}
	
	/**
	 * Throws NullPointerException through checkMucIfNull when no room is open. The body is the
	 * JSON built by createMessage.
	 */
	public void sendMessage(String text) {
		checkMucIfNull();
		Message msg = createMessage(text);
		client.sendMessage(msg);
	}
	/**
	 * Hands the message straight to the client, with no muc check and no body change.
	 */
	public void sendMessage(Message message) {
		client.sendMessage(message);
	}
	/**
	 * muc.createMessage gives a message already addressed to the room as group chat. The text is
	 * wrapped in a JsonBody and serialized. Calling this with muc null throws
	 * NullPointerException.
	 */
	public Message createMessage(String text) {
		Message msg=muc.createMessage();
		ChatMessage.JsonBody jsonBody = new ChatMessage.JsonBody(0, text, 0);
		msg.setBody(jsonBody.toJson());
		return msg;
		
	}
	
	/**
	 * Throwing variant used by the synchronous methods. The asynchronous ones use checkMucIsNull,
	 * which reports through the handler instead.
	 */
	public void checkMucIfNull(){
		if (muc==null) {
			throw new NullPointerException("muc is null");
		}
	}
/**
 * 创建聊天室
 */
	private MultiUserChat createRoom(XMPPConnection connection,String roomJID,
			String nickName,String roomDescription) throws XMPPException{
		// muc.create makes the room and enters it with the given nickname before the configuration
		// form is fetched. No connection listener for this object is registered on this path, so
		// messages whose sender contains SERVER_ID are passed on by neither route.
		MultiUserChat muc  = new MultiUserChat(connection, roomJID);
		muc.create(nickName);
		// The answer form starts empty. Copying the default answer for each non-hidden field that
		// has a variable keeps the server defaults for everything that config does not override.
		Form form = muc.getConfigurationForm();Form submitForm = form.createAnswerForm();
		for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
			           FormField field =  fields.next();
			           if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
			               submitForm.setDefaultAnswer(field.getVariable());               }
		}
		// config must run before sendConfigurationForm, because it only edits the answer form in
		// memory.
		config(muc, submitForm, roomDescription);
		muc.sendConfigurationForm(submitForm);
		try {
			// The description read here is discarded, and any failure is printed and ignored, so
			// creation still succeeds.
			RoomInfo ri = MultiUserChat.getRoomInfo(client.getConnection(), roomJID);
			ri.getDescription();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (loadMenbers) {
			loadMembers(muc);
		}
		// Listeners are attached only after the room exists and has been configured.
		addMucListeners(muc);
		
		return muc;
	}
	
	/**
	 * Messages that arrive while no MessageListener is set are dropped.
	 */
	void onMessageReceived(ChatMessage message) {
		if (messageListener!=null) {
			messageListener.onMessageReceived(message);
		}
		
	}

	
	/**
	 * Only packets that pass the joinRoom filter reach here, so the cast to Message holds. The
	 * ChatMessage is built on the receiving thread; the fixed nick extension is added and delivery
	 * happens on the handler thread.
	 */
	@Override
	public void processPacket(Packet packet) {
		final ChatMessage message=new ChatMessage((Message) packet);
		client.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				message.addExtension("nick", "\u77e5\u5988\u5e2e");
				onMessageReceived(message);
			}
		});
		
	}
	
	/**
	 * Called at most once per muc, from createRoom or from joinRoom when its flag is true. The
	 * invitation-rejection and subject listeners do nothing.
	 */
	private void addMucListeners(MultiUserChat muc){
		muc.addParticipantStatusListener(participantStatusListener);
		muc.addUserStatusListener(userStatusListener);
		muc.addInvitationRejectionListener(new InvitationRejectionListener() {
			@Override
			public void invitationDeclined(String invitee, String reason) {

			}
		});
		muc.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(final Packet packet) {
				
					// Skips senders containing SERVER_ID, because in a joined room processPacket
					// already receives those through the connection filter.
					if(packet.getFrom().indexOf(SERVER_ID)==-1){
						client.getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								// Conversion runs on the handler thread. A message with a null
								// body is still delivered, but without the READ status or any
								// sender extensions.
								Message m=(Message) packet;
								try {
									final ChatMessage message = new ChatMessage(m);
									if(message.getBody()!=null){
										message.setStatus(ChatMessage.Status.READ);
										// The usr:info extension carries the sender's id, VIP
										// flag, role id, magic id, time, nick and avatar, which
										// are copied into string extensions.
										MessageSenderExtention extention = (MessageSenderExtention) m.getExtension("usr:info");
										if(extention!=null){
											message.addExtension("id", extention.getId());
											message.addExtension("isVip", String.valueOf(extention.getIsVip()));
											message.addExtension("roleid", String.valueOf(extention.getRole_id()));
											message.addExtension("magic_id", String.valueOf(extention.getMagicId()));
											
											// The delayed-delivery stamp is preferred when
											// present; otherwise the time string in the sender
											// extension is parsed with the pattern shown. If
											// parsing fails, the failure is swallowed and the send
											// time is left untouched.
											DelayInformation dlayExtar=(DelayInformation) m.getExtension("jabber:x:delay");
											try {
												if(dlayExtar!=null){
													message.setSendTime(dlayExtar.getStamp().getTime());
												}else{
													//如果没有就拿自己的
													message.setSendTime(DateUtil.parse(extention.getTime(), "yyyy-MM-dd HH:mm:ss").getTime());
												}
											} catch (Exception e) {
											}
											message.addExtension("nick", extention.getNick());
											message.addExtension("avatar", extention.getAvatar());
										}
									}
									// Any exception thrown earlier in the try skips this call, so
									// that message is printed and lost.
									onMessageReceived(message);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
		   
			}
		});
		// For a from of room/alice the nick is alice. Only the available and unavailable presence
		// types are forwarded, and nothing is forwarded while no PresenceListener is set.
		muc.addParticipantListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Presence p=(Presence) packet;
  				if (presenceListener!=null) {
  					String nick=StringUtils.parseResource(p.getFrom());
					if (p.getType()==Presence.Type.available) {
						presenceListener.userOnLine(nick);
					}else if (p.getType()==Presence.Type.unavailable) {
						presenceListener.userOffline(nick);
					}
				}
			}
		});
		
		muc.addSubjectUpdatedListener(new SubjectUpdatedListener() {
			
			@Override
			public void subjectUpdated(String subject, String from) {
			}
		});
	}
	
    /**
     * Overrides selected answers on the answer form that createRoom already filled with defaults.
     */
    private void config(MultiUserChat muc,Form form,String roomDescription) throws XMPPException {
    	// 允许修改主题
        form.setAnswer("muc#roomconfig_changesubject", true);
        // 允许用户向同一会议室成员发送邀请
        form.setAnswer("muc#roomconfig_allowinvites", true);
        // 启用日志记录
        form.setAnswer("muc#roomconfig_enablelogging", true);
        // 要求注册
        form.setAnswer("x-muc#roomconfig_registration", true);
        // The maximum user count is given as a one-element list of strings holding 50000.
        List<String> maxusers=new ArrayList<String>();
        maxusers.add(String.valueOf(50000));
        // 最大用户数
        form.setAnswer("muc#roomconfig_maxusers", maxusers);
        // 房间说明
        form.setAnswer("muc#roomconfig_roomdesc",roomDescription);
        // 持久化
        form.setAnswer("muc#roomconfig_persistentroom", true);
        // 审核房间成员
        form.setAnswer("muc#roomconfig_moderatedroom", true);
    }
    

    /**
     * 加入聊天室
     * @param connection 已经登陆的连接
     * @param roomJID 房间JID
     * @param nickname 昵称
     */
    private MultiUserChat joinRoom(XMPPConnection connection, String roomJID,
    		String nickname,boolean addMucListeners) throws XMPPException {
        // The connection listener and the muc listeners are attached before muc.join, so messages
        // the server sends as part of the join are already caught.
        MultiUserChat muc = new MultiUserChat(connection, roomJID);
        // 监听服务器账号发来的群聊消息
        PacketFilter roomMessageFilter = new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                // Accepts only Message packets of type groupchat. The AndFilter below also
                // requires a sender containing SERVER_ID.
                if (packet instanceof Message) {
                    Message message = (Message) packet;
                    if (message.getType() == Message.Type.groupchat) return true;
                }
                return false;
            }
        };
        AndFilter andfilter = new AndFilter(roomMessageFilter,new FromContainsFilter(SERVER_ID));
        connection.addPacketListener(this, andfilter);
        
        if (addMucListeners) {
        	addMucListeners(muc);
		}
        
        // Any XMPPException from joining propagates to join or manager, which then leave muc and
        // state unassigned.
        muc.join(nickname);
        if (loadMenbers) {
        	loadMembers(muc);
		}
        return muc;
    }

    /**
     * Builds a new ChatSession on every call, passing userRoomId as given. Nothing is cached.
     */
    public ChatSession createPrivateChat(String userRoomId) {
    	ChatSession chatSession =new ChatSession(client, userRoomId);
		return chatSession;
	}
    
    /**
     * Runs synchronously on the caller's thread and throws if no room is open.
     */
    public void inviteUser(String userJid, String reason) throws XMPPException{
    	checkMucIfNull();
    	muc.invite(userJid, reason);
    	
    }
    /**
     * When muc is null the handler is told of the failure and nothing is queued. The kick goes by
     * nickname on the executor, and the members entry is then removed by JID. An XMPPException
     * from the kick is caught in the task and handed to the handler rather than thrown.
     */
    public void kickParticipant(final RoomUser roomUser,final String reason,final XmppClient.XmppTaskHandler<Void> handler) throws XMPPException {
    	if (checkMucIsNull(handler)) return;
    	client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.kickParticipant(roomUser.getNick(), reason);
					members.remove(roomUser.getJid());
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
    }
    /**
     * Bans by JID rather than by nickname. As with a kick, the members entry is removed only after
     * the server call succeeds.
     */
    public void banUser(final RoomUser roomUser,final String reason,final XmppClient.XmppTaskHandler<Void> handler) {
    	if(checkMucIsNull(handler)) return;
    	client.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					muc.banUser(roomUser.getJid(), reason);
					members.remove(roomUser.getJid());
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
    }
    /**
     * Revokes voice by nickname. The members map is not changed.
     */
    public void revokeVoice(final RoomUser roomUser,final XmppClient.XmppTaskHandler<Void> handler) {
    	if(checkMucIsNull(handler)) return;
    	client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.revokeVoice(roomUser.getNick());
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
    }
    /**
     * Grants voice by nickname. The members map is not changed.
     */
    public void grantVoice(final RoomUser roomUser,final XmppClient.XmppTaskHandler<Void> handler) {
    	if(checkMucIsNull(handler)) return;
    	client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.grantVoice(roomUser.getNick());
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
    }
    public void setLoadMenbers(boolean loadMenbers) {
		this.loadMenbers = loadMenbers;
	}
    
    /**
     * Returns the HashMap's live values view, so later loads, joins, kicks and bans show through
     * it.
     */
    public Collection<RoomUser> getMembers(){
    	return members.values();
    }
    
    
    /**
     * Puts each affiliate by its JID. Reloading replaces entries with the same JID but never
     * removes entries that are no longer returned.
     */
    private void loadMembers(MultiUserChat muc) throws XMPPException {
		Collection<Affiliate> res=muc.getMembers();
		for (Affiliate aff : res) {
			RoomUser user = new RoomUser(aff);
			members.put(aff.getJid(), user);
		}
	}
    /**
     * On success the handler receives the live values view of members, not a copy.
     */
    public void loadMemberAsyn(final XmppClient.XmppTaskHandler<Collection<RoomUser>> handler) {
    	if (checkMucIsNull(handler)) return;
    	client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					loadMembers(muc);
					client.notifyTaskSuccessOnMainThread(handler, members.values());
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
    }
    
    /**
     * Builds a fresh list from the current occupants on each call. It throws NullPointerException
     * when muc is null.
     */
    public Collection<RoomUser> getOnlineMembers(){
    	Collection<RoomUser> occpants = new ArrayList<RoomUser>();
    	Iterator<String> iterator = muc.getOccupants();
    	while (iterator.hasNext()) {
			String next =  iterator.next();
			occpants.add(new RoomUser(muc.getOccupant(next)));
		}
    	return occpants;
    }


	/**
	 * The occupant address is the room address plus "/" plus the nickname: room r and nick bob
	 * give r/bob. The result is cached after the first call, and later calls return the cached
	 * value.
	 */
	public RoomUser findMyself() {
		if (myself==null) {
			String myRoomId=muc.getRoom()+"/"+nickname;
			myself=new RoomUser(muc.getOccupant(myRoomId));
		}
		return myself;
	}
	
	/**
	 * The JID is completed on the caller's thread before the task is queued. The same pattern is
	 * used by the other grant and revoke methods below.
	 */
	public void grantMembership(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.grantMembership(userJid);
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
		
	}
	public void revokeMembership(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.revokeMembership(userJid);
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	public void revokeAdmin(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.revokeAdmin(userJid);
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	public void grantAdmin(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.grantAdmin(userJid);
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	
	/**
	 * Returns true when no room is open, so the caller can return at once. The handler is notified
	 * only when client is non-null.
	 */
	private boolean checkMucIsNull(XmppClient.XmppTaskHandler<?> handler) {
		if (muc==null) {
			if(client!=null){
				client.notifyTaskFailedOnMainThread(handler, new NullPointerException("muc is null"));
			}
			return true;
		}
		return false;
	}
	/**
	 * Revoking subchief sets the affiliation back to member through the raw admin request.
	 */
	public void revokeSubchief(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					changeAffiliationByAdmin(userJid, "member");
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	/**
	 * Grants the subchief affiliation through the raw admin request built in
	 * changeAffiliationByAdmin.
	 */
	public void grantSubchief(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					changeAffiliationByAdmin(userJid, "subchief");
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	// Smack 3.2.1 的 MultiUserChat 没有 subchief，照它的 changeAffiliationByAdmin 发 MUCAdmin
	private void changeAffiliationByAdmin(String jid, String affiliation) throws XMPPException {
		// Blocks the calling thread, which in this class is always an executor task. The request
		// is an IQ of type SET carrying one item with the affiliation and JID.
		MUCAdmin iq = new MUCAdmin();
		iq.setTo(roomJid);
		iq.setType(IQ.Type.SET);
		MUCAdmin.Item item = new MUCAdmin.Item(affiliation, null);
		item.setJid(jid);
		iq.addItem(item);
		// The collector is created before sendPacket so that a fast reply cannot arrive unseen.
		// Cancelling it afterwards releases it whether or not a reply came.
		PacketCollector collector = client.getConnection().createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		client.getConnection().sendPacket(iq);
		IQ answer = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		// No reply within the timeout and an error reply both become an XMPPException. Any other
		// reply counts as success.
		if (answer == null) {
			throw new XMPPException("No response from server.");
		} else if (answer.getError() != null) {
			throw new XMPPException(answer.getError());
		}
	}
	public void grantOwnership(String jid,final XmppClient.XmppTaskHandler<Void> handler){
		if (checkMucIsNull(handler)) return;
		final String userJid = comlateUserJid(jid);
		client.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					muc.grantOwnership(userJid);
					client.notifyTaskSuccessOnMainThread(handler, null);
				} catch (XMPPException e) {
					e.printStackTrace();
					client.notifyTaskFailedOnMainThread(handler, e);
				}
			}
		});
	}
	/**
	 * Delegates to the client with the flag set to true.
	 */
	private String comlateUserJid(String userJid){
		userJid = client.complateUserJid(userJid, true);
		return userJid;
	}
	/**
	 * Each event is posted to the client's handler, so RoomUserStatusListener runs on that thread.
	 * The listener field is read when the task runs, not when it is posted. left, kicked, joined,
	 * banned and nicknameChanged reduce the address to its resource first; the grant and revoke
	 * events pass their argument unchanged.
	 */
	private ParticipantStatusListener participantStatusListener=new ParticipantStatusListener() {
		@Override
		public void voiceRevoked(final String nick) {
		}

		@Override
		public void voiceGranted(final String nick) {
		}

		@Override
		public void ownershipRevoked(final String nick) {
			Logger.i("ownershipRevoked "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.ownershipRevoked(nick);
					}
				}
			});
			
		}

		@Override
		public void ownershipGranted(final String nick) {
			Logger.i("ownershipGranted "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.ownershipGranted(nick);
					}
				}
			});
		}

		// The old nick is parsed from the participant address, while the new nickname is passed on
		// as received.
		@Override
		public void nicknameChanged(String participant, final String newNickname) {
			final String finalParticipant=participant;
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.nicknameChanged(StringUtils.parseResource(finalParticipant), newNickname);
					}
				}
			});
			
		}

		@Override
		public void moderatorRevoked(String nick) {
			
		}

		@Override
		public void moderatorGranted(String nick) {
			
		}

		@Override
		public void membershipRevoked(final String nick) {
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.membershipRevoked(nick);
					}
				}
			});
			
		}

		@Override
		public void membershipGranted(final String nick) {
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.membershipGranted(nick);
					}
				}
			});
			
		}

		@Override
		public void left(final String participant) {
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.left(StringUtils.parseResource(participant));
					}
				}
			});
			
		}

		// The member is removed by nick on the listener thread before the post, so getMembers
		// already reflects the kick when the listener runs.
		@Override
		public void kicked(final String participant, final String actor,final  String reason) {
			String nick = StringUtils.parseResource(participant);
			removeMenber(nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.kicked(StringUtils.parseResource(participant), actor, reason);
					}
				}
			});
			
		}
		// The occupant is looked up by its full address and stored by its JID. Any exception drops
		// both the map update and the joined event without notice.
		@Override
		public void joined(final String participant) {
			try {
				RoomUser roomUser=new RoomUser(muc.getOccupant(participant));
				members.put(roomUser.getJid(), roomUser);
				client.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (roomUserStatusListener!=null) {
							roomUserStatusListener.joined(StringUtils.parseResource(participant));
						}
					}
				});
			} catch (Exception e) {
			}
			
		}

		// Handled the same way as kicked: the member is removed first and then the listener is
		// notified.
		@Override
		public void banned(final String participant, final String actor,final  String reason) {
			String nick = StringUtils.parseResource(participant);
			removeMenber(nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.banned(StringUtils.parseResource(participant), actor, reason);
					}
				}
			});
			
		}

		@Override
		public void adminRevoked(final String nick) {
			Logger.i("adminRevoked "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.adminRevoked(nick);
					}
				}
			});
			
		}

		@Override
		public void adminGranted(final String nick) {
			Logger.i("adminGranted "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.adminGranted(nick);
					}
				}
			});
		}

		public void subchiefRevoked(final String nick) {
			Logger.i("subchiefRevoked "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.subchiefRevoked(nick);
					}
				}
			});
		}

		public void subchiefGranted(final String nick) {
			Logger.i("subchiefGranted "+nick);
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (roomUserStatusListener!=null) {
						roomUserStatusListener.subchiefGranted(nick);
					}
				}
			});
		
		}
	};
	
	
	/**
	 * Events about this user's own occupant. kicked and banned call leave first, on the listener
	 * thread, so muc is null and state is NONE by the time SelfStatusListener runs.
	 */
	@Deprecated
	private UserStatusListener userStatusListener=new UserStatusListener() {
		
		@Override
		public void voiceRevoked() {
			
		}
		
		@Override
		public void voiceGranted() {
		}
		
		@Override
		public void ownershipRevoked() {
			Logger.i("ownershipRevoked ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.ownershipRevoked();
					}
				}
			});
			
		}
		
		@Override
		public void ownershipGranted() {
			Logger.i("ownershipGranted ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.ownershipGranted();
					}
				}
			});
		}
		
		@Override
		public void moderatorRevoked() {
			
		}
		
		@Override
		public void moderatorGranted() {
			
		}
		
		@Override
		public void membershipRevoked() {
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.membershipRevoked();
					}
				}
			});
			
		}
		
		@Override
		public void membershipGranted() {
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.membershipGranted();
					}
				}
			});
			
		}
		
		@Override
		public void kicked(final String actor, final String reason) {
			leave();
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.kicked(actor, reason);
					}
				}
			});
		}
		
		@Override
		public void banned(final String actor, final String reason) {
			leave();
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.banned(actor, reason);
					}
				}
			});
		}

		@Override
		public void adminRevoked() {
			Logger.i("adminRevoked ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.adminRevoked();
					}
				}
			});
		}

		@Override
		public void adminGranted() {
			Logger.i("adminGranted ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.adminGranted();
					}
				}
			});
		}

		public void subchiefRevoked() {
			Logger.i("subchiefRevoked ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.subchiefRevoked();
					}
				}
			});
		}

		public void subchiefGranted() {
			Logger.i("subchiefGranted ");
			client.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (selfStatusListener!=null) {
						selfStatusListener.subchiefGranted();
					}
				}
			});
		}
	};

	/**
	 * A linear scan that removes only the first entry whose nick matches. The break right after
	 * members.remove stops the loop before the iterator is used again on the modified map, which
	 * avoids a ConcurrentModificationException.
	 */
	private void removeMenber(String nick){
		Iterator<Map.Entry<String, RoomUser>> iterator = members.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, RoomUser> entry = iterator.next();
			if (nick.equals(entry.getValue().getNick())) {
				members.remove(entry.getKey());
				break;
			}
		}
	}
	/**
	 * Based only on emptiness. A loaded member list that is empty reports false, and a single
	 * joined event makes this true even when loadMembers never ran.
	 */
	public boolean isMembersLoaded(){
		return !members.isEmpty();
	}
	@Deprecated
	public SelfStatusListener getSelfStatusListener() {
		return selfStatusListener;
	}
	@Deprecated
	public void setSelfStatusListener(SelfStatusListener selfStatusListener) {
		this.selfStatusListener = selfStatusListener;
	}
	public RoomUserStatusListener getRoomUserStatusListener() {
		return roomUserStatusListener;
	}

	public void setRoomUserStatusListener(
			RoomUserStatusListener roomUserStatusListener) {
		this.roomUserStatusListener = roomUserStatusListener;
	}

	public MessageListener getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public PresenceListener getPresenceListener() {
		return presenceListener;
	}
	public void setPresenceListener(PresenceListener presenceListener) {
		this.presenceListener = presenceListener;
	}
	public String getRoomJid(){
		return roomJid;
	}
	/**
	 * Returns null until findMyself has run.
	 */
	public RoomUser getMyself() {
		return myself;
	}
	/**
	 * Returns roomName, typed as Object.
	 */
	public Object getRoomName() {
		return roomName;
	}
}
