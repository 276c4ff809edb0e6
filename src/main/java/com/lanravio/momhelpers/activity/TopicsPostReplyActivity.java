/*
 * Shows a bottom dialog where the user writes a reply to a topic post, optionally with emoticons
 * and photos, and sends it. When photos are present, they are uploaded first with the upload
 * request. Its success handler stores the returned path in picStringB, clears the photo list and
 * then calls replyOnPost, which builds and sends the reply request. The reply response decides
 * what goes back to the caller through setResult: a locally built reply item when the new floor
 * directly follows oldMaxFloor, otherwise just the floor number. The send button's display state,
 * the panel container and currentPhotos are shared state kept in step by the click, text-watcher
 * and photo callbacks.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.ChatConstants;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.SessionInfo;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.entity.PostReplyItem;
import com.lanravio.momhelpers.api.request.ReplyPostRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.response.ReplyPostResponse;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.emoticview.EmoticonInfo;
import com.lanravio.momhelpers.emoticview.EmoticonMainPanel;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.utils.txt.FansTextBuilder;
import com.lanravio.momhelpers.utils.txt.TextUtils;
import com.lanravio.momhelpers.vo.Photo;
import com.lanravio.momhelpers.widget.ChatButton;
import com.lanravio.momhelpers.widget.XPanelContainer;

import java.util.ArrayList;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * Acts as its own text watcher, click listener, panel factory for the XPanelContainer and
 * emoticon-panel callback, so every UI event routes back into this instance.
 */
