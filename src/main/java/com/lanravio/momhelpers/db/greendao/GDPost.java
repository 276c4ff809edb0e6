/*
 * Plain mutable holder for a post's fields, filled through the seventeen-argument constructor or
 * field by field through setters, and read back through getters. No method validates, derives or
 * links fields. Each getter returns exactly what was last assigned, or null or 0 if nothing was.
 */
package com.lanravio.momhelpers.db.greendao;

public class GDPost {

    /**
     * The only field the one-argument constructor sets; every other field stays null or 0.
     */
    protected String post_id;
    protected String post_title;
    protected String post_content;
    /**
     * These four fields are primitive ints, so they read 0 when unset; nothing in this class gives
     * other values a special meaning.
     */
    protected int post_top;
    protected int post_essence;
    protected int post_hot;
    protected int post_pic;
    /**
     * The two image fields are independent strings; nothing here ties post_img_b to post_img_s.
     */
    protected String post_img_b;
    protected String post_img_s;
    protected String user_id;
    protected String nick_name;
    protected String user_img;
    /**
     * bb_years and post_time are kept as text, so no date or age parsing or formatting happens in
     * this class.
     */
    protected String bb_years;
    protected String post_time;
    protected String area;
    /**
     * reply_counts is a String, not a number, so a caller must parse it before doing any
     * arithmetic.
     */
    protected String reply_counts;
    protected String share_url;

    /**
     * Leaves every String field null and every int field 0, for code that fills the object through
     * setters.
     */
    public GDPost() {
    }

    public GDPost(String post_id) {
        this.post_id = post_id;
    }

    /**
     * Parameters follow field declaration order, and most sit next to others of the same type. A
     * misplaced argument still compiles and silently lands in the wrong field, for example when
     * post_title and post_content are swapped.
     */
    public GDPost(String post_id, String post_title, String post_content, int post_top, int post_essence, int post_hot, int post_pic, String post_img_b, String post_img_s, String user_id, String nick_name, String user_img, String bb_years, String post_time, String area, String reply_counts, String share_url) {
        this.post_id = post_id;
        this.post_title = post_title;
        this.post_content = post_content;
        this.post_top = post_top;
        this.post_essence = post_essence;
        this.post_hot = post_hot;
        this.post_pic = post_pic;
        this.post_img_b = post_img_b;
        this.post_img_s = post_img_s;
        this.user_id = user_id;
        this.nick_name = nick_name;
        this.user_img = user_img;
        this.bb_years = bb_years;
        this.post_time = post_time;
        this.area = area;
        this.reply_counts = reply_counts;
        this.share_url = share_url;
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

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public int getPost_top() {
        return post_top;
    }

    public void setPost_top(int post_top) {
        this.post_top = post_top;
    }

    public int getPost_essence() {
        return post_essence;
    }

    public void setPost_essence(int post_essence) {
        this.post_essence = post_essence;
    }

    public int getPost_hot() {
        return post_hot;
    }

    public void setPost_hot(int post_hot) {
        this.post_hot = post_hot;
    }

    public int getPost_pic() {
        return post_pic;
    }

    public void setPost_pic(int post_pic) {
        this.post_pic = post_pic;
    }

    public String getPost_img_b() {
        return post_img_b;
    }

    public void setPost_img_b(String post_img_b) {
        this.post_img_b = post_img_b;
    }

    public String getPost_img_s() {
        return post_img_s;
    }

    public void setPost_img_s(String post_img_s) {
        this.post_img_s = post_img_s;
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

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReply_counts() {
        return reply_counts;
    }

    public void setReply_counts(String reply_counts) {
        this.reply_counts = reply_counts;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

}
