/*
 * Moves one user address between three shapes: a GDUserAddress database record, an
 * AddAddressRequest, and this serializable response body. Both copying constructors take the same
 * six fields. convertToGDUserAddress turns the body back into a database record stamped with the
 * current User id. The combined userId_id key is built by the same expression in
 * convertToGDUserAddress and getUserId_Id, so the two must be changed together.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.AddAddressRequest;
import com.lanravio.momhelpers.db.greendao.GDUserAddress;

import java.io.Serializable;

public class GetAddressResponse implements ResponseBody, Serializable {
	private static final long serialVersionUID = -5510640426238182180L;
	private String address;
	private String area;
	private String linkman;
	private String phone_number;
	private String id;
	private String is_default;
	
	

	public String getLinkman() {
		return linkman;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	/**
	 * A null source returns early, leaving every field null instead of throwing.
	 */
	public GetAddressResponse(GDUserAddress address){
        if (address == null) return;
		this.address = address.getAddress();
		this.area = address.getArea();
		this.linkman = address.getLinkman();
		this.phone_number = address.getPhone_number();
		this.id = address.getId();
		this.is_default = address.getIs_default();
	}

	public GetAddressResponse(AddAddressRequest address){
		if (address == null) return;
		this.address = address.getAddress();
		this.area = address.getArea();
		this.linkman = address.getLinkman();
		this.phone_number = address.getPhone_number();
		this.id = address.getId();
		this.is_default = address.getIs_default();
	}

	public GetAddressResponse(){

	}
	
	public GDUserAddress convertToGDUserAddress(){
		GDUserAddress gdAddress = new GDUserAddress();
		gdAddress.setAddress(address);
		gdAddress.setArea(area);
		gdAddress.setLinkman(linkman);
		gdAddress.setPhone_number(phone_number);
		gdAddress.setUserId(User.get().getId());
		gdAddress.setId(id);
		gdAddress.setIs_default(is_default);
		// The key is the user id followed by a fixed suffix when is_default is "1", or by the
		// address id otherwise. For example, user id 7 with address id 42 gives "742" for a
		// non-default address. Every default address of a user maps to the same key.
		gdAddress.setUserId_id(User.get().getId() + (is_default.equals("1") ? "52013" : id));
		return gdAddress;
	}

	public boolean isDefAddress(){
		return is_default.equals("1");
	}

	public String getUserId_Id(){
		return User.get().getId() + (is_default.equals("1") ? "52013" : id);
	}
}
