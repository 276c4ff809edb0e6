/*
 * Read-only pair of a month value and its display name, both strings.
 */
package com.lanravio.momhelpers.api.entity;

public class BbPlanLabelItem {

    private String month;
    private String month_name;

    public String getMonth() {
        return month;
    }

    public String getMonth_name() {
        return month_name;
    }
}
