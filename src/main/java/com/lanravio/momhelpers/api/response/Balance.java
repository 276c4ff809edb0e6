/*
 * Holds two float amounts from a response, a balance and a blocked amount, through plain
 * accessors. MakeSureCashEnoughResponse uses it as its body type.
 */
package com.lanravio.momhelpers.api.response;

public class Balance implements ResponseBody {
    private float balance;
    private float blocked_money;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getBlocked_money() {
        return blocked_money;
    }

    public void setBlocked_money(float blocked_money) {
        this.blocked_money = blocked_money;
    }
}
