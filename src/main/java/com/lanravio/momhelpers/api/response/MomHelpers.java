/*
 * Carries one page of MomHelper entries; MyMomHelpers holds the same item type without paging
 * data.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.MomHelper;

import java.util.List;

public class MomHelpers extends PageableResponseBody {



    private List<MomHelper> items;

    public List<MomHelper> getItems() {
        return items;
    }

    public void setItems(List<MomHelper> items) {
        this.items = items;
    }
}
