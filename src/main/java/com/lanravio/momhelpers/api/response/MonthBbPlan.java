/*
 * Wraps a list of MonthBbPlanItem entries as a plain response body, without the paging fields of
 * PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.MonthBbPlanItem;

import java.util.List;

public class MonthBbPlan implements ResponseBody {

    private List<MonthBbPlanItem> items;

    public List<MonthBbPlanItem> getItems() {
        return items;
    }

    public void setItems(List<MonthBbPlanItem> items) {
        this.items = items;
    }
}
