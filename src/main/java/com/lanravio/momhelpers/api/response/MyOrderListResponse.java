/*
 * Adds a list of MyOrderItem entries to the inherited total counts used for paging.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.MyOrderItem;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderListResponse extends PageableResponseBody {

	private List<MyOrderItem> items;

	public List<MyOrderItem> getItems() {
		return items;
	}

}
