/*
 * Bottom-anchored sheet that offers four share targets, plus favorite, report and cancel actions,
 * for one item identified by id. The constructor inflates the layout, routes every button's ripple
 * completion to onComplete, and hides actions according to shareItem.shareType. For FRIEND it also
 * fetches share text and a link asynchronously and writes them into shareItem when the reply
 * arrives. onComplete dispatches on the clicked view's id. Share buttons go through shareWithIcon,
 * which can download an icon before sharing. Favorite and report send requests through
 * HttpTaskExecutor, but send visitors to the login screen instead.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.manager.ShareManager;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.api.request.FavoriteOrDeletePost;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.TipOffRequest;
import com.lanravio.momhelpers.api.response.ShareContentResponse;
import com.lanravio.momhelpers.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class ShareDialog extends BaseShareDialog implements OnRippleCompleteListener {

	/**
	 * Values of shareItem.shareType; they decide which actions the sheet shows and which request
	 * code the favorite action sends.
	 */
	public interface ShareType {
		public static final int COMMON = 0;
		public static final int ARTICLE = 100;
		public static final int POST = 101;
		public static final int FRIEND = 102; // 孕妈友
		public static final int TOPIC = 103; // 问答话题
		public static final int QUESTION = 104; // 问答问题
	}

	// 分享
	private RippleButton shareFriendCircle;
	private RippleButton shareWechatFriend;
	private RippleButton shareQQFriend;
	private RippleButton shareWeibo;
	// 文章
	private RippleView addToFavorites;
	private RippleView tipOff;
	private RippleView cancle;
	private BaseShareDialog.ShareItem shareItem;
	/**
	 * Sent as the post, article or question id in favorite and report requests.
	 */
	private String id;
	/**
	 * When null, sharing starts at once without an icon bitmap.
	 */
	private String shareIconUrl;

	public ShareDialog(Context context, BaseShareDialog.ShareItem shareItem, String id, String shareIconUrl) {
		super(context, R.style.BottomPushDialog);
		// Set before setContentView so the sheet sits at the bottom of the window.
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		this.id = id;
		this.shareIconUrl = shareIconUrl;

		setContentView(R.layout.dialog_share_article);
		shareFriendCircle = (RippleButton) findViewById(R.id.share_friend_cicle);
		shareWechatFriend = (RippleButton) findViewById(R.id.share_wechat_friend);
		shareQQFriend = (RippleButton) findViewById(R.id.share_qq_friend);
		shareWeibo = (RippleButton) findViewById(R.id.share_weibo);
		addToFavorites = (RippleView) findViewById(R.id.add_to_favorites);
		tipOff = (RippleView) findViewById(R.id.tip_off);
		cancle = (RippleView) findViewById(R.id.cancle);

		shareFriendCircle.setOnRippleCompleteListener(this);
		shareWechatFriend.setOnRippleCompleteListener(this);
		shareQQFriend.setOnRippleCompleteListener(this);
		addToFavorites.setOnRippleCompleteListener(this);
		tipOff.setOnRippleCompleteListener(this);
		cancle.setOnRippleCompleteListener(this);
		shareWeibo.setOnRippleCompleteListener(this);

		this.shareItem = shareItem;
		// Only POST keeps the report action, and POST, ARTICLE and QUESTION keep the favorite
		// action; FRIEND, TOPIC, COMMON and any other value hide both.
		if (shareItem.shareType == ShareType.POST) {
			tipOff.setVisibility(View.VISIBLE);
		} else if (shareItem.shareType == ShareType.ARTICLE) {
			tipOff.setVisibility(View.GONE);
		} else if (shareItem.shareType == ShareType.FRIEND) {
			addToFavorites.setVisibility(View.GONE);
			tipOff.setVisibility(View.GONE);
			Request req = new Request(RequestHeader.create("zmb034"), null);
			// The reply overwrites the shared shareItem in place. A share started before it
			// arrives, or after an error, which is ignored, uses the fields that were passed in.
			HttpTaskExecutor.getInstance().execute(getContext(), false, req, null,
					new ResponseListener<ApiResponse<?>>() {

						@Override
						public void onResponse(ApiResponse<?> response) {
							ShareContentResponse rsp = (ShareContentResponse) response.getData();
							ShareDialog.this.shareItem.shareUrl = rsp.getDownload_url();
							ShareDialog.this.shareItem.title = rsp.getTitle();
							ShareDialog.this.shareItem.content = rsp.getShare_msg();
						}

						@Override
						public void onError(HttpError httpError) {
						}
					});
		} else if (shareItem.shareType == ShareType.QUESTION) {
			tipOff.setVisibility(View.GONE);
		} else {
			addToFavorites.setVisibility(View.GONE);
			tipOff.setVisibility(View.GONE);
		}
	}

	@Override
	public void onComplete(View view) {
		if (view.getId() == R.id.share_friend_cicle) {
			// The sheet is dismissed right after the share starts; the icon download and the share
			// itself continue through callbacks.
			shareWithIcon(ShareManager.SharePlatform.FRIEND, shareItem);
			dismiss();
		} else if (view.getId() == R.id.share_wechat_friend) {
			shareWithIcon(ShareManager.SharePlatform.WECHAT, shareItem);
			dismiss();
		} else if (view.getId() == R.id.share_qq_friend) {
			shareWithIcon(ShareManager.SharePlatform.QQ, shareItem);
			dismiss();
		} else if (view.getId() == R.id.share_weibo) {
			shareWithIcon(ShareManager.SharePlatform.SINA, shareItem);
			dismiss();
		} else if (view.getId() == R.id.tip_off) {

			// Visitors are sent to login, and no report dialog is opened.
			if (MomApplication.getInstance().getCurrentUser().isVisitor()) {
				LoginActivity.launch(getContext());
				dismiss();
			} else {
				// This sheet closes right after showing the report dialog, which then carries the
				// request on its own.
				final TipOffDialog tipOffDialog = new TipOffDialog(getContext());
				tipOffDialog.setOnTipItemClickListener(new TipOffDialog.OnTipItemClickListener() {

					@Override
					public void onTipItemClick(String tip) {
						TipOffRequest req = new TipOffRequest();
						req.setPost_id(id);
						req.setRemark(tip);
						Request request = new Request(RequestHeader.create("zmb027"), req);
						HttpTaskExecutor.getInstance().execute(getContext(), true, request, null,
								new ResponseListener<ApiResponse<?>>() {

									@Override
									public void onResponse(ApiResponse<?> response) {
										ToastMaster.shortToast("举报成功");
										// Only success closes the report dialog; on failure it
										// stays open so another reason can be picked.
										tipOffDialog.dismiss();
									}

									@Override
									public void onError(HttpError httpError) {
										ToastMaster.shortToast("举报失败");
									}
								});

					}
				});
				tipOffDialog.show();
				dismiss();
			}
		} else if (view.getId() == R.id.add_to_favorites) {

			if (MomApplication.getInstance().getCurrentUser().isVisitor()) {
				LoginActivity.launch(getContext());
				dismiss();
			} else {
				FavoriteOrDeletePost req = new FavoriteOrDeletePost();
				// The default code applies when no type branch matches, and then no id is set. The
				// favorite action is hidden for every type except POST, ARTICLE and QUESTION, so
				// only those reach this point through a click.
				String zmbCode = "zmb030"; // 文章
				if (shareItem.shareType == ShareType.POST) {
					zmbCode = "zmb025";
					req.setPost_id(id);
				} else if (shareItem.shareType == ShareType.ARTICLE) {
					zmbCode = "zmb030";
					req.setArticle_id(id);
				} else if (shareItem.shareType == ShareType.QUESTION) {
					zmbCode = "zmb085";
					req.setQ_id(id);
				}
				req.setType(1);
				Request request = new Request(RequestHeader.create(zmbCode), req);
				HttpTaskExecutor.getInstance().execute(getContext(), true, request, null,
						new ResponseListener<ApiResponse<?>>() {

							@Override
							public void onResponse(ApiResponse<?> response) {
								ToastMaster.shortToast("收藏成功");
							}

							@Override
							public void onError(HttpError httpError) {
								ToastMaster.shortToast(Utils.parseReason(httpError));
							}
						});
				// The sheet closes without waiting; the result arrives later as a toast.
				dismiss();
			}
		} else if (view.getId() == R.id.cancle) {
			dismiss();
		}
	}

	private void shareWithIcon(final ShareManager.SharePlatform shareType, final BaseShareDialog.ShareItem shareItem) {
		// With an icon URL, a 100 by 100 target size is requested while a loading dialog covers
		// the download.
		if (shareIconUrl == null) {
			doShare(shareType, shareItem);
		} else {
			final LoadingDialog load = new LoadingDialog(getContext());
			ImageSize imageSize = new ImageSize(100, 100);
			ImageLoader.getInstance().loadImage(shareIconUrl, imageSize, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					load.show();
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					// Failure and cancellation still share, only without a bitmap.
					load.dismiss();
					doShare(shareType, shareItem);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					load.dismiss();
					// The bitmap is written onto the item itself before sharing; the item passed
					// in is the dialog's shareItem.
					shareItem.bitmap = bitmap;
					doShare(shareType, shareItem);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					load.dismiss();
					doShare(shareType, shareItem);
				}
			});
		}

	}
}
