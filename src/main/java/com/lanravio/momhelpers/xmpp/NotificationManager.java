/*
 * Listens to every packet on the client's current connection, re-registering each time the client
 * reports a new connection. Each Message is handed to the client's executor, which sorts it.
 * Messages from the server's own address are matched against custom extensions (follow, post
 * reply, article, helper certification, withdrawal) and turned into recent-message rows and
 * notifications. Chat messages update balance and score, resolve the sender's contact, update the
 * recent-message row and store and announce visible messages. Work that touches User or posts
 * notifications is posted to the client's Handler, while network lookups and database writes run
 * on the executor thread.
 */
package com.lanravio.momhelpers.xmpp;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.ArticleBrowserActivity;
import com.lanravio.momhelpers.activity.FollowersActivity;
import com.lanravio.momhelpers.activity.NotificationsActivity;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.PostDetail;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.xmpp.packet.ArticleExtension;
import com.lanravio.momhelpers.xmpp.packet.BsmmAuthExtension;
import com.lanravio.momhelpers.xmpp.packet.CashExtention;
import com.lanravio.momhelpers.xmpp.packet.FollowExtension;
import com.lanravio.momhelpers.xmpp.packet.PostReplyExtension;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 收到消息,发送消息通知
 */
public class NotificationManager implements XmppClient.ConnectionConnectedListener,
		PacketListener, XmppClient.AuthenticatedListener {
	//收到帖子新的回复
	public static final String RECEIVE_BBSMESSAGE = "receive_bbsmessage";
	private XmppClient client;
	private XMPPConnection xmppConnection;

	public NotificationManager(XmppClient client) {
		this.client = client;
		// The connection may be absent yet. In that case listeners are attached later in
		// onConnectionConnected.
		this.xmppConnection = client.getConnection();

		if (xmppConnection != null) {
			this.setListenersWithConnection(xmppConnection);
		}

		// The authenticated listener is added only before login, and onAuthenticated just removes
		// it.
		if (!client.isAuthenticated()) {
			client.addAuthenticatedListener(this);
		}

		client.addConnectionConnectedListener(this);
		Logger.i("onCreate NotificationManager...");
	}

	@Override
	public void onConnectionConnected(XMPPConnection conn) {
		xmppConnection = conn;
		// Each new connection needs its own registration. A null filter means every packet reaches
		// processPacket.
		setListenersWithConnection(xmppConnection);
		Logger.i("NotificationManagr listen  connection connectioned...");
	}

	private void setListenersWithConnection(XMPPConnection conn) {
		conn.addPacketListener(this, null);
	}

	@Override
	public void processPacket(Packet packet) {
		// Presence, IQ and other non-Message packets are ignored.
		if (packet instanceof Message) {
			Message message = (Message) packet;
			processMessage(message);
		}
	}

	private void processMessage(final Message message) {
		// Work is handed to the executor because the branches below make blocking HTTP calls and
		// database writes.
		client.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// Only packets whose from address equals the bare service name count as
						// server messages. Anything else is either a chat or only logged.
						if (client.getServiceName().equals(message.getFrom())) {
							Logger.i("receive new server message:" + message.toXML());
							// 关注、回复、文章、认证、提现消息解析

							if (TextUtils.isEmpty(message.getPacketID())) {
								// The packet ID serves as the participant key for certification
								// and withdrawal rows, so one is generated when the server omits
								// it.
								message.setPacketID(Packet.nextID());
							}
							FollowExtension followExtension = (FollowExtension) message
									.getExtension("query", "baby:attention");
							PostReplyExtension postReply= (PostReplyExtension) message
									.getExtension("query", "baby:post_to");
							ArticleExtension article = (ArticleExtension) message
									.getExtension("query", "baby:article");
							BsmmAuthExtension bsmmAuth = (BsmmAuthExtension) message
									.getExtension("query", "baby:bsmm");
							CashExtention cash = (CashExtention) message
									.getExtension("query", "baby:atm");
							NotificationSender sender = new NotificationSender();
							// Extensions are tested in order, so a message carrying several is
							// handled only by the first match.
							if (followExtension != null) {
								Logger.i("receive new follow message:" + message.toXML());
								// Only follow type 1 raises a notification, which opens the
								// current user's followers list (followType 2).
								if (followExtension.getType() == 1) {
									Bundle bundle = new Bundle();
									bundle.putString(
											"user_id",
											User.get().getId());
									bundle.putInt("followType",
											2);
									sender.sendDefaultFormatted(
											null, "\""+followExtension.getNickname() +"\"关注了你" , 
											FollowersActivity.class, bundle, true);
								}
							} else if (postReply != null) {
								Logger.i("receive new reply message:" + message.toXML());
								//需要同步Post数据到本地
								PostDetail post=null;
								try {
									// The post is fetched synchronously. If the request fails,
									// post stays null and the reply is neither recorded nor
									// notified.
									post = ZMBApi.getPostDetail(postReply.getPostId());
								} catch (HttpError e) {
									e.printStackTrace();
								}
								
								if (post != null) {
									Utils.insertOrUpdatePost(post);
									
									// One recent-message row per post, keyed by post ID. Each
									// reply adds one unread, e.g. 2 becomes 3.
									GDRecentMessage recentMessage = Utils.queryRencentMessage(postReply.getPostId());
									if(recentMessage == null){
										recentMessage = new RecentMessage();
										recentMessage.setOwerId(getOwerId());
									}
									recentMessage.setBody(postReply.getTitle());
									recentMessage.setParticipantId(postReply.getPostId());
									recentMessage.setUnReadCount(recentMessage.getUnReadCount()+1);
									recentMessage.setMsgType(2);
									recentMessage.setType(2);
									recentMessage.setSendTime(parseTime(postReply));
									Utils.insertOrUpdateRecentMessage(recentMessage);
									
									sender.sendDefaultFormatted(
											null, "你的帖子\""+postReply.getTitle() +"\"有了新回复" , 
											NotificationsActivity.class, null, true);
								}
							} else if (article != null) {
								Logger.i("receive new article:" + message.toXML());
								HomeArticle hArticle = new HomeArticle();
								hArticle.setArticle_id(article.getArticle_id());
								hArticle.setArticle_url(article.getArticle_url());
								hArticle.setTitle(article.getTitle());
								hArticle.setIntruduction(article.getIntruduction());
								Bundle bundle = new Bundle();
								bundle.putSerializable("article",
										hArticle);
								sender.sendArticleFormatted(
										article.getTitle(),
										ArticleBrowserActivity.class, bundle,
										true);
							} else if (bsmmAuth != null) {
								
								client.getHandler().post(new Runnable() {
									@Override
									public void run() {
										// User state is changed on the Handler thread. Status 1
										// stores 2, and any other status stores 0.
										User.get().storeIsBsmm(bsmmAuth.getStatus() == 1 ? 2 : 0);
									}
								});
								
								String body = bsmmAuth.getStatus() == 1 ? "恭喜，你的帮手认证申请已审核通过！"
										: "很抱歉，你的帮手认证申请审核未通过！如有疑问请联系帮妈客服";
								GDRecentMessage recentMessage = new RecentMessage();
								recentMessage.setOwerId(getOwerId());
								recentMessage.setBody(body);
								recentMessage.setParticipantId(message.getPacketID());
								recentMessage.setUnReadCount(1);
								recentMessage.setMsgType(2);
								recentMessage.setType(4);
								recentMessage.setSendTime(System.currentTimeMillis());
								// An existing row with the same packet ID is left alone, which
								// prevents duplicates on redelivery. The notification is still
								// sent.
								if(Utils.queryRencentMessage(message.getPacketID()) == null){
									Utils.insertOrUpdateRecentMessage(recentMessage);
								}
								sender.sendDefaultFormatted(
										null, body , 
										NotificationsActivity.class, null, true);
							}else if (cash!=null) {
								GDRecentMessage recentMessage = new RecentMessage();
								recentMessage.setOwerId(getOwerId());
								String body;
								if(cash.isSuccess()){//提现
									body="提现成功，提现金额将转入您的支付宝";
								}else{
									body="提现失败，如有疑问请联系帮妈客服";
								}
								recentMessage.setBody(body);
								recentMessage.setParticipantId(message.getPacketID());
								recentMessage.setUnReadCount(1);
								recentMessage.setMsgType(2);
								recentMessage.setType(5);
								if(Utils.queryRencentMessage(message.getPacketID()) == null){
									Utils.insertOrUpdateRecentMessage(recentMessage);
								}
								sender.sendDefaultFormatted(
										null, body , 
										NotificationsActivity.class, null, true);
							} else {

								// Server messages without a known extension are stored as ordinary
								// chat messages and shown as a server notification.
								ChatMessage chatMessage = new ChatMessage(message);
								MessageDbHelper.DEFAULT_HELPER.insert(chatMessage);// 服务器消息存储
								sender.sendServerMessage(chatMessage);
							}

						} else if (message.getType() == Message.Type.chat) {// 私聊消息通知
							Logger.i("receive new chat message:" + message.toXML());
							final ChatMessage chatMessage = new ChatMessage(message);

							// 根据消息内容类型更新余额和积分
							client.getHandler().post(new Runnable() {
								@Override
								public void run() {
									try {
										// A REWARD body is parsed as a money amount: a body of
										// "5.5" adds 5.5 to the balance and 1 to the score. A
										// malformed body is caught and ignores the update.
										if (chatMessage.getContentType() == ChatMessage.ContentType.REWARD) {
											float money = Float.parseFloat(chatMessage.getBody());
											User.get().storeBalance(User.get().getBalance() + money);
											User.get().storeBsmmScore(User.get().getBsmmScore() + 1);
										} 
										else if (chatMessage.getContentType() == ChatMessage.ContentType.SOLVED
												||chatMessage.getContentType() == ChatMessage.ContentType.UNSOLVED) {
											int score = Integer.parseInt(chatMessage.getBody());
											User.get().storeBsmmScore(User.get().getBsmmScore() + score);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							 // When a session with this sender is open, that session handles
							 // display. Here only @-mention messages are processed. The condition
							 // reduces to !isCurrentChatting || chatMessage.isAt().
							 boolean isCurrentChatting = client.getExistChat(message.getFrom()) != null;

							 if (!isCurrentChatting || isCurrentChatting && chatMessage.isAt()) {
								chatMessage.setStatus(ChatMessage.Status.REACHED);// 对方发的消息都是未读消息
								Contact contact = ContactDbHelper.DEFAULT_HELPER.query(chatMessage.getParticipantId());

								// An unknown sender is fetched from the API by the local part of
								// the JID and cached. If that fails, the message is logged and
								// dropped.
								if (contact == null) {// 获取联系人
									UserInfo userInfo = null;
									try {
										String userJid = message.getFrom();
										String userId = StringUtils.parseName(userJid);
										
										UserHomeRequest userRequest = new UserHomeRequest();
										userRequest.setUser_id(userId);
										
										userInfo = ZMBApi.getUserInfo(userId);
									} catch (HttpError e) {
										e.printStackTrace();
									}
									if (userInfo != null){
										contact = Utils.convertTo(userInfo);
										ContactDbHelper.DEFAULT_HELPER.insertOrUpdate(contact);
									}
								}
								if (contact != null) {
									final Contact from = contact;

									final NotificationSender sender = new NotificationSender();

									GDRecentMessage recentMessage = Utils.queryRencentMessage(chatMessage.getParticipantId());
									if(recentMessage==null){
										recentMessage = new RecentMessage(from);
									}

									if (chatMessage.getQid() != null) {
										recentMessage.setQid(chatMessage.getQid());
									}
									// Invisible messages still update type and state, but they
									// leave body, unread count and time unchanged.
									if (!chatMessage.invisible()) {
										recentMessage.setBody(chatMessage.getBody());
										recentMessage.setUnReadCount(recentMessage.getUnReadCount() + 1);
										recentMessage.setSendTime(chatMessage.getSendTime());
									}
									recentMessage.setTypeAndUpdteState(chatMessage.getContentType(), 1);

									Utils.insertOrUpdateRecentMessage(recentMessage);

									if (!chatMessage.invisible()) {// 存储可见的聊天消息
										MessageDbHelper.DEFAULT_HELPER.insert(chatMessage);

										// Voice downloads and the notification run on the Handler
										// thread after the message is stored.
										client.getHandler().post(new Runnable() {
											@Override
											public void run() {
												if(chatMessage.getContentType() == ChatMessage.ContentType.VOICE){
													Utils.downloadRecord(chatMessage);	
												}
												sender.sendMessageReceived(from, chatMessage);
											}
										});
									}
								} else {
									Logger.e("receive new message but Contact is null.");
								}
							}
						} else {
							Logger.i("unparsed message:" + message.toXML());
						}
					}
					private long parseTime(PostReplyExtension postReply) {
						// Converts the reply time to epoch milliseconds. If parsing yields null,
						// the current time is used.
						Date date = DateUtil.parse(postReply.getReplyTime(), "yyyy-MM-dd HH:mm:ss");
						if(date==null)
							date=new Date();
						return date.getTime();
					}
				});
	}
	protected String getOwerId() {
		User user = MomApplication.getInstance().getCurrentUser();
		return user.getId();
	}
	@Override
	public void onAuthenticated(XMPPConnection conn) {
		// Nothing else is done on login beyond unregistering.
		client.removeAuthenticatedListener(this);
	}

}
