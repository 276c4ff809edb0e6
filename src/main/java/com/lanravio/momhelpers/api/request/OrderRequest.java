/*
 * Request body that carries an order id and a three_type string, both stored and returned
 * unchanged by plain accessors.
 */
package com.lanravio.momhelpers.api.request;

public class OrderRequest extends RequestBody {

	private String order_id;
	private String three_type;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getThree_type() {
		return three_type;
	}

	public void setThree_type(String three_type) {
		this.three_type = three_type;
	}

}
