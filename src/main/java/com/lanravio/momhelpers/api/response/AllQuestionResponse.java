/*
 * Wraps a list of question groups as one response body, stored and returned through a single
 * getter and setter pair.
 */
package com.lanravio.momhelpers.api.response;

import java.util.List;

public class AllQuestionResponse implements ResponseBody {

    private List<AllQuestionItem> items;

    public List<AllQuestionItem> getItems() {
        return items;
    }

    public void setItems(List<AllQuestionItem> items) {
        this.items = items;
    }
}
