/*
 * Plain data holder for a listed item: id, name, icon, price and current people count are kept as
 * strings, plus an integer status that isSoldOut interprets.
 */
package com.lanravio.momhelpers.api.entity;

public class HaiTaoItem {

    private String items_id;
    private String items_name;
    private String items_icon;
    /**
     * Held as text, so no arithmetic is done on the price here.
     */
    private String items_price;
    private String current_peoples;
    /**
     * Defaults to 0 until set, which isSoldOut reads as not sold out.
     */
    private int items_status;

    public String getItems_id() {
        return items_id;
    }

    public void setItems_id(String items_id) {
        this.items_id = items_id;
    }

    public String getItems_name() {
        return items_name;
    }

    public void setItems_name(String items_name) {
        this.items_name = items_name;
    }

    public String getItems_icon() {
        return items_icon;
    }

    public void setItems_icon(String items_icon) {
        this.items_icon = items_icon;
    }

    public String getItems_price() {
        return items_price;
    }

    public void setItems_price(String items_price) {
        this.items_price = items_price;
    }

    public String getCurrent_peoples() {
        return current_peoples;
    }

    public void setCurrent_peoples(String current_peoples) {
        this.current_peoples = current_peoples;
    }

    public int getItems_status() {
        return items_status;
    }

    public void setItems_status(int items_status) {
        this.items_status = items_status;
    }

    /**
     * True only for status 1; 0, 2 or any other value gives false.
     */
    public boolean isSoldOut() {
        return items_status == 1;
    }
}
