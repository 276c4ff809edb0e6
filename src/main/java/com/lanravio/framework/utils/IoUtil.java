package com.lanravio.framework.utils;

import java.io.File;

public class IoUtil {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void clearDir(String path) {
		clearDir(new File(path));
	}

	private static void clearDir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDir(file);
			}
			file.delete();
		}
	}
}
