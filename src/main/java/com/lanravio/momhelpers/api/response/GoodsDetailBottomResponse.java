package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.BottomGoodsImgs;

import java.util.List;

/**
 * Paged list of BottomGoodsImgs. items stays null until it is set.
 */
public class GoodsDetailBottomResponse extends PageableResponseBody {


    private List<BottomGoodsImgs> items;

    public List<BottomGoodsImgs> getItems() {
        return items;
    }

    public void setItems(List<BottomGoodsImgs> items) {
        this.items = items;
    }
}
