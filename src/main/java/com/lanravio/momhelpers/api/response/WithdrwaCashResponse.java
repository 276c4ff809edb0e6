/*
 * Exposes only the remaining balance, as a float, after a withdrawal.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 提现后的余额
 */
public class WithdrwaCashResponse implements ResponseBody {

	private float balance;

	public float getBalance() {
		return balance;
	}

}
