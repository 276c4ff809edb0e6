/*
 * Carries one page of BabyPlanItem entries, with paging fields inherited from PageableResponseBody
 * and the items held in one list.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.BabyPlanItem;

import java.util.List;

public class MyBabyPlanList extends PageableResponseBody {

    private List<BabyPlanItem> items;

    public List<BabyPlanItem> getItems() {
        return items;
    }

    public void setItems(List<BabyPlanItem> items) {
        this.items = items;
    }
}
