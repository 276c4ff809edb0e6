/*
 * Header data sent as head with each request: the method code zmbcode, a user id and device
 * details. The two-argument constructor fills version from the application session's version name,
 * takes mobile_code from Session's device id and sets mobile_type to "1". The no-argument
 * constructor leaves every field null. create builds a header with the current user's id.
 */
package com.lanravio.momhelpers.api.request;

import com.lanravio.framework.BaseUser;
import com.lanravio.framework.Session;
import com.lanravio.momhelpers.MomApplication;

/**
 * 接口请求头数据类
 */
public class RequestHeader {

	private String zmbcode;

	private String user_id;

	private String version;

	private String mobile_code;

	private String mobile_type;
	/**
	 * No constructor sets this field; only setSign fills it.
	 */
	private String sign;

	public RequestHeader() {
	}

	public RequestHeader(String zmbcode, String user_id) {
		this.version = String.valueOf(MomApplication.getInstance()
				.getSession().getVersionName());
		this.mobile_code = Session.getInstance().getDeviceId();
		this.mobile_type = String.valueOf(1);
		this.zmbcode = zmbcode;
		this.user_id = user_id;
	}

	public RequestHeader(String zmbcode) {
		this(zmbcode, null);
	}

	public String getZmbcode() {
		return zmbcode;
	}

	public void setZmbcode(String zmbcode) {
		this.zmbcode = zmbcode;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public static RequestHeader create(String zmbcode) {
		BaseUser user = MomApplication.getInstance().getCurrentUser();
		// If getCurrentUser returns null, this line throws NullPointerException.
		RequestHeader header = new RequestHeader(zmbcode, user.getId());

		return header;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMobileCode() {
		return mobile_code;
	}

	public void setMobileCode(String mobileCode) {
		this.mobile_code = mobileCode;
	}

	public String getMobileType() {
		return mobile_type;
	}

	public void setMobileType(String mobileType) {
		this.mobile_type = mobileType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
