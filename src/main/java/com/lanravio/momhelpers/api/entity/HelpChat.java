/*
 * Read-only record of an open help request that pairs the asker (user_id) with the helper
 * (other_id). It holds each side's nick name and avatar and two state codes.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 一次还没结束的求助：user_id为求助的妈妈，other_id为帮手
 */
public class HelpChat {

    private String user_id;
    private String other_id;
    /**
     * Tells which side of the pair the current user is: true means the current user is user_id,
     * and other_id is the helper.
     */
    private boolean helpMe;
    private String q_id;
    private String nick_name;       // 求助妈妈的昵称
    private String user_img;        // 求助妈妈的头像
    private String other_nick_name; // 帮手的昵称
    private String other_user_img;  // 帮手的头像
    private int complete_state;     // 0 未下单，1 未完成，2 已拒绝，3 已完成，4 跟答
    private int designated_state;   // 0 悬赏求助，1 指定帮手

    public String getUser_id() {
        return user_id;
    }

    public String getOther_id() {
        return other_id;
    }

    /** 当前用户是求助的一方 */
    public boolean isHelpMe() {
        return helpMe;
    }

    public String getQ_id() {
        return q_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getOther_nick_name() {
        return other_nick_name;
    }

    public String getOther_user_img() {
        return other_user_img;
    }

    /**
     * A raw code; no label mapping is done here, and the values are listed on the field.
     */
    public int getComplete_state() {
        return complete_state;
    }

    public int getDesignated_state() {
        return designated_state;
    }
}
