/*
 * Plain holder for one review: author nickname, content, integer level, time text, and a status
 * that getStatusChinese turns into a label.
 */
package com.lanravio.momhelpers.api.entity;

public class UserEvalute {


    private String nick_name;


    private String review_content;
    private int review_lv;
    private String add_time;
    /**
     * Defaults to 0, which getStatusChinese shows as unresolved.
     */
    private int status;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getReview_lv() {
        return review_lv;
    }

    public void setReview_lv(int review_lv) {
        this.review_lv = review_lv;
    }

    public String getReview_content() {
        return review_content;
    }

    public void setReview_content(String review_content) {
        this.review_content = review_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the Chinese label for unresolved only when status is 0; any other value, for example
     * 2, gives the resolved label.
     */
    public String getStatusChinese() {
        return status == 0 ? "未解决" : "已解决";
    }
}
