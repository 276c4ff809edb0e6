/*
 * Read-only money transaction record with time, remark, amount text and type codes, plus a flag
 * the list screen sets for grouping.
 */
package com.lanravio.momhelpers.api.entity;

public class TransactionDetail {

    private String add_time;
    private String remark;
    private String money;
    private String t_type;
    private String type_name;
    // 列表中是否显示年月分隔，由界面设置
    private transient boolean shouldShowYear;

    public String getAdd_time() {
        return add_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getT_type() {
        return t_type;
    }

    public String getType_name() {
        return type_name;
    }

    public boolean isShouldShowYear() {
        return shouldShowYear;
    }

    public void setShouldShowYear(boolean shouldShowYear) {
        this.shouldShowYear = shouldShowYear;
    }
}
