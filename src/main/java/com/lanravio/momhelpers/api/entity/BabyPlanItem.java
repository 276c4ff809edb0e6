/*
 * Read-only record of a completed baby plan: its id, name, content, baby's age text and completion
 * date, all kept as strings.
 */
package com.lanravio.momhelpers.api.entity;

public class BabyPlanItem {

    private String plan_id;
    private String plan_name;
    private String plan_content;
    private String bb_years;
    /**
     * Kept as a raw string and not parsed here.
     */
    private String complete_date;

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getPlan_content() {
        return plan_content;
    }

    public String getBb_years() {
        return bb_years;
    }

    public String getComplete_date() {
        return complete_date;
    }
}
