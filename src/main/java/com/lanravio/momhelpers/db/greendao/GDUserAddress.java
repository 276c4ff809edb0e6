/*
 * Mutable holder for one USER_ADDRESS row with text fields only, filled and read by
 * GDUserAddressDao through its setters, getters and full constructor.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table USER_ADDRESS.
 */
public class GDUserAddress {

    /**
     * Primary key of the row. GDUserAddressDao uses it as the entity key, and its column is NOT
     * NULL, so it must be set before an insert; the separate id field is an ordinary column.
     */
    protected String userId_id;
    protected String id;
    protected String userId;
    protected String linkman;
    protected String phone_number;
    protected String area;
    protected String address;
    protected String is_default;

    public GDUserAddress() {
    }

    /**
     * Sets only the key and leaves every other field null until it is set.
     */
    public GDUserAddress(String userId_id) {
        this.userId_id = userId_id;
    }

    /**
     * Argument order equals the table's column order; GDUserAddressDao.readEntity relies on this
     * when it passes cursor columns 0 to 7 by position.
     */
    public GDUserAddress(String userId_id, String id, String userId, String linkman, String phone_number, String area, String address, String is_default) {
        this.userId_id = userId_id;
        this.id = id;
        this.userId = userId;
        this.linkman = linkman;
        this.phone_number = phone_number;
        this.area = area;
        this.address = address;
        this.is_default = is_default;
    }

    public String getUserId_id() {
        return userId_id;
    }

    public void setUserId_id(String userId_id) {
        this.userId_id = userId_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLinkman() {
        return linkman;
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

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

}
