/*
 * Extends the generated GDRecentMessage row with numeric code constants, predicates over its state
 * fields, an owner taken from the current User, and an ordering that keeps the server conversation
 * on top. Two rows are equal when owner and participant match, so hashed collections hold one
 * entry per participant per owner whatever their body or time. Many constants share values (1, 2
 * and 3 each appear several times), so each code means something only against the field its
 * predicate reads.
 */
package com.lanravio.momhelpers.db.entity;

import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;

public class RecentMessage extends GDRecentMessage implements Comparable<RecentMessage> {

	public static final String SERVER_NICK_NAME = "帮妈客服";
	/**
	 * A participantId equal to this string marks a row as the conversation with the service
	 * account; contactedWithServer and compareTo both test for it.
	 */
	public static final String SERVER_ADDRESS = "100000@" + Constants.XMPP_SERVER_NAME;

	public final static int COMMON_MESSAGE = 0;// 普通消息
	public final static int EXT_MESSAGE = 1;// 拓展消息

	public final static int TEXT = 0;
	public final static int IMAGE = 1;
	public final static int VOICE = 2;

	public final static int AT = 3;// 被@
	public static final int FOLLOW = 1;// 跟答帖
	public static final int POST_REPLY = 2;// 回帖通知
	public static final int NOTIFY_FROM_SERVER = 2;// 来自服务器的通知
	public static final int ARTICLE = 3;// 文章
	public static final int MOM_HELPER_REVIEW = 4;// 帮妈点评
	public static final int CASH = 5;// 可提现

    /**
     * The codes from here on are read by the predicates below: completeState by UN_ORDERED to
     * REFUSED and APPEND_HELP, designatedState by QUICK_HELP and DESIGNATED_HELP, state by the
     * STATE_ values, and helpDirection by HELP_ME.
     */
    public static final int QUICK_HELP = 0; // 悬赏求助
    public static final int APPEND_HELP = 4; // 跟答
    public static final int FINISHED = 3;   // 已完成
    public static final int REFUSED = 2;    // 已拒绝
    public static final int UN_FINISHED = 1; // 未完成
    public static final int UN_ORDERED = 0; // 未下单
    public final static int DESIGNATED_HELP = 1;  // 指定帮妈
    public final static int EVALUATED = 1; // 已点评
    public static final int UN_EVALUATED = 0; // 未点评
	public static final int STATE_SOLVED = 1; // 已解答
	public static final int STATE_UNSOLVED = 0; // 未解答
	public static final int STATE_SOLVING = 2; // 解答中
	public static final int HELP_ME = 1; // 向我求助
	public static final int HELP_SHE = 2; // 我向帮妈求助

	public RecentMessage() {
		super();
		// Stamps the owner with the current User's id, so User.get() must already return a user
		// when a row is built this way.
		setOwerId(User.get().getId());
	}

	/**
	 * Seeds participant, nickname and avatar from the contact; the other fields keep the generated
	 * defaults.
	 */
	public RecentMessage(Contact contact) {
		super();
		setParticipantId(contact.getUserJid());
		setNickname(contact.getNickname());
		setAvatar(contact.getAvatar());
		setOwerId(User.get().getId());
	}

	public boolean isAt() {
		return getContentType() == AT;
	}

    public boolean isSolved() { return state == STATE_SOLVED; }

    public boolean isSolving() { return state == STATE_SOLVING; }

    public boolean isHelpMe() { return helpDirection == HELP_ME; }

    public boolean isUnFinished() { return completeState == UN_FINISHED; }

    public boolean isUnOrdered() { return completeState == UN_ORDERED; }

    public boolean isFinished() { return completeState == FINISHED; }

    public boolean isRefused() { return completeState == REFUSED; }

    public boolean isQuickHelp() { return designatedState == QUICK_HELP; }

    public boolean isDesignatedHelp() { return designatedState == DESIGNATED_HELP; }
	
	public boolean evaluatable() {
		// True only when completeState is UN_FINISHED (1) or FINISHED (3) and state is
		// STATE_SOLVING (2); for example, completeState 2 with state 2 gives false.
		return (isUnFinished() || isFinished()) && isSolving();
	}
	
	public boolean hasQuestion() {
		return getQid() != null;
	}

    public boolean isAppend() { return completeState == APPEND_HELP; }

	public RecentMessage(Long id, String participantId, String nickname, String body, int type, long sendTime,
			String avatar, String hdAvatar, int unReadCount,String owerId, String extra,
            String qid, int msgType,int state, int helpDirection, int completeState, int reviewState, int designatedState) {
		super(id, participantId, nickname, body, type, sendTime, avatar, hdAvatar, unReadCount, owerId, extra, qid, msgType, state, helpDirection, completeState, reviewState, designatedState);
	}	
	
	/**
	 * Copies a generated instance field by field through the full constructor, so the owner comes
	 * from instance rather than from the current User.
	 */
	public RecentMessage(GDRecentMessage instance) {
		this(instance.getId(), instance.getParticipantId(), instance.getNickname(), instance.getBody(),
			instance.getType(), instance.getSendTime(), instance.getAvatar(), instance.getHdAvatar(), instance.getUnReadCount(), instance.getOwerId(),
            instance.getExtra(), instance.getQid(), instance.getMsgType(), instance.getState(), instance.getHelpDirection(), instance.getCompleteState(),
                instance.getReviewState(), instance.getDesignatedState());
	}
	

	@Override
	public int compareTo(RecentMessage msg) {
		// Server conversation first, then newest first. If this is the server conversation and msg
		// is not, the flags differ and -1 stands; the reverse gives 1. Two ordinary rows with this
		// at 100 and msg at 200 give Long.compare(200, 100) = 1, so this sorts after.
		int result = -1;
		if (contactedWithServer(this) == contactedWithServer(msg)) {
			result = Long.compare(msg.getSendTime(), getSendTime());
		} else if (!contactedWithServer(this)) {
			result = 1;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes only owerId and participantId, matching equals, so a changed body or time does
		// not move a row to another bucket.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((owerId == null) ? 0 : owerId.hashCode());
		result = prime * result + ((participantId == null) ? 0 : participantId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecentMessage other = (RecentMessage) obj;
		if (owerId == null) {
			if (other.owerId != null)
				return false;
		} else if (!owerId.equals(other.owerId))
			return false;
		if (participantId == null) {
			if (other.participantId != null)
				return false;
		} else if (!participantId.equals(other.participantId))
			return false;
		return true;
	}
	
	public static boolean contactedWithServer(RecentMessage msg) {
		// Calls equals on the constant, so a null participantId gives false rather than throwing.
		return SERVER_ADDRESS.equals(msg.getParticipantId());
	}

	@Override
	public String toString() {
		return "RecentMessage [_id=" + id + ", participantId=" + participantId + ", nickname="
				+ nickname + ", body=" + body + ", type=" + type + ", sendTime=" + sendTime + ", avatar=" + avatar
				+ ", hdAvatar=" + hdAvatar + ", unReadCount=" + unReadCount + ", owerId=" + owerId + "]";
	}
}
