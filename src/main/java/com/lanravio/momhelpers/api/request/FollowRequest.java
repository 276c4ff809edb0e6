/*
 * Request body that names another user by other_id and holds an int type, with FOLLOW (1) and
 * CANCEL (2) defined as the values for type.
 */
package com.lanravio.momhelpers.api.request;

public class FollowRequest extends RequestBody {

	public static final int FOLLOW = 1;
	public static final int CANCEL = 2;

	private String other_id;

	private int type;

	public String getOther_id() {
		return other_id;
	}

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
