/*
 * Carries one page of frequent-question label items, with paging data inherited from
 * PageableResponseBody and the items held in one list.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.FreqQuestionLabelItem;

import java.util.List;

public class FreqQuestionLabel extends PageableResponseBody {

    private List<FreqQuestionLabelItem> items;

    public List<FreqQuestionLabelItem> getItems() {
        return items;
    }

    public void setItems(List<FreqQuestionLabelItem> items) {
        this.items = items;
    }
}
