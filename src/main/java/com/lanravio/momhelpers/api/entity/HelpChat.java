package com.lanravio.momhelpers.api.entity;

public class HelpChat {

    private String user_id;
    private String other_id;
    private boolean helpMe;

    public String getUser_id() {
        return user_id;
    }

    public String getOther_id() {
        return other_id;
    }

    public boolean isHelpMe() {
        return helpMe;
    }
}
