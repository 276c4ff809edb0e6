package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.PostReplyItem;

import java.util.List;

/**
 * Holds one page of reply items; the list is null until set.
 */
public class PostReplyList extends PageableResponseBody {
    private List<PostReplyItem> items;

    /**
     * @return the items
     */
    public List<PostReplyItem> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<PostReplyItem> items) {
        this.items = items;
    }
}
