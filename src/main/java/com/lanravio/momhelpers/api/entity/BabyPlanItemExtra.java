/*
 * Row model for the plan notes list. BabyPlanNotesAdapter reads the name, content, age text, the
 * split date parts and the two show flags. Whoever builds the list sets every field, so the flags
 * must be worked out from neighbouring items before the adapter sees the list. Left unset, they
 * default to false and hide both headers.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 宝宝计划笔记的一条：BabyPlanItem 的内容加上完成日期拆出的年月日，
 * 以及这一条是否要显示年份、月份
 */
public class BabyPlanItemExtra {

    /**
     * plan_id and complete_date have setters but no getters, so they are carried along, not
     * displayed.
     */
    private String plan_id;
    private String plan_name;
    private String plan_content;
    private String bb_years;
    private String complete_date;
    /**
     * Year, month and day are strings, formatted by the adapter through string resources.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Read by BabyPlanNotesAdapter to show the year header when true and hide it when false.
     */
    private boolean shouldShowYear;
    private boolean shouldShowMonth;

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_content() {
        return plan_content;
    }

    public void setPlan_content(String plan_content) {
        this.plan_content = plan_content;
    }

    public String getBb_years() {
        return bb_years;
    }

    public void setBb_years(String bb_years) {
        this.bb_years = bb_years;
    }

    public void setComplete_date(String complete_date) {
        this.complete_date = complete_date;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isShouldShowYear() {
        return shouldShowYear;
    }

    public void setShouldShowYear(boolean shouldShowYear) {
        this.shouldShowYear = shouldShowYear;
    }

    public boolean isShouldShowMonth() {
        return shouldShowMonth;
    }

    public void setShouldShowMonth(boolean shouldShowMonth) {
        this.shouldShowMonth = shouldShowMonth;
    }
}
