/*
 * Plain mutable holder for one BABY_PLAN row. GDBabyPlanDao builds it through the nine-argument
 * constructor when reading and refills it through the setters. When binding insert or update
 * statements, the DAO reads it back through the getters. No method validates or derives anything,
 * so every field holds exactly what was last assigned.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table BABY_PLAN.
 */
public class GDBabyPlan {

    /**
     * Primary key of the BABY_PLAN table and the DAO's entity key; a null value leaves the NOT
     * NULL key column unbound on insert, so that insert fails.
     */
    protected String plan_id;
    protected String plan_icon;
    protected String plan_body;
    protected String plan_content;
    /**
     * Height and weight are plain text stored in TEXT columns, so no numeric parsing or unit
     * handling happens here.
     */
    protected String height;
    protected String weight;
    protected String plan_url;
    protected String bb_say;
    /**
     * Primitive int, so it is 0 after the no-argument or one-argument constructor; the DAO writes
     * it with bindLong into a NOT NULL INTEGER column.
     */
    protected int is_update;

    public GDBabyPlan() {
    }

    public GDBabyPlan(String plan_id) {
        this.plan_id = plan_id;
    }

    /**
     * Parameter order matches cursor positions 0 to 8 in GDBabyPlanDao.readEntity, and eight of
     * the nine are Strings, so a reordering still compiles but silently swaps stored values.
     */
    public GDBabyPlan(String plan_id, String plan_icon, String plan_body, String plan_content, String height, String weight, String plan_url, String bb_say, int is_update) {
        this.plan_id = plan_id;
        this.plan_icon = plan_icon;
        this.plan_body = plan_body;
        this.plan_content = plan_content;
        this.height = height;
        this.weight = weight;
        this.plan_url = plan_url;
        this.bb_say = bb_say;
        this.is_update = is_update;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_icon() {
        return plan_icon;
    }

    public void setPlan_icon(String plan_icon) {
        this.plan_icon = plan_icon;
    }

    public String getPlan_body() {
        return plan_body;
    }

    public void setPlan_body(String plan_body) {
        this.plan_body = plan_body;
    }

    public String getPlan_content() {
        return plan_content;
    }

    public void setPlan_content(String plan_content) {
        this.plan_content = plan_content;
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

    public String getPlan_url() {
        return plan_url;
    }

    public void setPlan_url(String plan_url) {
        this.plan_url = plan_url;
    }

    public String getBb_say() {
        return bb_say;
    }

    public void setBb_say(String bb_say) {
        this.bb_say = bb_say;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

}
