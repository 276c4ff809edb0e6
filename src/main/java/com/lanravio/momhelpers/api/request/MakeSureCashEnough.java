/*
 * Carries a single amount, held as a String rather than a number.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 确认现金是否足够
 */
public class MakeSureCashEnough extends RequestBody {

	private String money;

	public void setMoney(String money) {
		this.money = money;
	}

}
