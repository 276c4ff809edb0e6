package com.lanravio.framework.utils;

import com.lanravio.framework.BaseApplaction;

import java.io.File;

public class Utils {

	/**
	 * 应用缓存目录下的子目录
	 */
	public static File getDiskCachePath(String name) {
		BaseApplaction app = BaseApplaction.getInstance();
		File root = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		return new File(root, name);
	}
}
