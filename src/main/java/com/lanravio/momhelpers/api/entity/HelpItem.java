/*
 * Serializable, read-only record of one help post: its id, poster, status and type codes, baby's
 * age text, content and time.
 */
package com.lanravio.momhelpers.api.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and changing
 * the fields changes it.
 */
public class HelpItem implements Serializable {

    private String id;
    private String user_id;
    private int mm_status;
    private String bb_years;
    private int type;
    private String content;
    private String add_time;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getMm_status() {
        return mm_status;
    }

    public String getBb_years() {
        return bb_years;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
