/*
 * Carries one page of HaiTaoItem entries, with paging fields inherited from PageableResponseBody
 * and the list held in items.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HaiTaoItem;

import java.util.List;

public class HaiTaoListResponse extends PageableResponseBody {



    private List<HaiTaoItem> items;

    public List<HaiTaoItem> getItems() {
        return items;
    }

    public void setItems(List<HaiTaoItem> items) {
        this.items = items;
    }
}
