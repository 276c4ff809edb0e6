package com.lanravio.framework.download;

import android.webkit.MimeTypeMap;

import com.lanravio.framework.BaseApplaction;

import java.io.File;

/**
 * 下载文件保存位置：下载缓存目录（BaseApplaction.getDownloadCacheDir）
 */
public class Helper {

	/**
	 * 下载文件在下载缓存目录下的完整路径。没有扩展名时按mimeType补上。
	 *
	 * @param destination 保存的位置，目前只有0：下载缓存目录
	 * @param contentLength 文件大小，未知时传0；目录剩余空间不够时出错
	 * @param subDestination 目前不区分子目录
	 */
	public static String generateSaveFile(String fileName, String mimeType, int destination, long contentLength,
			int subDestination) throws GenerateSaveFileError {
		File dir = BaseApplaction.getInstance().getDownloadCacheDir();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new GenerateSaveFileError("unable to create download directory " + dir);
		}
		if (contentLength > 0 && dir.getUsableSpace() < contentLength) {
			throw new GenerateSaveFileError("insufficient space in " + dir);
		}
		String name = fileName;
		if (name.lastIndexOf('.') < 0 && mimeType != null) {
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (extension != null) {
				name = name + "." + extension;
			}
		}
		return new File(dir, name).getAbsolutePath();
	}

	public static class GenerateSaveFileError extends Exception {

		private static final long serialVersionUID = 1L;

		public GenerateSaveFileError(String message) {
			super(message);
		}
	}
}
