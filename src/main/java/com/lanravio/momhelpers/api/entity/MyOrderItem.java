/*
 * Read-only order record with item details, amount, attribute text, quantity and a status code.
 */
package com.lanravio.momhelpers.api.entity;

public class MyOrderItem {

    private String order_id;
    private String item_name;
    private String item_icon;
    /**
     * Held as a float, so decimal amounts such as 0.1 are stored approximately.
     */
    private float total_money;
    private String attribute;
    private int number;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_icon() {
        return item_icon;
    }

    public float getTotal_money() {
        return total_money;
    }

    public String getAttribute() {
        return attribute;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        // Only 0 is treated as unpaid; every other status reads as paid.
        return status == 0 ? "待付款" : "已付款";
    }
}
