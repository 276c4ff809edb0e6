/*
 * Runs a one-to-one chat screen with a single contact over an XMPP chat session, keeping a list
 * adapter in step with sent, received and history messages. onCreate reads the launch extras,
 * loads or creates the conversation's RecentMessage record, registers a database listener and
 * starts the XMPP login. Views and data are built only when the XMPP client becomes available: the
 * callback runs initView and then initData. Text, voice, images, rewards and reviews are appended
 * to the adapter's list and sent through chatSession. Send-status callbacks update those same list
 * items. The RecentMessage record decides which of three state panels show (evaluate, refuse or
 * finish, input or next step), and the panels are redrawn whenever the database listener reports a
 * change to the matching record.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.ChatConstants;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.SessionInfo;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.ChattingAdapter;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.entity.HelpItem;
import com.lanravio.momhelpers.api.entity.Problem;
import com.lanravio.momhelpers.api.entity.Review;
import com.lanravio.momhelpers.api.request.BsmmFinishRequest;
import com.lanravio.momhelpers.api.request.MomHelpedProblemsRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.TipOffUserRequest;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.response.MomHelpedProblems;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.ChatMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.MessageDbHelper;
import com.lanravio.momhelpers.emoticview.EmoticonInfo;
import com.lanravio.momhelpers.emoticview.EmoticonMainPanel;
import com.lanravio.momhelpers.media.RecordEngine;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.utils.txt.FansTextBuilder;
import com.lanravio.momhelpers.widget.ChatButton;
import com.lanravio.momhelpers.widget.ChattingListView;
import com.lanravio.momhelpers.widget.RecordButton;
import com.lanravio.momhelpers.widget.SimpleDialog;
import com.lanravio.momhelpers.widget.TipOffUserDialog;
import com.lanravio.momhelpers.widget.XPanelContainer;
import com.lanravio.momhelpers.xmpp.ChatSession;
import com.lanravio.momhelpers.xmpp.MessageListener;
import com.lanravio.momhelpers.xmpp.PersistenceChatSession;
import com.lanravio.momhelpers.xmpp.XmppClient;
import com.melnykov.fab.RippleFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.PojoRequest;
import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;
import org.jivesoftware.smack.util.StringUtils;

public class ChatActivity extends PhotoPickingActivity implements View.OnClickListener, OnRippleCompleteListener,
		TextWatcher, ChatConstants, XPanelContainer.PanelCallback, EmoticonMainPanel.CallBack, MessageListener,
		XmppClient.MessageSendListener, ChattingListView.OnRefreshListener {

	/**
	 * Request code for ChooseMoneyActivity; onActivityResult matches it to send the chosen reward
	 * amount as a chat message.
	 */
	public static final int SEND_KIND = 22;

	public static final int CHATTING = 1;

	public static final int SEEK_HELP = 2;

	protected static final int CHANG_BG = 1;

	/**
	 * Stored in pickedType before opening the album or camera; onPhotoTaked sends a picture only
	 * when pickedType equals it. Because pickedType starts at 0, it already equals this value
	 * before any pick.
	 */
	protected static final int SEND_IMAGE = 0;

	/**
	 * The adapter's list is the one list that every send, receive and history path appends to; the
	 * send-status callbacks find items in it with indexOf.
	 */
	private ChattingAdapter adapter;

	/**
	 * Its curType is passed to the emoticon panel when that panel is first created.
	 */
	protected SessionInfo sessionInfo = new SessionInfo();

	/*
	 * 录音相关控件
	 */

	// 计时器
	private TextView recordTimeTv;

	// 录音的删除指示图标
	private ImageView recordDeleteLine;

	/**
	 * Shown and hidden together with the timer and the delete line by showRecordState and
	 * hideRecordState.
	 */
	private ImageView recordDeleteIv;

	// 录音按钮
	private RecordButton recordStartBtn;

	/**
	 * Panel container. Panel 2 is emoticons, 3 is the plus panel, 4 is voice, and the toggles fall
	 * back to panel 1; onBackPressed treats any panel other than 0 as open.
	 */
	private XPanelContainer root;

	private EditText input;

	private ChattingListView listView;

	private Button mExtPlusBtn;

	private Button mEmoBtn;

	/**
	 * Display state 3 means the input has text and a tap sends it, 2 means the input is empty, and
	 * 1 is set while the voice panel is showing.
	 */
	private ChatButton mFunBtn;

	private EmoticonMainPanel mEmoPanel;

	/**
	 * Shown only for contacts that are helpers and not the official account; tapping it opens the
	 * reward amount chooser.
	 */
	private RippleFloatingActionButton rawardBtn;

	private RippleButton evaluateBtn;

	private TextView evaluateState, babyInfo;

	private LinearLayout evaluateLayout;

	private TextView refuseOrFinishTitle, refuseOrFinishSubtitle;

	private LinearLayout refuseOrFinishLayout;

	private RippleButton refuseOrFinishButton;

	/**
	 * Child 0 holds the normal input bar; child 1 holds the finished description and the next-step
	 * button.
	 */
	private ViewAnimator inputOrNextStepAnimLayout;

	private TextView finishedDesp;

	private RippleButton nextStepBtn;

	/**
	 * True when the contact's JID equals RecentMessage.SERVER_ADDRESS; this hides the report
	 * action, the reward button and the question panels.
	 */
	private boolean isOfficialAccount;

	private Contact contact;

	// 聊天类型，默认 1
	private int chatType = 1;

	/**
	 * Request code passed to SeekHelpActivity.launchFromChat; its result sends a new seek-help
	 * message.
	 */
	private static final int REQUEST_SEEK_HELP = 101;

	/**
	 * Request code for EvaluateActivity; its result carries the list of reviews to send.
	 */
	private static final int EVALUATE = 100;

	/**
	 * Set from the zmb053 result; processMessage clears it to null whenever an incoming message
	 * carries a qid.
	 */
	private MomHelpedProblems response;

	// 屏幕的一半
	private int harlfScreentWidth;

	/**
	 * Opened in initData, so it stays null until the XMPP client callback has run; onDestroy
	 * checks it for null for that reason.
	 */
	private PersistenceChatSession chatSession;

	private List<ChatMessage> msgList;

	/**
	 * Seek-help text from the launch intent; it is sent only when both this and qid are non-empty,
	 * and a SeekHelpActivity result overwrites it.
	 */
	private String message;

	private String qid;

	/**
	 * Persistent state of this conversation; it drives all three state panels and is replaced
	 * whenever the database listener sees a matching record.
	 */
	private RecentMessage recentMessage;

	/**
	 * When present, an offer-help message is sent on open; this takes priority over any seek-help
	 * extras.
	 */
	private HelpItem offerItem;

	private int pickedType;

	/**
	 * Image URIs in the same order as the list: history images are appended, older fetched images
	 * are inserted at index 0, and new images are appended. Opening an image uses an index into
	 * this list.
	 */
	private ArrayList<String> previewImages;

	/**
	 * True only while the refuse panel is offered. Sending a text reply clears it and fires a type
	 * 1 finish request; a failed type 1 request sets it back to true.
	 */
	private boolean refuseEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Must run before initRecentMessage, which reads contact.
		handleIntent();
		initRecentMessage();

		// Keeps recentMessage in step with database writes; onDestroy removes the listener again.
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);

		loginXmpp();
		// Until this callback fires, root, adapter, listView and chatSession are null, so
		// onBackPressed and onDestroy null-check them.
		MomApplication.getInstance().asynGetXmppClient(xmppClientCreatedListener);
	}

	/**
	 * Reuses the stored record for this contact's JID if one exists; otherwise it builds a fresh
	 * record from the contact.
	 */
	private void initRecentMessage() {
		GDRecentMessage gdRecentMessage = Utils.queryRencentMessage(contact.getUserJid());
		if (gdRecentMessage != null) {
			recentMessage = new RecentMessage(gdRecentMessage);
		} else {
			recentMessage = new RecentMessage(contact);
		}
	}

	/**
	 * Reads the extras written by the launch overloads. The contact extra is required, because it
	 * is dereferenced right away.
	 */
	private void handleIntent() {
		Intent data = getIntent();
		message = data.getStringExtra("message");
		qid = data.getStringExtra("qid");
		contact = (Contact) data.getSerializableExtra("chat_contact");
		offerItem = (HelpItem) data.getSerializableExtra("help_item");
		if (offerItem != null) {
			MomApplication.getInstance().notifyChange(HelpItem.class, offerItem);
		}

		isOfficialAccount = (RecentMessage.SERVER_ADDRESS.equals(contact.getUserJid()));
		// Helper contacts, other than the official account, get the VIP icon in the action bar.
		if (!isOfficialAccount && contact.isMomHelper()) {
			getSupportedActionBar().getMiddleImage().setVisibility(View.VISIBLE);
			getSupportedActionBar().getMiddleImage().setImageResource(R.drawable.icon_vip);
		}
	}

	/**
	 * Binds the views, sets the three state panels from the already loaded recentMessage, and
	 * attaches an empty message list to the adapter. initData fills that list later.
	 */
	private void initView() {
		input = (EditText) findViewById(R.id.input);
		// This factory lets the input hold emoticon spans, which the emoticon panel inserts and
		// which the delete callback removes.
		input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		input.addTextChangedListener(this);

		mExtPlusBtn = (Button) findViewById(R.id.ext_plus_btn);
		mExtPlusBtn.setOnClickListener(this);
		mFunBtn = (ChatButton) findViewById(R.id.fun_btn);
		mFunBtn.setOnClickListener(this);
		mEmoBtn = (Button) findViewById(R.id.emo_btn);
		mEmoBtn.setOnClickListener(this);

		root = (XPanelContainer) findViewById(R.id.root);
		root.setOnPanelChangeListener(this);
		root.bindInputer(input);

		evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_layout);
		babyInfo = (TextView) findViewById(R.id.baby_info);
		evaluateBtn = (RippleButton) findViewById(R.id.evaluate_btn);
		evaluateBtn.setOnRippleCompleteListener(this);
		evaluateState = (TextView) findViewById(R.id.evaluate_state);

		refuseOrFinishLayout = (LinearLayout) findViewById(R.id.refuse_or_finish_layout);
		refuseOrFinishTitle = (TextView) findViewById(R.id.refuse_or_finish_title);
		refuseOrFinishSubtitle = (TextView) findViewById(R.id.refuse_or_finish_subtitle);
		refuseOrFinishButton = (RippleButton) findViewById(R.id.refuse);

		inputOrNextStepAnimLayout = (ViewAnimator) findViewById(R.id.input_or_next_step_anim_layout);
		finishedDesp = (TextView) findViewById(R.id.finished_desp);
		nextStepBtn = (RippleButton) findViewById(R.id.next_step);

		updateEvaluateLayout();
		updateRefuseOrFinishLayout();
		updateInputOrNextStepAnimLayout();

		listView = (ChattingListView) findViewById(R.id.chat_listView);
		rawardBtn = (RippleFloatingActionButton) findViewById(R.id.reward);

		if (!isOfficialAccount && contact.isMomHelper()) {
			rawardBtn.setVisibility(View.VISIBLE);
			rawardBtn.attachToListView(listView);
			rawardBtn.setOnRippleCompleteListener(this);
		} else {
			rawardBtn.setVisibility(View.GONE);
		}

		msgList = new ArrayList<ChatMessage>();
		adapter = new ChattingAdapter(ChatActivity.this);
		adapter.setListView(listView);
		adapter.setList(msgList);
		adapter.setOnItemClickListener(new ChattingAdapter.OnItemClickListener() {

			@Override
			public void onImageClick(String uri) {
				// If the tapped URI is not yet in the preview list, it is put in front and the
				// pager opens there. For example, with [a, b] and a tap on c, the list becomes [c,
				// a, b] and the pager opens at position 0.
				int position = previewImages.indexOf(uri);
				if (position == -1) {
					previewImages.add(0, uri);
					position = 0;
				}
				PhotoPagerActivity.launch(ChatActivity.this, previewImages, previewImages, position);
			}

			@Override
			public void onAvatarClick() {
				String userId = StringUtils.parseName(contact.getUserJid());
				// The avatar does nothing for the user id "100000" or for the current user's own
				// avatar.
				if (userId.equals("100000") || userId.equals(getCurrentUser().getId())) {
					return;
				}
				HerHomeActivity.luanch(ChatActivity.this, userId, contact.getNickname());
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting to drag the list closes any open panel.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && root.getPanelState() > 0) {
					root.hideAllPanel();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Hidden for normal chats and for chats without a question. For help-me conversations it shows
	 * the current user's baby info and an evaluate button while evaluation is possible. Otherwise
	 * it shows the contact's baby info and, while evaluation is possible, the
	 * waiting-for-evaluation text.
	 */
	private void updateEvaluateLayout() {
		if (isNormalChat() || !recentMessage.hasQuestion()) {
			evaluateLayout.setVisibility(View.GONE);
			return;
		}

		evaluateLayout.setVisibility(View.VISIBLE);
		if (recentMessage.isHelpMe()) {
			babyInfo.setText((User.get().isBabyAboy() ? "男宝宝" : "女宝宝") + User.get().getFormartedBabyAge());
			if (recentMessage.evaluatable()) {
				evaluateBtn.setVisibility(View.VISIBLE);
				evaluateBtn.setOnRippleCompleteListener(this);
				evaluateState.setVisibility(View.GONE);
				evaluateBtn.setText(R.string.evaluate);
			} else {
				evaluateBtn.setVisibility(View.GONE);
				evaluateState.setVisibility(View.GONE);
			}
		} else {
			babyInfo.setText((contact.isBabyAboy() ? "男宝宝" : "女宝宝") + contact.getFormartedBabyAge());
			evaluateBtn.setVisibility(View.GONE);
			evaluateState.setVisibility(View.VISIBLE);
			if (recentMessage.evaluatable()) {
				evaluateState.setVisibility(View.VISIBLE);
				evaluateState.setText(R.string.wait_for_evaluated);
			} else {
				evaluateState.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets refuseEnable and hides the panel first, so every call recomputes both from the
	 * record. For example, a record with a qid that is not help-me, unordered and designated gets
	 * the refuse panel with refuseEnable true; if it is unfinished or appended instead, it gets
	 * the finish panel.
	 */
	private void updateRefuseOrFinishLayout() {
		refuseEnable = false;
		refuseOrFinishLayout.setVisibility(View.GONE);
		if (isNormalChat()) {
			return;
		}

		// 有qid且不是助我消息
		if (recentMessage.getQid() != null && !recentMessage.isHelpMe()) {
			if (recentMessage.isUnOrdered() && recentMessage.isDesignatedHelp()) {
				refuseEnable = true;
				showRefuse();
			} else if (recentMessage.isUnFinished() || recentMessage.isAppend()) {
				showFinish();
			}
		} else {
			// BSMM自己主动向MOM提问的对话，未结束时可以结束
			if (!recentMessage.isFinished() && User.get().isBsmm() && !contact.isMomHelper()) {
				showFinish();
			}
		}
	}

	/**
	 * Shows the input bar for normal chats and for records that are neither finished nor refused.
	 * Otherwise it shows the finished view: a help-me record offers "continue to consult", a
	 * refused record shows no button, and any other record offers "add answer".
	 */
	private void updateInputOrNextStepAnimLayout() {
		if (isNormalChat() || (!recentMessage.isFinished() && !recentMessage.isRefused())) {
			inputOrNextStepAnimLayout.setDisplayedChild(0);
			return;
		}

		inputOrNextStepAnimLayout.setDisplayedChild(1);
		if (recentMessage.isHelpMe()) {
			finishedDesp.setText(R.string.finished_state_desp_of_mom);
			nextStepBtn.setVisibility(View.VISIBLE);
			nextStepBtn.setText(R.string.continue_to_consult);
			nextStepBtn.setOnRippleCompleteListener(this);
		} else if (recentMessage.isRefused()) {
			nextStepBtn.setVisibility(View.GONE);
			finishedDesp.setText(R.string.finished_state_desp_of_refused);
		} else {
			nextStepBtn.setVisibility(View.VISIBLE);
			nextStepBtn.setText(R.string.add_answer);
			nextStepBtn.setOnRippleCompleteListener(this);
			finishedDesp.setText(R.string.finished_state_desp_of_helper);
		}
	}

	/**
	 * Refuse and finish share one layout and button; onComplete tells them apart by refuseEnable.
	 */
	private void showRefuse() {
		refuseOrFinishLayout.setVisibility(View.VISIBLE);
		refuseOrFinishTitle.setText(R.string.refuse_hint_1);
		refuseOrFinishSubtitle.setText(R.string.refuse_hint_2);
		refuseOrFinishButton.setText(R.string.refuse);
		refuseOrFinishButton.setOnRippleCompleteListener(this);
	}

	private void showFinish() {
		refuseOrFinishLayout.setVisibility(View.VISIBLE);
		refuseOrFinishTitle.setText(R.string.finish_hint_1);
		refuseOrFinishSubtitle.setText(R.string.finish_hint_2);
		refuseOrFinishButton.setText(R.string.finish);
		refuseOrFinishButton.setOnRippleCompleteListener(this);
	}

	/**
	 * A chat is normal for the official account, or when the user's BSMM flag and the contact's
	 * helper flag are both true or both false. For example, a BSMM user with a non-helper contact
	 * gets the question panels.
	 */
	private boolean isNormalChat() {
		return isOfficialAccount || (User.get().isBsmm() && contact.isMomHelper())
				|| (!User.get().isBsmm() && !contact.isMomHelper());
	}

	/**
	 * Needs both the adapter and the XMPP client, so it runs only after initView inside the client
	 * callback.
	 */
	private void initData() {
		// Half the screen width; the voice panel's swipe-to-cancel threshold is derived from it.
		harlfScreentWidth = getScreenWidth() / 2;
		// Type 1 for non-helper contacts or the official account, and type 2 for helper contacts.
		chatType = (!contact.isMomHelper() || isOfficialAccount) ? 1 : 2;
		if (!isOfficialAccount) {
			setRightActionText(R.string.tip_off);
		}
		setTitle(contact.getDisplayNickname());

		previewImages = new ArrayList<String>();
		chatSession = (PersistenceChatSession) MomApplication.getInstance().getXmppClient()
				.openChat(contact.getUserJid());
		chatSession.addMessageListener(this);

		// At most one opening message is sent, and the offer item wins over the seek-help extras.
		if (offerItem != null) {
			sendOfferHelpMessage(offerItem);
		} else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(qid)) {
			sendSeekHelpMessage(qid, message);
		}

		List<ChatMessage> historyMessages = chatSession.getHistoryMessages();
		List<ChatMessage> messages = new ArrayList<ChatMessage>();

		// Collects image URIs in history order, so previewImages lines up with the list.
		for (int i = 0; i < historyMessages.size(); i++) {
			ChatMessage message = historyMessages.get(i);
			if (message.getContentType() == ChatMessage.ContentType.IMAGE) {
				previewImages.add(Utils.getImageUri(message));
			}
			messages.add(message);
		}
		addAvatarExtension(messages);
		adapter.getList().addAll(messages);
		// Any exception from jumping to the last item is ignored.
		try {
			listView.setSelection(adapter.getCount() - 1);
		} catch (Exception e) {
		}

		// Registered last, so send callbacks only arrive once the list has been filled.
		MomApplication.getInstance().getXmppClient().addMessagewSendListener(this);
	}

	/**
	 * The body is the help_inited_message resource formatted with the user's nickname and the item
	 * content; the qid is the item's id. The status stays PREPARE until a send callback changes
	 * it.
	 */
	private ChatMessage sendOfferHelpMessage(HelpItem offerItem) {
		String body = String.format(getResources().getString(R.string.help_inited_message), User.get().getNickname(),
				offerItem.getContent());

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setDirection(ChatMessage.Direction.SEND);
		chatMessage.setBody(body);
		chatMessage.setQid(offerItem.getId());
		chatMessage.setContentType(ChatMessage.ContentType.OFFER_HELP);
		chatMessage.setStatus(ChatMessage.Status.PREPARE);
		chatMessage.addExtension("avatar", getCurrentUser().getAvatar());
		chatMessage.setSendTime(System.currentTimeMillis());
		chatSession.sendMessage(chatMessage);
		return chatMessage;
	}

	/**
	 * Same as the offer message, but the body is the given text and the content type is SEEK_HELP.
	 */
	private ChatMessage sendSeekHelpMessage(String qid, String message) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setDirection(ChatMessage.Direction.SEND);
		chatMessage.setBody(message);
		chatMessage.setQid(qid);
		chatMessage.setContentType(ChatMessage.ContentType.SEEK_HELP);
		chatMessage.setStatus(ChatMessage.Status.PREPARE);
		chatMessage.addExtension("avatar", getCurrentUser().getAvatar());
		chatMessage.setSendTime(System.currentTimeMillis());
		chatSession.sendMessage(chatMessage);
		return chatMessage;
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		// Action bar position 1 opens the report dialog, except for the official account; the
		// zmb039 request carries the reason and the contact's id, and its result shows a success
		// toast.
		if (position == 1 && !isOfficialAccount) {
			TipOffUserDialog dialog = new TipOffUserDialog(this);
			dialog.setOnTipOffListener(new TipOffUserDialog.OnTipOffListener() {

				@Override
				public void onTioOff(String reason) {
					TipOffUserRequest tipOff = new TipOffUserRequest();
					tipOff.setRemark(reason);
					tipOff.setUser_id(contact.getId());
					Request request = new Request(RequestHeader.create("zmb039"), tipOff);
					asynRequest(request);
				}
			});
			dialog.show();
		}
	}

	/**
	 * With no client it starts the XMPP service; an existing client that is not authenticated logs
	 * in automatically.
	 */
	private void loginXmpp() {
		XmppClient client = MomApplication.getInstance().getXmppClient();
		if (client == null) {
			MomApplication.getInstance().startXmppService();
		}
		if (client != null && !client.isAuthenticated()) {
			client.loginAutomatically();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ext_plus_btn:
			// The plus button toggles panel 3, falling back to panel 1.
			if (root.getCurrentPanel() == 3) {
				root.showExternalPanel(1);
			} else {
				root.showExternalPanel(3);
			}
			break;

		case R.id.fun_btn:
			// In state 3 a tap sends the typed text; in any other state it toggles the voice
			// panel.
			if (mFunBtn.getDisplayState() == 3) {
				if (input.getText().length() > 0) {
					// Replying to a designated request first tells the server with finish type 1.
					// refuseEnable is cleared straight away, and onRequestFailed restores it if
					// the request fails.
					if (refuseEnable) {
						BsmmFinishRequest body = new BsmmFinishRequest();
						body.setQ_id(recentMessage.getQid());
						body.setType(1);
						Request request = new Request(RequestHeader.create("zmb059"), body);
						asynRequest(false, request);
						refuseEnable = false;
					}
					String msgStr = input.getText().toString();
					// Text over 3478 characters shows a toast and leaves the input untouched.
					if (msgStr != null && msgStr.length() > 3478) {
						ToastMaster.shortToast(R.string.out_of_max_length);
						break;
					}
					updateRefuseOrFinishLayout();
					// Unlike the other senders, this overload builds the message itself, so the
					// avatar extension is added after it returns.
					ChatMessage message = chatSession.sendMessage(input.getText().toString());
					message.addExtension("avatar", getCurrentUser().getAvatar());
					if (message.getContentType() == ChatMessage.ContentType.IMAGE) {
						previewImages.add(Utils.getImageUri(message));
					}
					adapter.getList().add(message);
					adapter.notifyDataSetChanged();
					try {
						listView.setSelection(adapter.getCount() - 1);
					} catch (Exception e) {
					}
					input.getEditableText().clear();
					mFunBtn.setDisplayState(2);
				}
			} else {
				// Toggles the voice panel (4) or falls back to panel 1; opening it sets the button
				// to state 1.
				if (root.getCurrentPanel() == 4) {
					root.showExternalPanel(1);
				} else {
					root.showExternalPanel(4);
					mFunBtn.setDisplayState(1);
				}
			}

			break;

		case R.id.emo_btn:
			// The emoticon button toggles panel 2, falling back to panel 1.
			if (root.getCurrentPanel() == 2) {
				root.showExternalPanel(1);
			} else {
				root.showExternalPanel(2);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the server (zmb053) for the problems this contact helped with that still await
	 * evaluation; doStuffWithResult handles the answer.
	 */
	private void requestUnEvaluatedList() {
		MomHelpedProblemsRequest req = new MomHelpedProblemsRequest();
		req.setOther_id(contact.getId());
		Request request = new Request(RequestHeader.create("zmb053"), req);
		asynRequest(request);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only a failed type 1 finish request matters here: the refuse option becomes available
		// again.
		if (request.getMethod() == "zmb059") {
			Request req = (Request) request;
			BsmmFinishRequest body = (BsmmFinishRequest) req.getRequestBody();
			if (body.getType() == 1) {
				refuseEnable = true;
			}
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// A non-empty problem list opens EvaluateActivity. An empty list sets the record's type
		// and state to 5 and 0 and saves it, so the evaluate button can disappear.
		if (request.getMethod() == "zmb053") {
			response = (MomHelpedProblems) result.getData();
			List<Problem> problems = response.getItems();
			if (problems != null && problems.size() > 0) {
				EvaluateActivity.launchForResult(this, problems, EVALUATE);
			} else {
				recentMessage.setTypeAndUpdteState(5, 0);
				Utils.update(recentMessage);
			}
		} else if (request.getMethod() == "zmb039") {
			ToastMaster.popToast(this, R.string.tip_off_success);
		} else if (request.getMethod() == "zmb059") {
			// Each finish request type is announced with an empty message of a matching content
			// type: 2 (refuse) gives 7, 1 (reply) gives 8, 3 (finish) gives 9, and 4 (next step)
			// gives 12.
			Request req = (Request) request;
			BsmmFinishRequest body = (BsmmFinishRequest) req.getRequestBody();
			if (body.getType() == 2) {
				chatSession.sendMessage("", 7);
			} else if (body.getType() == 1) {
				chatSession.sendMessage("", 8);
			} else if (body.getType() == 3) {
				chatSession.sendMessage("", 9);
			} else if (body.getType() == 4) {
				chatSession.sendMessage("", 12);
			}
		}
	}

	/**
	 * Record button display state 2 is used while recording, and 1 when idle.
	 */
	private void showRecordState() {
		recordTimeTv.setVisibility(View.VISIBLE);
		recordDeleteLine.setVisibility(View.VISIBLE);
		recordDeleteIv.setVisibility(View.VISIBLE);
		recordStartBtn.displayState(2);
	}

	private void hideRecordState() {
		recordTimeTv.setVisibility(View.INVISIBLE);
		recordDeleteLine.setVisibility(View.INVISIBLE);
		recordDeleteIv.setVisibility(View.INVISIBLE);
		recordStartBtn.displayState(1);
	}

	/**
	 * Pull-to-refresh loads older history when the session has more. Every path calls
	 * onRefreshComplete, so the list's refresh indicator always ends.
	 */
	@Override
	public void onRefresh() {
		if (chatSession.hasMoveHistoryMessages()) {
			chatSession.asynFetchMoreHistoryMessages(new XmppClient.XmppTaskHandler<List<ChatMessage>>() {

				@Override
				public void onTaskSuccessed(List<ChatMessage> messages) {
					if (messages.size() > 0) {
						addAvatarExtension(messages);
						// Each fetched message is inserted at index 0, so the last element ends up
						// on top; for example, [a, b, c] becomes c, b, a above the old items.
						// Images are prepended in the same way to keep previewImages aligned.
						for (int i = 0; i < messages.size(); ++i) {
							ChatMessage message = messages.get(i);
							if (message.getContentType() == ChatMessage.ContentType.IMAGE) {
								previewImages.add(0, Utils.getImageUri(message));
							}
							adapter.getList().add(0, message);
						}
					}
					listView.onRefreshComplete();
					// Selecting position messages.size() keeps the formerly first item in view;
					// after 3 fetched messages, position 3 is the old first row.
					listView.setSelection(messages.size());
				}

				@Override
				public void onTaskFailed(Exception e) {
					listView.onRefreshComplete();
				}
			});
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * Messages not found in this list give -1 and are ignored.
	 */
	@Override
	public void onMessageSendSuccessful(ChatMessage chatMessage) {
		if (chatMessage != null) {
			int pos = adapter.getList().indexOf(chatMessage);
			if (pos > -1) {
				ChatMessage msg = adapter.getList().get(pos);
				msg.setStatus(ChatMessage.Status.SENT);
				adapter.updateItem(msg);
			}
		}
	}

	@Override
	public void onMessageSendFailed(ChatMessage chatMessage) {
		if (chatMessage != null) {
			int pos = adapter.getList().indexOf(chatMessage);
			if (pos > -1) {
				ChatMessage msg = adapter.getList().get(pos);
				msg.setStatus(ChatMessage.Status.FAILED);
				adapter.updateItem(msg);
			}
		}
	}

	/**
	 * Incoming messages get the contact's avatar and are appended to the list. A message carrying
	 * a qid drops the cached zmb053 response.
	 */
	@Override
	public void processMessage(ChatSession chat, ChatMessage message) {
		if (!TextUtils.isEmpty(message.getQid())) {
			response = null;
		}
		message.addExtension("avatar", contact.getAvatar());
		if (message.getContentType() == ChatMessage.ContentType.IMAGE) {
			previewImages.add(Utils.getImageUri(message));
		}
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		try {
			listView.setSelection(adapter.getCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void send(EmoticonInfo info) {
		// The emoticon panel inserts the chosen emoticon into the input; the text is sent only
		// through the fun button.
		info.send(this, input);
	}

	@Override
	public void delete() {
		com.lanravio.momhelpers.utils.txt.TextUtils.backspace(input);
	}

	@Override
	public boolean onLongClick(EmoticonInfo info) {
		return false;
	}

	@Override
	public void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable d) {

	}

	@Override
	public void onHidePopup(EmoticonInfo info) {

	}

	/**
	 * The voice panel forces button state 1; every other panel restores the state that matches the
	 * input text.
	 */
	@Override
	public void onPanelChanged(int oldPanel, int newPanel) {
		if (newPanel != 4) {
			changFunBtnStateByInput();
		} else {
			mFunBtn.setDisplayState(1);
		}
	}

	private void changFunBtnStateByInput() {
		if (input.length() > 0) {
			mFunBtn.setDisplayState(3);
		} else {
			mFunBtn.setDisplayState(2);
		}
	}

	/**
	 * Panels are inflated on demand by id, and ids other than 2, 3 and 4 give null. The emoticon
	 * panel is kept in mEmoPanel so onDestroy can release it.
	 */
	@Override
	public View onCreatePanel(int panelId) {
		View recordPanel = null;
		if (panelId == 2) {
			mEmoPanel = (EmoticonMainPanel) getLayoutInflater().inflate(R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			mEmoPanel.init(sessionInfo.curType, this);
			recordPanel = mEmoPanel;
		} else if (panelId == 3) {
			recordPanel = getLayoutInflater().inflate(R.layout.chat_panel_plus, null);
			RippleButton selectdFromAlbum = (RippleButton) recordPanel.findViewById(R.id.chat_take_picture);
			// The album and camera buttons both set pickedType before picking, so onPhotoTaked
			// sends the result as a chat image.
			selectdFromAlbum.setOnRippleCompleteListener(new OnRippleCompleteListener() {

				@Override
				public void onComplete(View view) {
					pickedType = SEND_IMAGE;
					selectFromAlbum();
				}
			});
			RippleButton takePhoto = (RippleButton) recordPanel.findViewById(R.id.chat_take_shot);
			takePhoto.setOnRippleCompleteListener(new OnRippleCompleteListener() {

				@Override
				public void onComplete(View v) {
					pickedType = SEND_IMAGE;
					takePhoto();
				}
			});
		} else if (panelId == 4) {
			recordPanel = getLayoutInflater().inflate(R.layout.chat_voice_panel_plus, null);
			recordTimeTv = (TextView) recordPanel.findViewById(R.id.record_time);
			recordStartBtn = (RecordButton) recordPanel.findViewById(R.id.record_start_btn);
			recordDeleteIv = (ImageView) recordPanel.findViewById(R.id.record_delete_iv);
			recordDeleteLine = (ImageView) recordPanel.findViewById(R.id.record_delete_line);
			// Must run after the four record views above are bound, because the listeners it
			// installs use them.
			initRecord();
		}
		return recordPanel;
	}

	private void initRecord() {
		recordStartBtn.setOnRecordEndListener(new RecordEngine.OnRecordEndListener() {

			@Override
			public void onRecordEnd(String path, long time) {
				// Recordings of 500 or less are rejected; longer ones are sent as whole seconds,
				// at least 1. For example, 800 gives 1, and 2900 gives 2.
				if (time > 500) {
					sendVoice(path, Math.max(1, (int) (time / 1000)));
				} else {
					ToastMaster.popCenterTips(ChatActivity.this, 0, "录音时间太短");
				}
			}
		});

		recordStartBtn.setOnRecordProgress(new RecordButton.OnRecordProgress() {

			@Override
			public void onRecordProgress(long currentTime) {
				String textTime = generateText(currentTime);
				recordTimeTv.setText(textTime);
			}
		});

		recordStartBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 第一个按下的点
					// click ,so you hold record button down
					recordStartBtn.startRecord();
					recordTimeTv.setText("00:00");
					showRecordState();
					break;
				case MotionEvent.ACTION_UP: // 抬起的点
					recordStartBtn.stopRecord();
					if (recordStartBtn.isCancle()) {
						ToastMaster.popCenterTips(ChatActivity.this, "取消录音");
					}
					hideRecordState();
					break;
				case 2: // 移动的点
					Logger.i("chat_touch", "move");
					int lineWidth = recordDeleteLine.getWidth();
					// Sliding past a quarter of the screen width plus the delete line's width
					// cancels the recording. For example, on a 1080 wide screen with a 60 wide
					// line the threshold is 270 + 60 = 330.
					if (event.getX() > harlfScreentWidth / 2 + lineWidth) {
						recordStartBtn.cancleRecord();
					}
					Logger.i("chat_touch", "action_move:" + event.getY());
					break;
				case 3: // 取消的点
				case 4: // 触摸发生在窗口外
					Logger.i("chat_touch", "action_cancle");
					recordStartBtn.cancleRecord();
					hideRecordState();
					break;
				case 5: // 非第一个点按下
					Logger.i("chat_touch", "pointer_down");
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * 发送声音
	 */
	private void sendVoice(final String path, int length) {

		// Uploads one amr file under zmb016_4 with the user's id; the message is shown right away
		// with its local path and sent only after the upload returns the server path.
		UploadFileList recordingList = new UploadFileList();
		FileItem recording = new FileItem();
		recording.setFix("amr");
		recording.setPath(path);
		recordingList.addFile(recording);
		RequestForUpload apiRequest = new RequestForUpload(new RequestHeader("zmb016_4", getCurrentUser().getId()),
				recordingList);

		final ChatMessage message = new ChatMessage();
		message.setDirection(ChatMessage.Direction.SEND);
		message.setBody(path);
		message.setLocalPath(path);
		message.setLength(length);
		message.setContentType(ChatMessage.ContentType.VOICE);
		message.setStatus(ChatMessage.Status.PREPARE);
		message.addExtension("avatar", getCurrentUser().getAvatar());
		message.setSendTime(System.currentTimeMillis());

		// The first message in the list always shows its send time; later ones decide from the
		// previous message.
		if (adapter.getList().size() > 0) {
			message.setShowSendTimeByPrevious(adapter.getList().get(adapter.getList().size() - 1));
		} else {
			message.setShowSendTime(true);
		}
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);

		HttpTaskExecutor.getInstance().execute(apiRequest, new ResponseListener<ApiResponse<?>>() {

			@Override
			public void onResponse(ApiResponse<?> result) {
				try {
					Response<UploadFiles> response = (Response<UploadFiles>) result;
					// The body switches from the local path to the uploaded file path before the
					// chat session sends the message.
					message.setBody(response.getData().getFile_path());
					message.setLocalPath(path);
					chatSession.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpError httpError) {
				// A failed upload marks the message FAILED in the database helper.
				message.setStatus(ChatMessage.Status.FAILED);
				MessageDbHelper.DEFAULT_HELPER.update(message);
			}
		});
	}

	/**
	 * Rounds to the nearest whole second and then splits it into minutes and seconds. For example,
	 * 65400 rounds to 65000, which gives minute 1 and second 5, shown as "01:05".
	 */
	private String generateText(long recordingTime) {
		int percent = thousandsRound(recordingTime) / 1000 / 60;
		int second = thousandsRound(recordingTime) / 1000 % 60;

		StringBuilder sb = new StringBuilder();
		sb.append("0").append(percent).append(":").append(second < 10 ? "0" + second : second);
		return sb.toString();
	}

	/**
	 * Rounds milliseconds to the nearest thousand: 1499 gives 1000 and 1500 gives 2000.
	 */
	private int thousandsRound(long value) {
		return (int) (Math.round(value / 1000.0) * 1000L);
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		super.onPhotoTaked(picturePath);
		// A null path, or a pick made for another purpose, sends nothing.
		if (picturePath != null && pickedType == SEND_IMAGE) {
			sendImage(picturePath);
		}
	}

	/**
	 * Same upload-then-send flow as voice, with a jpg file. A progress extension starting at "0"
	 * lets the list draw upload progress, and the local URI enters previewImages at once.
	 */
	private void sendImage(final String picturePath) {
		UploadFileList imageList = new UploadFileList();
		FileItem image = new FileItem();
		image.setFix("jpg");
		image.setPath(picturePath);
		imageList.addFile(image);
		RequestForUpload apiRequest = new RequestForUpload(new RequestHeader("zmb016_4", getCurrentUser().getId()),
				imageList);

		final ChatMessage message = new ChatMessage();
		message.setDirection(ChatMessage.Direction.SEND);
		message.setBody(picturePath);
		message.setLocalPath(picturePath);
		message.setContentType(ChatMessage.ContentType.IMAGE);
		message.setStatus(ChatMessage.Status.PREPARE);
		message.setSendTime(System.currentTimeMillis());
		message.addExtension("progress", String.valueOf(0));
		message.addExtension("avatar", getCurrentUser().getAvatar());
		previewImages.add(Utils.getImageUri(message));

		if (adapter.getList().size() > 0) {
			message.setShowSendTimeByPrevious(adapter.getList().get(adapter.getList().size() - 1));
		} else {
			message.setShowSendTime(true);
		}
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);

		PojoRequest<?> executed = HttpTaskExecutor.getInstance().execute(apiRequest,
				new ResponseListener<ApiResponse<?>>() {

					@Override
					public void onError(HttpError error) {
						message.setStatus(ChatMessage.Status.FAILED);
						MessageDbHelper.DEFAULT_HELPER.update(message);
					}

					@Override
					public void onResponse(ApiResponse<?> result) {
						try {
							Response<UploadFiles> response = (Response<UploadFiles>) result;
							message.setBody(response.getData().getFile_path());
							message.setLocalPath(picturePath);
							chatSession.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		// Progress reports are moved to the UI thread. The item is redrawn only when the whole
		// percent changes; for example, 500 of 2000 gives 25.
		executed.setFormFileUploadingListener(new org.lanravio.http.frame.Request.FormFileUploadingListener() {

			@Override
			public void onUploading(final long total, final long current) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int percent = (int) (current * 100 / total);
						if (!String.valueOf(percent).equals(message.getExtension("progress"))) {
							message.addExtension("progress", String.valueOf(percent));
							adapter.updateItem(message);
						}
					}
				});
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps the fun button in step with the text, so it switches between send (3) and voice
		// (2).
		changFunBtnStateByInput();
	}

	/**
	 * Messages from the owner get the current user's avatar, and all others get the contact's
	 * avatar.
	 */
	private void addAvatarExtension(List<ChatMessage> messages) {
		if (messages.size() > 0) {
			for (ChatMessage message : messages) {
				String avatar;
				if (message.isFromOnwer()) {
					avatar = getCurrentUser().getAvatar();
				} else {
					avatar = contact.getAvatar();
				}
				message.addExtension("avatar", avatar);
			}
		}
	}

	private MomApplication.XmppClientCreatedListener xmppClientCreatedListener = new MomApplication.XmppClientCreatedListener() {

		@Override
		public void onXmppClientCreated(XmppClient xmppClient) {
			// initView must come first, because initData fills the adapter and list it creates.
			initView();
			initData();
		}
	};

	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int type, List<?> data) {
			// Database changes are ignored for visitors.
			if (User.get().isVisitor()) {
				return;
			}

			switch (type) {
			// Only change type 2 is handled. The first record with the same owner and participant
			// ids replaces recentMessage and redraws all three state panels.
			case 2: {
				for (Object obj : data) {
					GDRecentMessage msg = (GDRecentMessage) obj;
					if (recentMessage.getOwerId().equals(msg.getOwerId())
							&& recentMessage.getParticipantId().equals(msg.getParticipantId())) {
						recentMessage = new RecentMessage(msg);
						updateEvaluateLayout();
						updateRefuseOrFinishLayout();
						updateInputOrNextStepAnimLayout();
						break;
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Opens a plain chat with the contact.
	 */
	public static void launch(Context context, Contact contact) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat_contact", contact);
		context.startActivity(intent);
	}

	/**
	 * Opens the chat and sends the seek-help message, but only if both msg and qid are non-empty.
	 */
	public static void launch(Context context, Contact contact, String msg, String qid) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat_contact", contact);
		intent.putExtra("qid", qid);
		intent.putExtra("message", msg);
		context.startActivity(intent);
	}

	/**
	 * Opens the chat and sends an offer-help message for the item.
	 */
	public static void launch(Context context, Contact contact, HelpItem item) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat_contact", contact);
		intent.putExtra("help_item", item);
		context.startActivity(intent);
	}

	/**
	 * Undoes the registrations from onCreate and initData. Each step is null-checked, because the
	 * activity can close before the XMPP client callback ever ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEmoPanel != null) {
			mEmoPanel.destory();
			mEmoPanel = null;
		}
		if (chatSession != null) {
			chatSession.removeMessageListener(this);
			chatSession.close();
		}
		if (adapter != null) {
			adapter.releasePlayer();
		}
		XmppClient xmppClient = MomApplication.getInstance().getXmppClient();
		if (xmppClient != null) {
			xmppClient.removeMessageSendListner(this);
		}
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open panel first and only then leaves the screen.
		if (root != null && root.getCurrentPanel() != 0) {
			root.hideAllPanel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are handled.
		if (resultCode == Activity.RESULT_OK && data != null) {

			// 送赏钱
			if (requestCode == SEND_KIND) {
				float amount = data.getFloatExtra("amounts", 0f);
				// The formatted amount is sent with content type 4 and appended to the list.
				ChatMessage message = chatSession.sendMessage(Utils.fomartMoney(amount), 4);
				message.addExtension("avatar", getCurrentUser().getAvatar());
				adapter.getList().add(message);
				adapter.notifyDataSetChanged();
				try {
					listView.setSelection(adapter.getCount() - 1);
				} catch (Exception e) {
				}
			} else if (requestCode == EVALUATE) {
				ArrayList<Review> reviews = data.getParcelableArrayListExtra("reviews");
				int unSolvedCount = 0;
				// Each review is sent with its level as the body: content type 5 when its status
				// is 1, otherwise 6, and each type 6 counts as unsolved.
				for (int i = 0; i < reviews.size(); i++) {
					Review review = reviews.get(i);
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setDirection(ChatMessage.Direction.SEND);
					chatMessage.setBody(String.valueOf(review.getReview_lv()));
					int contentType = 5;
					if (review.getStatus() != 1) {
						contentType = 6;
						++unSolvedCount;
					}
					chatMessage.setContentType(contentType);
					chatMessage.setStatus(ChatMessage.Status.PREPARE);
					chatMessage.addExtension("avatar", getCurrentUser().getAvatar());
					chatMessage.setSendTime(System.currentTimeMillis());
					chatSession.sendMessage(chatMessage);
				}
				// The hint is sent when at least one review is solved. For example, 3 reviews with
				// 1 unsolved send the hint and also reset the state; an empty list does neither.
				if (unSolvedCount != reviews.size()) {
					ChatMessage message = new ChatMessage();
					message.setDirection(ChatMessage.Direction.SEND);
					message.setBody(getResources().getString(R.string.send_kind_hint));
					message.setContentType(ChatMessage.ContentType.HINT);
					message.setStatus(ChatMessage.Status.PREPARE);
					message.addExtension("avatar", getCurrentUser().getAvatar());
					message.setSendTime(System.currentTimeMillis());
					chatSession.sendMessage(message);
					adapter.getList().add(message);
					adapter.notifyDataSetChanged();
				}
				if (unSolvedCount > 0) {
					recentMessage.setTypeAndUpdteState(5, 0);
					Utils.update(recentMessage);
				}
			} else if (requestCode == REQUEST_SEEK_HELP) {
				// Overwrites the stored seek-help fields with the new question and sends it.
				message = data.getStringExtra("message");
				qid = data.getStringExtra("qid");
				ChatMessage chatMesage = sendSeekHelpMessage(qid, message);
				adapter.getList().add(chatMesage);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onComplete(View v) {
		// Handles the ripple buttons by view id: evaluate, reward, refuse or finish, and next
		// step.
		switch (v.getId()) {
		case R.id.evaluate_btn:
			requestUnEvaluatedList();
			break;
		case R.id.reward:
			ChooseMoneyActivity.launch(this, contact, SEND_KIND);
			break;
		case R.id.refuse:
			// While refusing is possible the shared button confirms a refusal (type 2); otherwise
			// it confirms finishing, which is type 3 with a qid, or a direct content type 9
			// message without one.
			if (refuseEnable) {
				SimpleDialog dialog = new SimpleDialog(this, "提示", "您真的要残忍地拒绝ta的求助吗？可能ta真的很需要你的帮助哦？");
				dialog.setPositiveButtonText("确认拒绝");
				dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						BsmmFinishRequest body = new BsmmFinishRequest();
						body.setQ_id(recentMessage.getQid());
						body.setType(2);
						Request request = new Request(RequestHeader.create("zmb059"), body);
						asynRequest(request);
					}
				});
				dialog.show();
			} else {
				SimpleDialog dialog = new SimpleDialog(this, "提示", "确定要结束吗？");
				dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						if (recentMessage.getQid() != null) {
							BsmmFinishRequest body = new BsmmFinishRequest();
							body.setQ_id(recentMessage.getQid());
							body.setType(3);
							Request request = new Request(RequestHeader.create("zmb059"), body);
							asynRequest(request);
						} else {
							// 主动去问
							chatSession.sendMessage("", 9);

						}
					}
				});
				dialog.show();
			}
			break;
		case R.id.next_step:
			// Help-me conversations open a new question. Otherwise "add answer" sends finish type
			// 4 with a qid, or a direct content type 12 message without one.
			if (recentMessage.isHelpMe()) {
				SeekHelpActivity.launchFromChat(this, contact, REQUEST_SEEK_HELP);
			} else {
				if (recentMessage.getQid() != null) {
					BsmmFinishRequest body = new BsmmFinishRequest();
					body.setQ_id(recentMessage.getQid());
					body.setType(4);
					Request request = new Request(RequestHeader.create("zmb059"), body);
					asynRequest(request);
				} else {
					chatSession.sendMessage("", 12);

				}
			}
			break;
		default:
			break;
		}
	}

}
