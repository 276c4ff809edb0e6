/*
 * Holds summary figures for a baby plan screen: month and week as ints, and height and weight with
 * a second value for each, all kept as strings. The class only stores and returns them, and any
 * parsing into numbers is left to callers.
 */
package com.lanravio.momhelpers.api.response;

public class BabyPlanMainInfo implements ResponseBody {

    /**
     * These int fields stay 0 when the response leaves them out.
     */
    private int baby_month;
    private int baby_week;
    private String height;
    private String weight;
    private String height_g;
    private String weight_g;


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
