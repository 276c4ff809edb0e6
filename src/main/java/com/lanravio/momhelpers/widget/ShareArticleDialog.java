package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.manager.ShareManager;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.api.request.FavoriteOrDeletePost;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.TipOffRequest;
import com.lanravio.momhelpers.api.response.ShareContentResponse;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

/**
 * Bottom share sheet for a post or article, with four share targets, favorite, report and cancel.
 */
public class ShareArticleDialog extends BaseShareDialog implements View.OnClickListener{
	
	private View shareFriendCircle;
	private View shareWechatFriend;
	private View shareQQFriend;
	private View shareWeibo;
	private View addToFavorites;
	private View tipOff;
	private View cancle;
	private ShareItem shareItem;
	private boolean isPost;
	private String articleId;
	
	public ShareArticleDialog(Context context,ShareItem shareItem,String articleId) {
		super(context,R.style.ShareDialog);
		this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		this.articleId = articleId;
		setContentView(R.layout.dialog_share_article);
		shareFriendCircle = findViewById(R.id.share_friend_cicle);
		shareWechatFriend = findViewById(R.id.share_wechat_friend);
		shareQQFriend = findViewById(R.id.share_qq_friend);
		shareWeibo = findViewById(R.id.share_weibo);
		addToFavorites = findViewById(R.id.add_to_favorites);
		tipOff = findViewById(R.id.tip_off);
		cancle = findViewById(R.id.cancle);
		
		shareFriendCircle.setOnClickListener(this);
		shareWechatFriend.setOnClickListener(this);
		shareQQFriend.setOnClickListener(this);
		addToFavorites.setOnClickListener(this);
		tipOff.setOnClickListener(this);
		cancle.setOnClickListener(this);
		shareWeibo.setOnClickListener(this);
		this.shareItem = shareItem;
		//如果是分享的post
		if(shareItem.favoriteType == 101){
			isPost = true;
			tipOff.setVisibility(View.VISIBLE);
		}else if(shareItem.favoriteType == 100){
			isPost = false;
			tipOff.setVisibility(View.GONE);
		}else{
			addToFavorites.setVisibility(View.GONE);
			tipOff.setVisibility(View.GONE);
			// The response overwrites shareUrl, title and content on the passed shareItem. A share
			// made before it arrives, or after an error, uses the original values.
			Request request = new Request(RequestHeader.create("zmb034"), null);
			HttpTaskExecutor.getInstance().execute(getContext(), false, request, null, new ResponseListener<ApiResponse<?>>() {

				@Override
				public void onError(HttpError error) {
				}

				@Override
				public void onResponse(ApiResponse<?> result) {
					ShareContentResponse rsp = (ShareContentResponse) result.getData();
					ShareArticleDialog.this.shareItem.shareUrl = rsp.getDownload_url();
					ShareArticleDialog.this.shareItem.title = rsp.getTitle();
					ShareArticleDialog.this.shareItem.content = rsp.getShare_msg();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// Each share target hands shareItem to doShare and then closes the sheet.
		if(v.getId() == R.id.share_friend_cicle){
			doShare(ShareManager.SharePlatform.FRIEND, shareItem);
			dismiss();
		}else if(v.getId() == R.id.share_wechat_friend){
			doShare(ShareManager.SharePlatform.WECHAT, shareItem);
			dismiss();
		}else if(v.getId() == R.id.share_qq_friend){
			doShare(ShareManager.SharePlatform.QQ, shareItem);
			dismiss();
		}else if(v.getId() == R.id.share_weibo){
			doShare(ShareManager.SharePlatform.SINA,shareItem);
			dismiss();
		}else if(v.getId() == R.id.tip_off){
			// Visitors are sent to login instead of reporting.
			if (MomApplication.getInstance().getCurrentUser().isVisitor()) {
				LoginActivity.launch(getContext());
				dismiss();
			} else {
				// The report dialog closes only on success, so after a failure it stays open for
				// another try.
				final TipOffDialog tipOffDialog = new TipOffDialog(getContext());
				tipOffDialog.setOnTipItemClickListener(new TipOffDialog.OnTipItemClickListener() {
					
					@Override
					public void onTipItemClick(String tip) {
						TipOffRequest req = new TipOffRequest();
						// The same articleId is sent as the post id whatever the item type.
						req.setPost_id(articleId);
						req.setRemark(tip);
						Request request = new Request(RequestHeader.create("zmb027"), req);
						HttpTaskExecutor.getInstance().execute(getContext(), true, request, null, new ResponseListener<ApiResponse<?>>() {

							@Override
							public void onResponse(ApiResponse<?> response) {
								ToastMaster.shortToast("举报成功");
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
		}else if(v.getId() == R.id.add_to_favorites){
			if (MomApplication.getInstance().getCurrentUser().isVisitor()) {
				LoginActivity.launch(getContext());
				dismiss();
			} else {
				FavoriteOrDeletePost post = new FavoriteOrDeletePost();
				// Posts use zmb025 with post_id, and other items use zmb030 with article_id.
				String zmbCode;
				if(isPost){
					zmbCode = "zmb025";	
				}else{
					zmbCode = "zmb030";
				}
				post.setType(1);//1 为收藏
				if(isPost){
					post.setPost_id(articleId);
				}else{
					post.setArticle_id(articleId);
				}
				Request request = new Request(RequestHeader.create(zmbCode), post);
				HttpTaskExecutor.getInstance().execute(getContext(), true, request, null, new ResponseListener<ApiResponse<?>>() {

					@Override
					public void onResponse(ApiResponse<?> response) {
						ToastMaster.shortToast("收藏成功");
					}

					@Override
					public void onError(HttpError httpError) {
						ToastMaster.shortToast(httpError.getCauseMessage());
					}
				});
				 // Closes at once, and the result toast appears later from the callback.
				 dismiss();
			}
		}else if(v.getId() == R.id.cancle){
			dismiss();
		}

	}
	
}
