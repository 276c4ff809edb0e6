/*
 * Serializable entity for one article: a String article_id plus nine more String fields, all
 * exposed as plain get and set pairs with no checks or conversions.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table ARTICLE.
 */
public class GDArticle implements java.io.Serializable {

    /**
     * The only field the one-argument constructor fills, so an entity built that way has every
     * other field null.
     */
    protected String article_id;
    protected String title;
    protected String nick_name;
    protected String user_img;
    protected String article_icon;
    protected String article_url;
    protected String summry;
    protected String article_content;
    protected String intruduction;
    /**
     * Kept as a String, so any comparison by it follows text order, not numeric order: "9" sorts
     * after "10".
     */
    protected String article_time;

    /**
     * Leaves every field null, so the entity is then filled through its setters.
     */
    public GDArticle() {
    }

    public GDArticle(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Parameters follow field declaration order. All ten are Strings, so swapping two arguments
     * compiles silently but stores values in the wrong fields, for example summry landing in
     * article_url.
     */
    public GDArticle(String article_id, String title, String nick_name, String user_img, String article_icon, String article_url, String summry, String article_content, String intruduction, String article_time) {
        this.article_id = article_id;
        this.title = title;
        this.nick_name = nick_name;
        this.user_img = user_img;
        this.article_icon = article_icon;
        this.article_url = article_url;
        this.summry = summry;
        this.article_content = article_content;
        this.intruduction = intruduction;
        this.article_time = article_time;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getArticle_icon() {
        return article_icon;
    }

    public void setArticle_icon(String article_icon) {
        this.article_icon = article_icon;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getSummry() {
        return summry;
    }

    public void setSummry(String summry) {
        this.summry = summry;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getIntruduction() {
        return intruduction;
    }

    public void setIntruduction(String intruduction) {
        this.intruduction = intruduction;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }

}
