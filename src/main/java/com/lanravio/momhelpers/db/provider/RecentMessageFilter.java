/*
 * Turns a recent-message type code and its stored content into a one-line summary. The code is
 * split into a content type and a direction bit, and the content type selects one of three
 * results: a fixed label, a label followed by the content, or the content itself.
 */
package com.lanravio.momhelpers.db.provider;

/**
 * 最近会话列表和通知栏里显示的消息摘要。
 * type为最近消息的类型：聊天内容类型 * 2 + 方向（0 我发出，1 我收到），见GDRecentMessage.makeType
 */
public class RecentMessageFilter implements MessageFilter {

	@Override
	public String filter(int type, String currentContent) {
		// Shifting drops the direction bit, e.g. type 7 gives content type 3 and low bit 1;
		// received is true when that bit equals ChatMessage.Direction.RECEIVE.
		int contentType = type >> 1;
		boolean received = (type & 1) == ChatMessage.Direction.RECEIVE;
		String result;
		switch (contentType) {
			case ChatMessage.ContentType.IMAGE:
				result = "[图片]";
				break;
			case ChatMessage.ContentType.VOICE:
				result = "[语音]";
				break;
			case ChatMessage.ContentType.REWARD:
				result = (received ? "[收到打赏]¥" : "[打赏]¥") + currentContent;
				break;
			case ChatMessage.ContentType.SOLVED:
				result = received ? "恭喜，你帮助ta解决了问题，你的好感度+" + currentContent : "[已点评]问题已解决";
				break;
			case ChatMessage.ContentType.UNSOLVED:
				result = received ? "[点评]问题未解决" : "[已点评]问题未解决";
				break;
			case ChatMessage.ContentType.REFUSE:
				result = received ? "由于某些原因，对方拒绝了您的咨询。" : "你拒绝了ta的咨询";
				break;
			case ChatMessage.ContentType.ACCEPT:
				result = received ? "对方接受了您的咨询" : "你接受了ta的咨询";
				break;
			case ChatMessage.ContentType.FINISH:
				result = received ? "帮手表示回答完毕，本次咨询结束。如未给予评价，请及时评价哦。" : "本次咨询已结束";
				break;
			case ChatMessage.ContentType.APPEND_HELP:
				// Null or empty content falls back to a fixed label; otherwise the content is
				// shown as it is.
				result = currentContent == null || currentContent.length() == 0 ? "[补充回答]" : currentContent;
				break;
			default:
				// Content types not listed return currentContent unchanged, which may be null.
				result = currentContent;
		}
		return result;
	}
}
