/*
 * Describes one purchase: the item, the chosen attribute, the quantity, the total price and the
 * delivery address, plus an optional payment channel.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 购买商品：钱包支付或外部支付，three_type 只在外部支付时传(0 支付宝)
 */
public class PayByWalletOrOtherRequest extends RequestBody {

	private String items_id; // 商品id
	private String attribute; // 选择的商品属性
	private int number; // 数量
	/**
	 * The caller supplies the total; nothing here multiplies number by a unit price.
	 */
	private float price; // 总价
	private String address_id; // 收货地址id
	/**
	 * Boxed Integer, so the field stays null until setThree_type is called. That is how the wallet
	 * case stays distinct from the external-payment case.
	 */
	private Integer three_type;

	public void setItems_id(String items_id) {
		this.items_id = items_id;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public void setThree_type(int three_type) {
		this.three_type = three_type;
	}

}
