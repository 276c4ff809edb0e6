/*
 * Paged response body carrying the SpecialTopic entries of one page in items; paging fields come
 * from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.SpecialTopic;

import java.util.List;

public class SpecialTopicList extends PageableResponseBody {

    private List<SpecialTopic> items;

    public List<SpecialTopic> getItems() {
        return items;
    }

    public void setItems(List<SpecialTopic> items) {
        this.items = items;
    }
}
