/*
 * Post entity built on GDPost that adds flag helpers and Android Parcelable support. writeToParcel
 * and CREATOR.createFromParcel move the same seventeen fields in the same order, with four ints
 * among the strings. The copy constructor sets those seventeen fields from a stored GDPost. The
 * four flag methods read integer flags where only 1 means true.
 */
package com.lanravio.momhelpers.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravio.momhelpers.db.greendao.GDPost;

public class Post extends GDPost implements Parcelable {


    /**
     * Rebuilds a Post by reading values in exactly the order writeToParcel writes them; adding,
     * removing or reordering a field on one side alone shifts every later read.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }

        @Override
        public Post createFromParcel(Parcel source) {
            Post post = new Post();

            post.setPost_id(source.readString());
            post.setPost_title(source.readString());
            post.setPost_content(source.readString());
            // The four flags are ints between strings; reading one with readString would misalign
            // the rest.
            post.setPost_top(source.readInt());
            post.setPost_essence(source.readInt());
            post.setPost_hot(source.readInt());
            post.setPost_pic(source.readInt());
            post.setPost_img_b(source.readString());
            post.setPost_img_s(source.readString());
            post.setUser_id(source.readString());
            post.setNick_name(source.readString());
            post.setUser_img(source.readString());
            post.setBb_years(source.readString());
            post.setPost_time(source.readString());
            post.setArea(source.readString());
            post.setReply_counts(source.readString());
            post.setShare_url(source.readString());

            return post;
        }
    };

    public Post() {
    }

    /**
     * Passes every field straight to the GDPost constructor in its declared order.
     */
    public Post(String post_id, String post_title, String post_content, int post_top, int post_essence, int post_hot, int post_pic, String post_img_b, String post_img_s, String user_id, String nick_name, String user_img, String bb_years, String post_time, String area, String reply_counts, String share_url) {
        super(post_id, post_title, post_content, post_top, post_essence, post_hot, post_pic, post_img_b, post_img_s, user_id, nick_name, user_img, bb_years, post_time, area, reply_counts, share_url);
    }

    /**
     * Passes the single value to the matching GDPost constructor.
     */
    public Post(String id) {
        super(id);
    }

    /**
     * Uses setters rather than the field constructor; all seventeen fields, share_url included,
     * are copied.
     */
    public Post(GDPost gdPost) {
        this.setArea(gdPost.getArea());
        this.setBb_years(gdPost.getBb_years());
        this.setNick_name(gdPost.getNick_name());
        this.setPost_essence(gdPost.getPost_essence());
        this.setPost_hot(gdPost.getPost_hot());
        this.setPost_id(gdPost.getPost_id());
        this.setPost_img_b(gdPost.getPost_img_b());
        this.setPost_img_s(gdPost.getPost_img_s());
        this.setPost_pic(gdPost.getPost_pic());
        this.setPost_time(gdPost.getPost_time());
        this.setPost_title(gdPost.getPost_title());
        this.setPost_content(gdPost.getPost_content());
        this.setPost_top(gdPost.getPost_top());
        this.setReply_counts(gdPost.getReply_counts());
        this.setUser_id(gdPost.getUser_id());
        this.setUser_img(gdPost.getUser_img());

        this.setShare_url(gdPost.getShare_url());
    }

    /**
     * True only when post_top is 1; 0 or any other value gives false, and the same rule holds for
     * the three methods below.
     */
    public boolean isTop() {
        return post_top == 1;
    }

    public boolean isEssence() {
        return post_essence == 1;
    }

    public boolean isHot() {
        return post_hot == 1;
    }

    public boolean hasPictures() {
        return post_pic == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel; Parcel.writeString accepts null strings.
        dest.writeString(this.post_id);
        dest.writeString(this.post_title);
        dest.writeString(this.post_content);
        dest.writeInt(this.post_top);
        dest.writeInt(this.post_essence);
        dest.writeInt(this.post_hot);
        dest.writeInt(this.post_pic);
        dest.writeString(this.post_img_b);
        dest.writeString(this.post_img_s);
        dest.writeString(this.user_id);
        dest.writeString(this.nick_name);
        dest.writeString(this.user_img);
        dest.writeString(this.bb_years);
        dest.writeString(this.post_time);
        dest.writeString(this.area);
        dest.writeString(this.reply_counts);
        dest.writeString(this.share_url);

    }
}
