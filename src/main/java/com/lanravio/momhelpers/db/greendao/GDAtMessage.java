/*
 * Entity for one stored message: a String id, sender id and nickname, a primitive long send time,
 * the body, the avatar, a Boolean read flag and owerId. Each field is behind a plain getter and
 * setter, and none of them is validated.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table AT_MESSAGE.
 */
public class GDAtMessage {

    protected String id;
    protected String senderId;
    protected String nickname;
    /**
     * Primitive long, so it defaults to 0 rather than null when built with the no-argument or
     * id-only constructor.
     */
    protected long sendTime;
    protected String body;
    protected String avatar;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing an unset getIsRead()
     * into a boolean throws NullPointerException.
     */
    protected Boolean isRead;
    protected String owerId;

    public GDAtMessage() {
    }

    /**
     * Sets only the id, leaving sendTime at 0 and every object field null.
     */
    public GDAtMessage(String id) {
        this.id = id;
    }

    public GDAtMessage(String id, String senderId, String nickname, long sendTime, String body, String avatar, Boolean isRead, String owerId) {
        this.id = id;
        this.senderId = senderId;
        this.nickname = nickname;
        this.sendTime = sendTime;
        this.body = body;
        this.avatar = avatar;
        this.isRead = isRead;
        this.owerId = owerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

}
