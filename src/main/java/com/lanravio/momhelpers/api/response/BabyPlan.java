/*
 * Carries one plan record from a response: identifiers, names, image and icon references, body and
 * content text, a share link, an integer count, a message and a result code. Every field is set
 * and read through plain accessors. The only derived value is the done check, which looks at the
 * result code.
 */
package com.lanravio.momhelpers.api.response;

public class BabyPlan implements ResponseBody {
    private String plan_id;
    private String plan_name;
    private String game_name;
    private String cartoon_img;
    private int mm_counts;
    private String plan_body;
    private String plan_icon;
    private String plan_content;
    private String share_url;

    /**
     * message and result sit beside the plan fields, and result is the only field the done check
     * reads.
     */
    private String message;
    private int result;



    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getCartoon_img() {
        return cartoon_img;
    }

    public void setCartoon_img(String cartoon_img) {
        this.cartoon_img = cartoon_img;
    }

    public int getMm_counts() {
        return mm_counts;
    }

    public void setMm_counts(int mm_counts) {
        this.mm_counts = mm_counts;
    }

    public String getPlan_body() {
        return plan_body;
    }

    public void setPlan_body(String plan_body) {
        this.plan_body = plan_body;
    }

    public String getPlan_icon() {
        return plan_icon;
    }

    public void setPlan_icon(String plan_icon) {
        this.plan_icon = plan_icon;
    }

    public String getPlan_content() {
        return plan_content;
    }

    public void setPlan_content(String plan_content) {
        this.plan_content = plan_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns true only when result is exactly 1. For example, result 0 or 2 gives false. An int
     * field that was never filled stays 0, so such a record also reads as not done.
     */
    public boolean isDone(){
        return result == 1;
    }
}
