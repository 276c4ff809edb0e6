/*
 * Serializable, read-only record of a question with its title, content, heat count, link, asker
 * details and label list.
 */
package com.lanravio.momhelpers.api.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionItem implements Serializable {

    private String q_id;
    private String q_title;
    private String q_content;
    private int q_hot;
    private String q_url;
    private String nick_name;
    private String user_title;
    private String user_img;
    /**
     * List is an interface, so Java serialization works only if the concrete list stored here is
     * itself serializable.
     */
    private List<String> labels;

    public String getQ_id() {
        return q_id;
    }

    public String getQ_title() {
        return q_title;
    }

    public String getQ_content() {
        return q_content;
    }

    public int getQ_hot() {
        return q_hot;
    }

    public String getQ_url() {
        return q_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_title() {
        return user_title;
    }

    public String getUser_img() {
        return user_img;
    }

    public List<String> getLabels() {
        // Returns the stored list itself, or null when it was never filled.
        return labels;
    }
}
