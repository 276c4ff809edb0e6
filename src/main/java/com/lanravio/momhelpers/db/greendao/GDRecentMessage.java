/*
 * Holds the latest chat message for one conversation: the participant, body, send time, avatars,
 * unread count and a set of help-request status ints. The type field packs two values into one
 * int, the content type in the upper bits and the direction in the lowest bit. makeType builds it,
 * getContentType reads the content type back, and setTypeAndUpdteState sets type and then changes
 * the status fields according to the content type. Callers that change type through setType bypass
 * those status changes.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table RECENT_MESSAGE.
 */
public class GDRecentMessage {

    /**
     * Boxed Long, so it can be null before the object has a key.
     */
    protected Long id;
    protected String participantId;
    protected String nickname;
    protected String body;
    /**
     * Packed as contentType * 2 + direction; see makeType.
     */
    protected int type;
    protected long sendTime;
    protected String avatar;
    protected String hdAvatar;
    /**
     * Primitive int, so it starts at 0 on objects built by the first two constructors.
     */
    protected int unReadCount;
    protected String owerId;
    protected String extra;
    protected String qid;
    protected int msgType;
    protected int state;
    protected int helpDirection;
    protected int completeState;
    protected int reviewState;
    protected int designatedState;

    public GDRecentMessage() {
    }

    public GDRecentMessage(Long id) {
        this.id = id;
    }

    public GDRecentMessage(Long id, String participantId, String nickname, String body, int type, long sendTime, String avatar, String hdAvatar, int unReadCount, String owerId, String extra, String qid, int msgType, int state, int helpDirection, int completeState, int reviewState, int designatedState) {
        this.id = id;
        this.participantId = participantId;
        this.nickname = nickname;
        this.body = body;
        this.type = type;
        this.sendTime = sendTime;
        this.avatar = avatar;
        this.hdAvatar = hdAvatar;
        this.unReadCount = unReadCount;
        this.owerId = owerId;
        this.extra = extra;
        this.qid = qid;
        this.msgType = msgType;
        this.state = state;
        this.helpDirection = helpDirection;
        this.completeState = completeState;
        this.reviewState = reviewState;
        this.designatedState = designatedState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHdAvatar() {
        return hdAvatar;
    }

    public void setHdAvatar(String hdAvatar) {
        this.hdAvatar = hdAvatar;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHelpDirection() {
        return helpDirection;
    }

    public void setHelpDirection(int helpDirection) {
        this.helpDirection = helpDirection;
    }

    public int getCompleteState() {
        return completeState;
    }

    public void setCompleteState(int completeState) {
        this.completeState = completeState;
    }

    public int getReviewState() {
        return reviewState;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    public int getDesignatedState() {
        return designatedState;
    }

    public void setDesignatedState(int designatedState) {
        this.designatedState = designatedState;
    }

    // KEEP METHODS - put your custom methods here
    /**
     * 聊天消息的type由消息内容类型和方向组成：contentType * 2 + direction（0 发送，1 接收）。
     */
    public static int makeType(int contentType, int direction) {
        // Only the lowest bit of direction is kept; contentType 11 with direction 1 gives 22 | 1 =
        // 23, and direction 2 would count as 0.
        return (contentType << 1) | (direction & 1);
    }

    /** 最近一条聊天消息的内容类型（见ChatMessage.ContentType） */
    public int getContentType() {
        // The shift drops the direction bit; type 23 gives 23 >> 1 = 11.
        return type >> 1;
    }

    /**
     * 根据最近一条聊天消息的内容类型和方向设置type，并更新求助的状态。
     */
    public void setTypeAndUpdteState(int contentType, int direction) {
        // type is always updated first, even for content types the switch ignores.
        this.type = makeType(contentType, direction);
        switch (contentType) {
            case 11: // 求助（指定帮妈）
                // Any non-zero direction counts as received here, so direction 0 gives 1 and
                // direction 1 gives 2.
                helpDirection = direction == 0 ? 1 : 2; // 我发出的求助：帮妈帮我
                // Unlike the later cases, both help-start cases reset all four status fields,
                // clearing any earlier review.
                designatedState = 1;
                completeState = 0;
                state = 2;
                reviewState = 0;
                break;
            case 10: // 帮妈主动帮助（悬赏求助）
                // The mapping is the reverse of case 11: direction 0 gives 2 and a non-zero
                // direction gives 1.
                helpDirection = direction == 0 ? 2 : 1; // 我发出的帮助：我帮ta
                designatedState = 0;
                completeState = 1;
                state = 2;
                reviewState = 0;
                break;
            case 8: // 接受
                // Cases 8, 7, 9 and 12 change only completeState, setting 1, 2, 3 and 4 and
                // leaving the other status fields unchanged.
                completeState = 1;
                break;
            case 7: // 拒绝
                completeState = 2;
                break;
            case 9: // 结束
                completeState = 3;
                break;
            case 12: // 跟答
                completeState = 4;
                break;
            case 5: // 已解决（已点评）
                // Cases 5 and 6 both mark reviewState 1 and differ only in state, 1 versus 0;
                // completeState is kept.
                state = 1;
                reviewState = 1;
                break;
            case 6: // 未解决（已点评）
                state = 0;
                reviewState = 1;
                break;
            // Any other content type changes only type.
            default:
                break;
        }
    }

    // KEEP METHODS END

}
