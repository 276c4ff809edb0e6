/*
 * One plan in a month's list; CartoonLayoutAdapter shows plan_cover as the card image.
 */
package com.lanravio.momhelpers.api.entity;

public class MonthBbPlanItem {

    private String plan_id;
    private String plan_cover;

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_cover() {
        return plan_cover;
    }
}
