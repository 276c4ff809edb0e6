/*
 * Describes one upload as a path or in-memory bytes, plus the extension in fix.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 要上传的文件：本地路径或内存中的数据，fix 为扩展名(jpg, png, amr, mp3)
 */
public class FileItem {

	private String fix;
	private String path;
	private byte[] data;

	public String getFix() {
		return fix;
	}

	public void setFix(String fix) {
		this.fix = fix;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public byte[] getData() {
		// Returns the array itself, not a copy.
		return data;
	}

}