public class TopicsPostReplyActivity extends PhotoPickingActivity implements
		TextWatcher, View.OnClickListener, XPanelContainer.PanelCallback, ChatConstants, EmoticonMainPanel.CallBack {
	/**
	 * Intent extra keys; luanch writes the same keys as string literals, so renaming one here
	 * means changing it there too.
	 */
	public static final String POST_ID = "post_id";
	public static final String REPLY_TYPE = "post_type";
	public static final String SEC_REPLY_CONTENT = "sec_reply_content";
	public static final String POST_USER_ID = "post_user_id";
	public static final String OLD_MAX_FLOOR = "old_max_floor";

	/**
	 * Floor of the reply being answered, taken from the quoted item; only when it is set does the
	 * input get a floor hint.
	 */
	private String replyFloor;
	private XPanelContainer root;
	private EmoticonMainPanel mEmoPanel;
	private EditText input;
	/**
	 * Input mode; text sends and the text watcher's button updates only happen while it is 0, and
	 * setInputStat changes it.
	 */
	private int mInputStat = 0;
	private ChatButton mFunBtn;
	protected SessionInfo sessionInfo = new SessionInfo();
	private View choosePhotoView;
	/**
	 * Holds the text captured when send is tapped; replyOnPost overwrites it with the full encoded
	 * body, which the success handler then uses as the local reply's content.
	 */
	private String msgStr;
	private String replyType = "1";
	private String postId;
	private String secContent;
	private PostReplyItem secReplyContent;
	/**
	 * File path returned by the upload response; stays null for text-only replies and is sent as
	 * the reply's image URL.
	 */
	private String picStringB;
	private ImageView cancleBtn;
	private String postUserId;
	/**
	 * Highest floor the caller already knows, 0 when the extra is missing; compared with the new
	 * floor after sending.
	 */
	private int oldMaxFloor;
	private HorizontalScrollView postToolLay;
	private LinearLayout postImageLay;
	private static final int REQUEST_FOR_CHOOSE_PHOTOS = 2001;
	/**
	 * Photos chosen for this reply; the preview's delete handlers change this same list, and it is
	 * cleared after a successful upload.
	 */
	ArrayList<Photo> currentPhotos = new ArrayList<Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ActiviyDialogStyleBottom);
		setContentView(R.layout.activity_topics_post_reply);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getSupportedActionBar().setVisibility(View.GONE);
		Intent intent = getIntent();
		postId = intent.getStringExtra(POST_ID);
		replyType = intent.getStringExtra(REPLY_TYPE);
		secReplyContent = intent.getParcelableExtra(SEC_REPLY_CONTENT);
		postUserId = intent.getStringExtra(POST_USER_ID);
		oldMaxFloor = intent.getIntExtra(OLD_MAX_FLOOR, 0);
		// A quoted reply supplies both the text to quote and the floor used for the hint and the
		// encoded body.
		if (secReplyContent != null) {
			secContent = getSecContent(secReplyContent);
			replyFloor = secReplyContent.getReply_floor();
		}
		postId = getIntent().getStringExtra(POST_ID);
		replyType = getIntent().getStringExtra(REPLY_TYPE);
		input = (EditText) findViewById(R.id.input);
		input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		input.addTextChangedListener(this);
		if (replyFloor != null)
			input.setHint("回复" + replyFloor + "楼");

		mFunBtn = (ChatButton) findViewById(R.id.send_btn);
		mFunBtn.setOnClickListener(this);
		// Starts in display state 1, where tapping the button opens the input panel instead of
		// sending.
		mFunBtn.setSelected(false);
		mFunBtn.setDisplayState(1);

		findViewById(R.id.emoji_btn).setOnClickListener(this);
		findViewById(R.id.photograph_btn).setOnClickListener(this);
		findViewById(R.id.pic_btn).setOnClickListener(this);
		cancleBtn = (ImageView) findViewById(R.id.cancle_btn);
		cancleBtn.setOnClickListener(this);
		root = (XPanelContainer) findViewById(R.id.reply_root);
		root.setOnPanelChangeListener(this);
		root.bindInputer(input);

	}

	/**
	 * Quoted replies of type "2" have their stored content passed through
	 * TextUtils.getSecReplyContent; any other type, including a null type, returns the raw
	 * content.
	 */
	private String getSecContent(PostReplyItem reply) {
		String content;
		if (reply.getReply_type() != null && reply.getReply_type().equals("2")) {
			content = reply.getReply_content();
			content = TextUtils.getSecReplyContent(content);
		} else
			content = reply.getReply_content();
		return content;
	}

	/**
	 * Handles the two request kinds this screen sends, told apart by method code; the base class
	 * sees every result first.
	 */
	@Override
	public void doStuffWithResult(ApiRequest req, ApiResponse<?> result) {
		super.doStuffWithResult(req, result);
		if (req.getMethod().equals("zmb016_2")) {
			@SuppressWarnings("unchecked")
			Response<UploadFiles> rp = (Response<UploadFiles>) result;
			UploadFiles uf = rp.getData();
			// Upload finished: keep the server path, drop the local photos and post the reply
			// using the text captured at send time.
			picStringB = uf.getFile_path();
			currentPhotos.clear();
			replyOnPost(msgStr);
		} else if (req.getMethod().equals("zmb010")) {
			ToastMaster.popToast(this, result.getMessage());
			// Flags a successful reply in the application's quick cache under "re_post_success".
			MomApplication.getInstance().quickCache("re_post_success", true);
			input.getEditableText().clear();
			mFunBtn.setDisplayState(1);
			ReplyPostResponse res = (ReplyPostResponse) result.getData();
			Intent data = new Intent();
			// With a null response body the screen neither sets a result nor finishes.
			if (res != null) {
				// Example: oldMaxFloor 12 and a returned floor "13" means the new reply directly
				// follows the known ones, so the caller gets a locally built item; a returned
				// floor "15" sends back only the floor number.
				if (res.getReply_floor().equals(String.valueOf(oldMaxFloor + 1))) {
					PostReplyItem temp = new PostReplyItem();
					temp.setReply_id(res.getReply_id());
					temp.setNick_name(MomApplication.getInstance().getCurrentUser().getNickname());
					temp.setReply_content(msgStr);
					temp.setReply_img(picStringB);
					temp.setReply_time(DateUtil.formartCurrentDate());
					temp.setReply_type(replyType);
					temp.setUser_img(MomApplication.getInstance().getCurrentUser().getAvatar());
					temp.setUser_id(MomApplication.getInstance().getCurrentUser().getId());
					temp.setReply_floor(res.getReply_floor());
					temp.setReply_area(MomApplication.getInstance().getCurrentUser().getArea());
					temp.setBb_years(Utils.getDisplayedBabyAge(
							User.get().getMomState(),
							User.get().getBabyBirthday()));
					data.putExtra("post_reply_item", temp != null ? temp : null);
				} else {
					data.putExtra("post_reply_floor", res.getReply_floor());
				}
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

	@Override
	public void onRequestFailed(ApiRequest req, HttpError error) {
		// Only errors the server responded to are shown, for both the reply and the upload
		// request; other failures show nothing here beyond what the base class does.
		super.onRequestFailed(req, error);

		if (req.getMethod().equals("zmb010")) {
			if (error.isServerRespondedError()) {
				ToastMaster.shortToast(error.getCauseMessage());
			}
		} else if (req.getMethod().equals("zmb016_2")) {
			if (error.isServerRespondedError()) {
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
	}


	/**
	 * Acts only when the mode actually changes: shows the input and selects the send button if
	 * text is present.
	 */
	protected void setInputStat(int mInputState) {
		if (mInputState != mInputStat) {
			input.setVisibility(View.VISIBLE);
			mFunBtn.setSelected(input.getText().length() > 0);
			mInputStat = mInputState;
		}

	}

	/**
	 * Display state 3 when there is text or at least one photo, otherwise 1.
	 */
	private void showEditTextForInput() {
		if (input.length() > 0 || currentPhotos.size() > 0)
			mFunBtn.setDisplayState(3);
		else
			mFunBtn.setDisplayState(1);
		input.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPanelChanged(int oldPanel, int newPanel) {

	}

	/**
	 * Builds panels on demand: id 2 gives the emoticon panel, id 3 the photo panel with its
	 * preview strip, and any other id yields null. postImageLay and postToolLay stay null until
	 * panel 3 has been created.
	 */
	@Override
	public View onCreatePanel(int id) {
		View panelView = null;
		if (id == 2) { // emoji panel
			mEmoPanel = (EmoticonMainPanel) getLayoutInflater().inflate(
					R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			mEmoPanel.init(sessionInfo.curType, this);
			panelView = mEmoPanel;
		} else if (id == 3) { // plus panel
			choosePhotoView = getLayoutInflater().inflate(
					R.layout.chat_ext_panel_plus, null);
			postImageLay = (LinearLayout) choosePhotoView.findViewById(R.id.post_imagelay);
			postToolLay = (HorizontalScrollView) choosePhotoView.findViewById(R.id.bottom_sv);
			panelView = choosePhotoView;
		}
		return panelView;
	}

	@Override
	public boolean onLongClick(EmoticonInfo info) {
		return false;
	}

	@Override
	public void send(EmoticonInfo info) {
		info.send(this, input);

	}

	@Override
	public void delete() {
		// Forwards the emoticon panel's delete key to TextUtils.backspace on the input.
		TextUtils.backspace(input);
	}

	@Override
	public void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable d) {

	}

	@Override
	public void onHidePopup(EmoticonInfo info) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			finish();
			break;
		case R.id.photograph_btn:
			if (root.getCurrentPanel() == 3) {
				takePhoto();
			} else {
				takePhoto();
			}
			break;
		case R.id.pic_btn:
			// With no photo panel yet or no photos chosen, open the picker; otherwise reopen panel
			// 3 to show the existing previews.
			if (postToolLay == null || currentPhotos.size() <= 0) {
				startChoosePhotoActivity();
			} else {
				root.showExternalPanel(3);
				postToolLay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_btn:

			// State 1 means there is nothing to send yet, so the tap opens the text input instead.
			if (mFunBtn.getDisplayState() == 1) {
				showEditTextForInput();
				root.showExternalPanel(1);
			} else {

				// Sends when there is text in mode 0, or when there are photos regardless of text.
				if ((mInputStat == 0 && input.getText().length() > 0)
						|| currentPhotos.size() > 0) {
					msgStr = input.getText().toString();
					// Messages longer than 3478 characters are refused before any request is made.
					if (msgStr != null
							&& msgStr.length() > 3478) {
						ToastMaster.popToast(this, R.string.out_of_max_length);
						return;
					}
					// With photos, only the upload starts here; the reply itself is posted from
					// the upload success handler.
					if (currentPhotos.size() > 0) {
						sendImage("");
						return;
					}
					replyOnPost(msgStr);
					input.getEditableText().clear();
					mFunBtn.setDisplayState(1);
				}
			}
			break;
		// Toggles between the emoticon panel and panel 1, and refreshes the send button unless it
		// is in state 2.
		case R.id.emoji_btn:
			setInputStat(0);
			if (root.getCurrentPanel() == 2)
				root.showExternalPanel(1);
			else
				root.showExternalPanel(2);
			if (mFunBtn.getDisplayState() != 2) {
				showEditTextForInput();
			}
			break;
		case R.id.add_image:
			startChoosePhotoActivity();
			break;
		}
	}

	/**
	 * For reply type "2" the body is the user's text, "&&", then the quoted nick, floor and
	 * content joined by "<>", e.g. "ok&&N<>5<>quoted". Both user texts are escaped first, so
	 * separator characters inside them are encoded. A quoted reply with an image but no text is
	 * quoted as "[图片]". Other types send the text unchanged, and the header carries the current
	 * user's id.
	 */
	private void replyOnPost(String msg) {
		String APIcode = "zmb010";
		StringBuffer buffer = new StringBuffer();
		if (replyType.equals("2")) {
			String firstContent = escapeCharacterReplace(msg);
			secContent = escapeCharacterReplace(secContent);
			if (secReplyContent != null && !android.text.TextUtils.isEmpty(secReplyContent.getReply_img())
					&& android.text.TextUtils.isEmpty(secContent)) {
				secContent = "[图片]";
			}
			buffer.append(firstContent).append("&&")
					.append(secReplyContent.getNick_name()).append("<>")
					.append(secReplyContent.getReply_floor()).append("<>")
					.append(secContent);
		} else
			buffer.append(msg);
		msgStr = buffer.toString();
		ReplyPostRequest request = new ReplyPostRequest();
		request.setPost_id(postId);
		request.setReply_content(msgStr);
		request.setReply_img_url(picStringB);
		request.setReply_type(replyType);
		request.setPost_user_id(postUserId);
		Request apiRequest = new Request(new RequestHeader(APIcode,
				MomApplication.getInstance().getCurrentUser().getId()), request);
		asynRequest(apiRequest);
	}

	private String escapeCharacterReplace(String str) {
		// Escapes "&" first so the ampersands added by the second replacement are not escaped
		// again: "a&b<>c" becomes "a&amp;b&lt;&gt;c". Null or empty input gives an empty string.
		return android.text.TextUtils.isEmpty(str) ? "" : str.replace("&", "&amp;").replace("<>", "&lt;&gt;");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// In mode 0 every edit selects the button with the send label, then picks state 3 if there
		// is text or a photo, else 1.
		if (mInputStat == 0) {
			mFunBtn.setSelected(true);
			mFunBtn.setText(R.string.chat_send);
			if (s.length() > 0
					|| currentPhotos.size() > 0)
				mFunBtn.setDisplayState(3);
			else
				mFunBtn.setDisplayState(1);

		}
	}

	/**
	 * Starts the reply screen for a result with request code 10101; on success the caller receives
	 * either "post_reply_item" or "post_reply_floor" in the result intent.
	 */
	public static void luanch(Activity context, String postId,
			String postReplyType, PostReplyItem secReplyContent, String postUserId, int oldMaxFloor) {
		final Intent intent = new Intent(context,
				TopicsPostReplyActivity.class);
		intent.putExtra("post_id", postId);
		intent.putExtra("post_type", postReplyType);
		intent.putExtra("sec_reply_content", secReplyContent);
		intent.putExtra("post_user_id", postUserId);
		intent.putExtra("old_max_floor", oldMaxFloor);
		context.startActivityForResult(intent, 10101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result replaces the whole photo list with the returned "res_photo_list"; an
		// empty list leaves the preview untouched.
		if (requestCode == REQUEST_FOR_CHOOSE_PHOTOS && resultCode == RESULT_OK) {
			currentPhotos.clear();
			ArrayList<Photo> photoList = data
					.getParcelableArrayListExtra("res_photo_list");
			currentPhotos.addAll(photoList);
			if (currentPhotos.size() > 0)
				showPhotosPreviewVisible();
		}
	}

	/**
	 * Rebuilds the preview strip from scratch: one thumbnail per photo with a delete mark,
	 * followed by the add tile while fewer than nine photos are shown, so three photos give four
	 * children.
	 */
	private void showPhotosPreviewVisible() {
		final View addView = View.inflate(this, R.layout.post_add_def, null);
		if (currentPhotos.size() > 0) {
			root.showExternalPanel(3);
			mFunBtn.setDisplayState(3);
			postToolLay.setVisibility(View.VISIBLE);
			postImageLay.removeAllViews();
			// Aliases currentPhotos, so deleting a thumbnail also removes that photo from the
			// upload.
			final ArrayList<Photo> selectedList = currentPhotos;
			for (final Photo data : selectedList) {
				final View view = View.inflate(this, R.layout.post_images_add,
						null);
				final ImageView delect = (ImageView) view
						.findViewById(R.id.post_add_dele);
				delect.setTag(data);
				final RemoteImageView image = (RemoteImageView) view
						.findViewById(R.id.post_add_images);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setDefaultImageResource(R.drawable.img_empty_l);
				image.setImageUri(data.getImageUri());
				postImageLay.addView(view);
				delect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						postImageLay.removeView(view);
						selectedList.remove(data);
						// Going from nine to eight photos brings back the add tile that was
						// withheld at nine.
						if (selectedList.size() == 8) {
							RippleButton image = (RippleButton) addView
									.findViewById(R.id.add_image);
							image.setOnClickListener(TopicsPostReplyActivity.this);
							postImageLay.addView(addView);
						}
						// With no photos and no text left, the send button returns to state 1.
						if (selectedList.size() == 0
								&& input.length() == 0)
							mFunBtn.setDisplayState(1);
					}

				});
			}
			if (selectedList.size() < 9
					&& postImageLay.getChildCount() <= selectedList.size()) {
				RippleButton image = (RippleButton) addView
						.findViewById(R.id.add_image);
				image.setOnClickListener(this);
				postImageLay.addView(addView);
			} else {
				postImageLay.removeView(addView);
			}

		} else {
			// Reached only with an empty list: the strip shows just the add tile.
			postImageLay.removeAllViews();
			RippleButton image = (RippleButton) addView
					.findViewById(R.id.add_image);
			image.setOnClickListener(this);
			postImageLay.addView(addView);
		}
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		// A captured photo uses the current time as its id and the same file for the original and
		// compressed path, and is appended before the preview is redrawn.
		Photo pic = new Photo();
		pic.id = String.valueOf(System.currentTimeMillis());
		pic.imgPath = picturePath;
		pic.compressedPath = picturePath;
		currentPhotos.add(pic);
		showPhotosPreviewVisible();

	}

	private void sendImage(String msg) {
		// Sends every selected photo's compressed file as a jpg in a single upload request, with
		// the current user's id in the header.
		UploadFileList fileList = new UploadFileList();
		ArrayList<Photo> selectedList = currentPhotos;
		if (selectedList != null) {
			final int size = selectedList.size();
			for (int i = 0; i < size; i++) {
				Photo data = selectedList.get(i);
				FileItem info = new FileItem();
				info.setFix("jpg");
				info.setPath(data.compressedPath);
				fileList.addFile(info);
			}
		}
		final RequestHeader requestHeader = new RequestHeader(
				"zmb016_2", getCurrentUser().getId());
		final RequestForUpload request = new RequestForUpload(
				requestHeader, fileList);
		asynRequest(request);
	}

	private void startChoosePhotoActivity() {
		// Opens the photo grid preselected with the current photos; the result comes back in
		// onActivityResult under REQUEST_FOR_CHOOSE_PHOTOS.
		final Intent intent = new Intent(this, PhotoGridActivity.class);
		intent.putExtra("choose_recent_list", true);
		intent.putExtra("selected_photo_list",
				currentPhotos);
		startActivityForResult(intent, REQUEST_FOR_CHOOSE_PHOTOS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
