/*
 * Response body with one list of SkilledItem entries. Unlike the paged list responses here, it has
 * no paging fields.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.SkilledItem;

import java.util.List;

public class SkilledList implements ResponseBody {
    private List<SkilledItem> items;

    public List<SkilledItem> getItems() {
        return items;
    }

    public void setItems(List<SkilledItem> items) {
        this.items = items;
    }
}
