/*
 * Wraps the list of Recommend entries for a home screen response under the field items_recommend,
 * with no paging data attached.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Recommend;

import java.util.List;

public class HomeRecommends implements ResponseBody {
    private List<Recommend> items_recommend;

    public List<Recommend> getItems_recommend() {
        return items_recommend;
    }

    public void setItems_recommend(List<Recommend> items_recommend) {
        this.items_recommend = items_recommend;
    }
}
