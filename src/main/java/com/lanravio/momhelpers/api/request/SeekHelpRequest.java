/*
 * Request body for asking a question: a category type (one of the six int constants, 0 to 5), a
 * description, the baby's gender and years, and an optional target user. q_type starts at 0, and
 * setOther_id keeps it in step with the target: a non-null id sets it to 1, and null sets it back
 * to 0.
 */
package com.lanravio.momhelpers.api.request;

public class SeekHelpRequest extends RequestBody {

	public final static int pregnant = 0; // 孕期
	public final static int parenting = 1; // 育儿
	public final static int emotion = 2; // 情感心理
	public final static int shopping = 3; // 购物导航
	public final static int life = 4; // 生活琐事
	public final static int marriage = 5; // 婚姻家庭

	private int q_type = 0; // 提问方式(0:群发, 1:定向)

	private int baby_gender;
	private String describe;
	private int type;
	private String bb_years;

	private String other_id;
	private String other_nick_name;

	public int getQ_type() {
		return q_type;
	}

	public void setQ_type(int q_type) {
		this.q_type = q_type;
	}

	public int getBaby_gender() {
		return baby_gender;
	}

	public void setBaby_gender(int baby_gender) {
		this.baby_gender = baby_gender;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBb_years() {
		return bb_years;
	}

	public void setBb_years(String bb_years) {
		this.bb_years = bb_years;
	}

	public String getOther_id() {
		return other_id;
	}

	public void setOther_id(String other_id) {
		this.other_id = other_id;
		// Any earlier setQ_type call is overwritten here; for example, setOther_id("42") forces
		// q_type to 1 whatever it was before.
		if (other_id != null) {
			q_type = 1;
		} else {
			q_type = 0;
		}
	}

	public String getOther_nick_name() {
		return other_nick_name;
	}

	public void setOther_nick_name(String other_nick_name) {
		this.other_nick_name = other_nick_name;
	}

}
