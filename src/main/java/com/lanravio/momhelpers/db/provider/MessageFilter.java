/*
 * Interface for turning a content type and message body into a String, with shared chat and
 * session filter instances.
 */
package com.lanravio.momhelpers.db.provider;

public interface MessageFilter {

	public static final MessageFilter CHAT_FILTER = new ChatMessageFilter();

	public static final MessageFilter SESSION_FILTER = new RecentMessageFilter();

	public String filter(int contentType, String body);

}
