/*
 * Shows a completion message with buttons for four share platforms and a close button. The title
 * comes from the layout's title text, used as a format pattern for the given title. A share tap
 * optionally loads the icon URL into a bitmap on the share item, then hands off to the inherited
 * doShare for that platform.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.manager.ShareManager;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ComplatePlanGameDialog extends BaseShareDialog implements OnRippleCompleteListener {

	private RippleButton shareFriendCircle, shareWechatFriend, shareQQFriend,
	shareWeibo, delete;
	private ShareItem shareItem;
	/**
	 * When null, sharing goes straight to doShare with no image loading.
	 */
	private String shareIconUrl;
	private TextView titleView, contentView;

	public ComplatePlanGameDialog(Context context, ShareItem item, String title, String content, String shareIcon) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_complate_plan_game);
		shareItem = item;
		shareIconUrl = shareIcon;
		shareFriendCircle = (RippleButton) findViewById(R.id.share_friend_cicle);
		shareWechatFriend = (RippleButton) findViewById(R.id.share_wechat_friend);
		shareQQFriend =  (RippleButton) findViewById(R.id.share_qq_friend);
		shareWeibo = (RippleButton) findViewById(R.id.share_weibo);
		delete =  (RippleButton) findViewById(R.id.delete);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		titleView.setText(String.format(titleView.getText().toString(), title));
		contentView.setText(content);
		shareFriendCircle.setOnRippleCompleteListener(this);
		shareWechatFriend.setOnRippleCompleteListener(this);
		shareQQFriend.setOnRippleCompleteListener(this);
		shareWeibo.setOnRippleCompleteListener(this);
		delete.setOnRippleCompleteListener(this);
	}


	@Override
	public void onComplete(View v) {
		if(v.getId() == R.id.share_friend_cicle){
			shareWithIcon(ShareManager.SharePlatform.FRIEND, shareItem);
			// For a non-null icon URL this dismiss runs before loading finishes; the share then
			// continues from the loader callbacks.
			dismiss();
		}else if(v.getId() == R.id.share_wechat_friend){
			shareWithIcon(ShareManager.SharePlatform.WECHAT, shareItem);
			dismiss();
		}else if(v.getId() == R.id.share_qq_friend){
			shareWithIcon(ShareManager.SharePlatform.QQ, shareItem);
			dismiss();
		}else if(v.getId() == R.id.share_weibo){
			shareWithIcon(ShareManager.SharePlatform.SINA, shareItem);
			dismiss();
		}else if(v.getId() == R.id.delete){
			// Close uses cancel rather than dismiss, so any cancel listener on the dialog fires.
			cancel();
		}
	}
	
	/**
	 * Every loader outcome (failed, cancelled or complete) ends in doShare, so the share always
	 * happens; only success attaches the bitmap, requested at a 100×100 target size.
	 */
	private void shareWithIcon(final ShareManager.SharePlatform platform, final ShareItem shareItem){
		if(shareIconUrl==null){
			doShare(platform, shareItem);
		}else{
			// A loading dialog is shown when loading starts and dismissed in each outcome
			// callback.
			final LoadingDialog dialog = new LoadingDialog(getContext());
			ImageLoader.getInstance().loadImage(shareIconUrl, new ImageSize(100, 100), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					dialog.show();
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					dialog.dismiss();
					doShare(platform, shareItem);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					dialog.dismiss();
					// The item passed in is always the dialog's shareItem field, so the loaded
					// bitmap stays on it for later share taps.
					shareItem.bitmap = arg2;
					doShare(platform, shareItem);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					dialog.dismiss();
					doShare(platform, shareItem);
				}
			});	
		}
	}
}
