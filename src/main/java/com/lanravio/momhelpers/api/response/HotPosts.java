/*
 * Carries one page of HotPost entries, with paging fields inherited from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HotPost;

import java.util.List;

public class HotPosts extends PageableResponseBody {


    private List<HotPost> items;

    public List<HotPost> getItems() {
        return items;
    }

    public void setItems(List<HotPost> items) {
        this.items = items;
    }
}
