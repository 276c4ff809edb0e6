/*
 * Paged response body carrying the UserEvalute entries of one page in items; paging fields come
 * from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.UserEvalute;

import java.util.List;

public class UserEvaluteResponse extends PageableResponseBody {
    private List<UserEvalute> items;

    public List<UserEvalute> getItems() {
        return items;
    }

    public void setItems(List<UserEvalute> items) {
        this.items = items;
    }
}
