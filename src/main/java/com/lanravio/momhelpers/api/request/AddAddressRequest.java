/*
 * Request body for adding, editing or deleting a shipping address. It adds six string fields, each
 * with a getter and setter, to RequestBody.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 添加、编辑、删除收货地址
 */
public class AddAddressRequest extends RequestBody {

	/**
	 * id is the only field that points at an existing address; the others describe the address
	 * itself.
	 */
	private String id;
	private String linkman;
	private String phone_number;
	private String area;
	private String address;
	/**
	 * Held as a string rather than a boolean, so the value must be in the form the request
	 * expects.
	 */
	private String is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

}
