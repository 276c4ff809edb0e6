/*
 * A plain id-and-title pair for a question; unlike its neighbours it implements no ResponseBody.
 */
package com.lanravio.momhelpers.api.response;

public class QuestionValueItem {

    private String q_id;
    private String q_title;

    public String getQ_id() {
        return q_id;
    }

    public String getQ_title() {
        return q_title;
    }
}
