package com.lanravio.framework.download;

/**
 * 一次下载：地址、保存的文件和状态
 */
public class DownloadInfo {

	/** 下载地址 */
	public String mUri;

	/** 下载的名字，用来认出是哪一个下载，如"record_消息id.amr" */
	public String mPackageName;

	/** 保存的文件的完整路径 */
	public String mFileName;

	/** 状态，见DownloadProvider.DownloadTableMetaData */
	public volatile int mStatus = DownloadProvider.DownloadTableMetaData.STATUS_PENDING;

	public DownloadInfo(String uri, String packageName, String fileName) {
		mUri = uri;
		mPackageName = packageName;
		mFileName = fileName;
	}
}
