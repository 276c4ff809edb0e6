/*
 * Carries free-text feedback and contact details as two Strings, each set once and not validated
 * here.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 建议反馈：内容与联系方式
 */
public class FeedBackRequest extends RequestBody {

	private String content;
	private String contacts;

	public void setContent(String content) {
		this.content = content;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

}
