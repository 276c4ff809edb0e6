/*
 * Carries one page of BbPlanLabelItem entries, with paging fields inherited from
 * PageableResponseBody and the items held in one list.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.BbPlanLabelItem;

import java.util.List;

public class BbPlanLabel extends PageableResponseBody {

    private List<BbPlanLabelItem> items;

    public List<BbPlanLabelItem> getItems() {
        return items;
    }

    public void setItems(List<BbPlanLabelItem> items) {
        this.items = items;
    }
}
