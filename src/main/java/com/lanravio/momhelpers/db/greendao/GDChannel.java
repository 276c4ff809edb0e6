/*
 * Holds one channel's data as plain fields with getters and setters: its id, icon, title, summary
 * and type, plus one post's id and title, a nick name, a user image, and post and reply counts. It
 * implements java.io.Serializable, and every field is a String or an int, so the whole object can
 * be serialized as it stands. Three constructors cover an empty object, an object with only
 * channel_id set, and one with every field given in declaration order.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table CHANNEL.
 */
public class GDChannel implements java.io.Serializable {

    /**
     * channel_id is the only field the one-argument constructor sets.
     */
    protected String channel_id;
    protected String channel_icon;
    protected String post_id;
    protected String post_title;
    protected String nick_name;
    protected String user_img;
    /**
     * Both counts are held as Strings rather than numbers, so callers convert them before doing
     * arithmetic.
     */
    protected String post_counts;
    protected String reply_counts;
    protected String channel_summary;
    protected String channel_title;
    /**
     * A primitive int, so it is 0 on objects built by the first two constructors, while their
     * String fields are null.
     */
    protected int channel_type;

    public GDChannel() {
    }

    public GDChannel(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Takes every field in declaration order, ending with channel_type.
     */
    public GDChannel(String channel_id, String channel_icon, String post_id, String post_title, String nick_name, String user_img, String post_counts, String reply_counts, String channel_summary, String channel_title, int channel_type) {
        this.channel_id = channel_id;
        this.channel_icon = channel_icon;
        this.post_id = post_id;
        this.post_title = post_title;
        this.nick_name = nick_name;
        this.user_img = user_img;
        this.post_counts = post_counts;
        this.reply_counts = reply_counts;
        this.channel_summary = channel_summary;
        this.channel_title = channel_title;
        this.channel_type = channel_type;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getPost_counts() {
        return post_counts;
    }

    public void setPost_counts(String post_counts) {
        this.post_counts = post_counts;
    }

    public String getReply_counts() {
        return reply_counts;
    }

    public void setReply_counts(String reply_counts) {
        this.reply_counts = reply_counts;
    }

    public String getChannel_summary() {
        return channel_summary;
    }

    public void setChannel_summary(String channel_summary) {
        this.channel_summary = channel_summary;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public void setChannel_title(String channel_title) {
        this.channel_title = channel_title;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

}
