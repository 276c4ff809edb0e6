/*
 * Paged response body whose items list holds the SearchForItem entries of one page; items stays
 * null until set.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.SearchForItem;

import java.util.List;

public class SearchForResponse extends PageableResponseBody {
    private List<SearchForItem> items;

    public List<SearchForItem> getItems() {
        return items;
    }

    public void setItems(List<SearchForItem> items) {
        this.items = items;
    }
}
