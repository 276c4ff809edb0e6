package com.lanravio.framework.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lanravio.framework.utils.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享: 通过友盟社会化组件把标题、内容、链接和图片分享到微信朋友圈、微信好友、QQ好友和新浪微博
 */
public class ShareManager {

	public enum SharePlatform {
		FRIEND, // 微信朋友圈
		WECHAT, // 微信好友
		QQ,
		SINA
	}

	private static final String DESCRIPTOR = "com.umeng.share";

	private Context context;
	private UMSocialService controller;

	public ShareManager(Context context) {
		this.context = context;
		this.controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public void share(final SharePlatform platform, String title, String content, String url, Bitmap bitmap) {
		BaseShareContent shareContent;
		SHARE_MEDIA media;
		switch (platform) {
		case FRIEND:
			shareContent = new CircleShareContent();
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case WECHAT:
			shareContent = new WeiXinShareContent();
			media = SHARE_MEDIA.WEIXIN;
			break;
		case QQ:
			shareContent = new QQShareContent();
			media = SHARE_MEDIA.QQ;
			break;
		default:
			shareContent = new SinaShareContent();
			media = SHARE_MEDIA.SINA;
			// 微博不显示链接卡片,链接附在内容后面
			if (url != null) {
				content = (content == null ? "" : content + " ") + url;
			}
			break;
		}
		shareContent.setTitle(title);
		shareContent.setShareContent(content);
		shareContent.setTargetUrl(url);
		if (bitmap != null) {
			shareContent.setShareImage(new UMImage(context, bitmap));
		}
		controller.setShareMedia(shareContent);
		controller.postShare(context, media, new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
				Logger.i(ShareManager.class, "share to " + platform + " complete, code:" + eCode);
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				} else if (eCode != StatusCode.ST_CODE_ERROR_CANCEL) {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * QQ、微博客户端授权后回到界面时调用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
