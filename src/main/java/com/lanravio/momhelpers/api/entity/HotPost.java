/*
 * Read-only record of a popular post: its id, title, content, two image URLs, and click and reply
 * counts.
 */
package com.lanravio.momhelpers.api.entity;

public class HotPost {

    private String post_id;
    private String post_title;
    private String post_content;
    private String post_img_b;
    private String post_img_s;
    /**
     * The counts are strings, not numbers, so arithmetic or numeric sorting needs parsing first.
     */
    private String click_count;
    private String reply_counts;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_img_b() {
        return post_img_b;
    }

    public String getPost_img_s() {
        return post_img_s;
    }

    public String getClick_count() {
        return click_count;
    }

    public String getReply_counts() {
        return reply_counts;
    }
}
