/*
 * Base dialog that owns one ShareManager built from its context. For a chosen platform, it hands
 * the manager the title, content, link and bitmap of a ShareItem. Subclasses call doShare, and
 * activity results must be passed in through onActivityResult for the manager to see them, since a
 * Dialog does not receive them itself.
 */
package com.lanravio.momhelpers.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanravio.framework.manager.ShareManager;

/**
 * 分享对话框的公共部分: 把分享内容交给ShareManager分享到各平台
 */
public class BaseShareDialog extends Dialog {

	/**
	 * 分享内容, shareType(favoriteType) 见 ShareDialog.ShareType
	 */
	public static class ShareItem {
		public String title;
		public String content;
		public String shareUrl;
		public Bitmap bitmap;
		public int shareType;
		public int favoriteType;

		public ShareItem(String title, String content, String shareUrl, Bitmap bitmap) {
			this(title, content, shareUrl, bitmap, 0);
		}

		public ShareItem(String title, String content, String shareUrl, Bitmap bitmap, int shareType) {
			this.title = title;
			this.content = content;
			this.shareUrl = shareUrl;
			this.bitmap = bitmap;
			this.shareType = shareType;
			// favoriteType starts equal to shareType and can be changed afterwards through the
			// public field.
			this.favoriteType = shareType;
		}
	}

	private ShareManager shareManager;

	public BaseShareDialog(Context context, int theme) {
		super(context, theme);
		shareManager = new ShareManager(context);
	}

	protected void doShare(ShareManager.SharePlatform platform, ShareItem shareItem) {
		// shareType and favoriteType are not passed on; only the four content fields reach the
		// manager.
		shareManager.share(platform, shareItem.title, shareItem.content, shareItem.shareUrl, shareItem.bitmap);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareManager.onActivityResult(requestCode, resultCode, data);
	}
}
