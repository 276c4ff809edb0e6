/*
 * Collects files to upload in a list that starts empty, so getFiles never returns null.
 */
package com.lanravio.momhelpers.api.request;

import com.lanravio.momhelpers.api.entity.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 要上传的文件列表
 */
public class UploadFileList extends RequestBody {

	private List<FileItem> files = new ArrayList<FileItem>();

	public void addFile(FileItem file) {
		files.add(file);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this request.
	 */
	public List<FileItem> getFiles() {
		return files;
	}

}
