/*
 * Holds one question group from a response: a name string paired with its list of value items,
 * filled through setters and read back through getters.
 */
package com.lanravio.momhelpers.api.response;

import java.util.List;

public class AllQuestionItem implements ResponseBody {


    private String q_f_name;
    private List<QuestionValueItem> q_f_value;

    public String getQ_f_name() {
        return q_f_name;
    }

    public void setQ_f_name(String q_f_name){
        this.q_f_name = q_f_name;
    }

    public List<QuestionValueItem> getQ_f_value() {
        return q_f_value;
    }

    public void setQ_f_value(List<QuestionValueItem> q_f_value) {
        this.q_f_value = q_f_value;
    }
}
