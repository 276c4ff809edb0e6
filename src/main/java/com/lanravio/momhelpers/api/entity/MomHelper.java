/*
 * Serializable profile of a helper: id, nick name, avatar, baby's age text, a numeric level and a
 * skill string.
 */
package com.lanravio.momhelpers.api.entity;

import java.io.Serializable;

public class MomHelper implements Serializable {

    private String user_id;
    private String nick_name;
    private String user_img;
    private String bb_years;
    private int bsmm_lv;
    private String skill;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Only user_id, nick_name and user_img can be changed after creation; age text, level and
     * skill are read-only.
     */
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

    public int getBsmm_lv() {
        return bsmm_lv;
    }

    public String getSkill() {
        return skill;
    }
}
