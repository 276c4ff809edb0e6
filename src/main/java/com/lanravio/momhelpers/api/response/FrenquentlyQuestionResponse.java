/*
 * Wraps a list of frequent-question items as a response body without paging data; unlike the label
 * lists, it does not extend PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.FrenquentlyQuestionItem;

import java.util.List;

public class FrenquentlyQuestionResponse implements ResponseBody{



    private List<FrenquentlyQuestionItem> items;
    public List<FrenquentlyQuestionItem> getItems() {
        return items;
    }

    public void setItems(List<FrenquentlyQuestionItem> items) {
        this.items = items;
    }

}
