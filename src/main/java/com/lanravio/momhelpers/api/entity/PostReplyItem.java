/*
 * A reply under a post, made Parcelable so it can travel in Intents and Bundles. All eleven fields
 * are strings. writeToParcel and CREATOR must walk them in the same order, because reading is
 * purely positional. Adding, removing or reordering a field on one side but not the other shifts
 * every later value into the wrong field.
 */
package com.lanravio.momhelpers.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PostReplyItem implements Parcelable {

    /**
     * Android looks up this field by the exact name CREATOR when unparceling; it rebuilds an item
     * through the setters.
     */
    public static final Creator<PostReplyItem> CREATOR = new Creator<PostReplyItem>() {
        @Override
        public PostReplyItem[] newArray(int size) {
            // Used for typed arrays; the entries start as null.
            return new PostReplyItem[size];
        }

        @Override
        public PostReplyItem createFromParcel(Parcel source) {
            PostReplyItem item = new PostReplyItem();

            // The order here mirrors writeToParcel field for field, from reply_id first to
            // reply_area last.
            item.setReply_id(source.readString());
            item.setUser_id(source.readString());
            item.setNick_name(source.readString());
            item.setUser_img(source.readString());
            item.setBb_years(source.readString());
            item.setReply_floor(source.readString());
            item.setReply_content(source.readString());
            item.setReply_img(source.readString());
            item.setReply_type(source.readString());
            item.setReply_time(source.readString());
            // Read last; a new field must be written and read at the same position on both sides.
            item.setReply_area(source.readString());

            return item;
        }
    };

    /**
     * reply_id has a setter but no getter, so it is only carried through parcels.
     */
    private String reply_id;
    private String user_id;
    private String nick_name;
    private String user_img;
    private String bb_years;
    private String reply_floor;
    private String reply_content;
    private String reply_img;
    private String reply_type;
    private String reply_time;
    private String reply_area;

    /**
     * The no-argument constructor lets CREATOR build an empty item before filling it through the
     * setters.
     */
    public PostReplyItem() {
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getBb_years() {
        return bb_years;
    }

    public void setBb_years(String bb_years) {
        this.bb_years = bb_years;
    }

    /**
     * The floor is kept as a string, so ordering by it needs numeric parsing: as text, "10" sorts
     * before "9".
     */
    public String getReply_floor() {
        return reply_floor;
    }

    public void setReply_floor(String reply_floor) {
        this.reply_floor = reply_floor;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getReply_img() {
        return reply_img;
    }

    public void setReply_img(String reply_img) {
        this.reply_img = reply_img;
    }

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_area() {
        return reply_area;
    }

    public void setReply_area(String reply_area) {
        this.reply_area = reply_area;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields survive the round
        // trip as null.
        dest.writeString(this.reply_id);
        dest.writeString(this.user_id);
        dest.writeString(this.nick_name);
        dest.writeString(this.user_img);
        dest.writeString(this.bb_years);
        dest.writeString(this.reply_floor);
        dest.writeString(this.reply_content);
        dest.writeString(this.reply_img);
        dest.writeString(this.reply_type);
        dest.writeString(this.reply_time);
        dest.writeString(this.reply_area);
    }
}
