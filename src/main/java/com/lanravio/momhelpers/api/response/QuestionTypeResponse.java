/*
 * Paged response body with one value and name pair, q_value and q_name, both plain strings; paging
 * fields come from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

public class QuestionTypeResponse extends PageableResponseBody {
    private String q_value;
    private String q_name;

    public String getQ_value() {
        return q_value;
    }

    public void setQ_value(String q_value) {
        this.q_value = q_value;
    }

    public String getQ_name() {
        return q_name;
    }

    public void setQ_name(String q_name) {
        this.q_name = q_name;
    }
}
