/*
 * Read-only recommended post entry: post id, title and image.
 */
package com.lanravio.momhelpers.api.entity;

public class Recommend {

    private String post_id;
    private String title;
    private String img;

    public String getPost_id() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
