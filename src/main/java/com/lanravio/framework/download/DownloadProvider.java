package com.lanravio.framework.download;

import android.net.Uri;

/**
 * 下载表：下载的状态有变化时，DownloadManager通知CONTENT_URI的观察者
 */
public class DownloadProvider {

	public static final String AUTHORITY = "com.lanravio.framework.downloads";

	public static final class DownloadTableMetaData {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

		/** 等待开始 */
		public static final int STATUS_PENDING = 190;

		/** 正在下载 */
		public static final int STATUS_RUNNING = 192;

		/** 下载完成 */
		public static final int STATUS_SUCCESS = 200;

		/** 下载失败（连接或读写出错） */
		public static final int STATUS_HTTP_DATA_ERROR = 495;

		public static boolean isStatusSuccess(int status) {
			return status >= 200 && status < 300;
		}
	}
}
