/*
 * One search hit: an id, a title, an article link, a post id, and the author's id, nick name and
 * avatar, all read-only strings.
 */
package com.lanravio.momhelpers.api.entity;

public class SearchForItem {

    private String id;
    private String title;
    private String article_url;
    private String post_id;
    private String user_id;
    private String nick_name;
    private String user_img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArticle_url() {
        return article_url;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_img() {
        return user_img;
    }
}
