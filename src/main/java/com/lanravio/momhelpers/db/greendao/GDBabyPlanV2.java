/*
 * Plain data holder with a nullable Long id, two int fields and four text fields. It is filled
 * through the seven-argument constructor or through setters, and nothing is validated or derived.
 */
package com.lanravio.momhelpers.db.greendao;

public class GDBabyPlanV2 {

    /**
     * Boxed Long, so it can be null, as it is after the no-argument constructor or when null is
     * passed explicitly.
     */
    protected Long id;
    /**
     * Primitive ints, so both read 0 until assigned.
     */
    protected int baby_month;
    protected int baby_week;
    protected String height;
    protected String weight;
    protected String height_g;
    protected String weight_g;

    public GDBabyPlanV2() {
    }

    public GDBabyPlanV2(Long id) {
        this.id = id;
    }

    /**
     * The two int and four String parameters sit next to others of the same type, so swapping
     * height with weight or baby_month with baby_week still compiles and stores values in the
     * wrong fields.
     */
    public GDBabyPlanV2(Long id, int baby_month, int baby_week, String height, String weight, String height_g, String weight_g) {
        this.id = id;
        this.baby_month = baby_month;
        this.baby_week = baby_week;
        this.height = height;
        this.weight = weight;
        this.height_g = height_g;
        this.weight_g = weight_g;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBaby_month() {
        return baby_month;
    }

    public void setBaby_month(int baby_month) {
        this.baby_month = baby_month;
    }

    public int getBaby_week() {
        return baby_week;
    }

    public void setBaby_week(int baby_week) {
        this.baby_week = baby_week;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight_g() {
        return height_g;
    }

    public void setHeight_g(String height_g) {
        this.height_g = height_g;
    }

    public String getWeight_g() {
        return weight_g;
    }

    public void setWeight_g(String weight_g) {
        this.weight_g = weight_g;
    }

}
