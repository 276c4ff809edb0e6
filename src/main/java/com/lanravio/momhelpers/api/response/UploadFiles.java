/*
 * Exposes a single file path after an upload, not a list of paths.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 上传文件的结果：file_path 为文件在服务器上的地址
 */
public class UploadFiles implements ResponseBody {

	private String file_path;

	public String getFile_path() {
		return file_path;
	}

}
