/*
 * Unpaged request body that carries only an item id, items_id, through plain accessors.
 */
package com.lanravio.momhelpers.api.request;

//获取商品详情
public class GoodsDetailRequest extends RequestBody {

	private String items_id;

	public String getItems_id() {
		return items_id;
	}

	public void setItems_id(String items_id) {
		this.items_id = items_id;
	}

}
