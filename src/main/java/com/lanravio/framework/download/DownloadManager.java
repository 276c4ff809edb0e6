package com.lanravio.framework.download;

import android.content.Context;

import com.lanravio.framework.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台用HTTP下载文件（聊天的语音）到下载缓存目录，状态变化时通知DownloadProvider.DownloadTableMetaData.CONTENT_URI
 */
public class DownloadManager {

	private static final int BUFFER_SIZE = 8 * 1024;

	private static final int TIMEOUT = 20 * 1000;

	private final Context context;

	private final HashMap<String, DownloadInfo> downloadingRecording = new HashMap<String, DownloadInfo>();

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public DownloadManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 语音的下载，以下载的名字（DownloadInfo.mPackageName）为键
	 */
	public HashMap<String, DownloadInfo> getDownloadingRecording() {
		synchronized (downloadingRecording) {
			return new HashMap<String, DownloadInfo>(downloadingRecording);
		}
	}

	/**
	 * 开始下载一段语音；同名的下载正在进行或已完成时不再下载
	 */
	public void enqueueRecording(final DownloadInfo info) {
		synchronized (downloadingRecording) {
			DownloadInfo existed = downloadingRecording.get(info.mPackageName);
			if (existed != null && existed.mStatus != DownloadProvider.DownloadTableMetaData.STATUS_HTTP_DATA_ERROR) {
				return;
			}
			downloadingRecording.put(info.mPackageName, info);
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				download(info);
			}
		});
	}

	private void download(DownloadInfo info) {
		info.mStatus = DownloadProvider.DownloadTableMetaData.STATUS_RUNNING;
		notifyChanged();
		File target = new File(info.mFileName);
		File temp = new File(info.mFileName + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(info.mUri).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http status " + code + " for " + info.mUri);
			}
			in = connection.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("unable to rename " + temp + " to " + target);
			}
			info.mStatus = DownloadProvider.DownloadTableMetaData.STATUS_SUCCESS;
		} catch (Exception e) {
			Logger.e(DownloadManager.class, "download failed: " + info.mUri + " " + e);
			temp.delete();
			info.mStatus = DownloadProvider.DownloadTableMetaData.STATUS_HTTP_DATA_ERROR;
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
		notifyChanged();
	}

	private void notifyChanged() {
		context.getContentResolver().notifyChange(DownloadProvider.DownloadTableMetaData.CONTENT_URI, null);
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
