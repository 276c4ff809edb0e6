/*
 * A user in a follower or following list. Each of the four helpers tests status for one exact
 * value, so a status outside 0 to 3 makes all of them false.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 粉丝或关注的人：status 0 互不关注，1 ta关注我，2 我关注ta，3 互相关注
 */
public class Follower {

	private String user_id;
	private String nick_name;
	private String user_img;
	private int is_bsmm;
	private int status;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_img() {
		return user_img;
	}

	public int getIs_bsmm() {
		return is_bsmm;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status is the only field with a setter; changing it changes which of the four checks below
	 * returns true.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNoConnection() {
		return status == 0;
	}

	public boolean isAttentionToMe() {
		return status == 1;
	}

	public boolean isMyAttention() {
		return status == 2;
	}

	public boolean isAttentionBoth() {
		return status == 3;
	}

}
