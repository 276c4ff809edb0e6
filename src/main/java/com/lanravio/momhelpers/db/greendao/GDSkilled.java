/*
 * Plain data holder with a nullable Long id and four text fields, filled through the five-argument
 * constructor or setters; nothing is computed.
 */
package com.lanravio.momhelpers.db.greendao;

public class GDSkilled {

    /**
     * Boxed Long, so it can be null, as it is after the no-argument constructor.
     */
    protected Long id;
    protected String userId;
    protected String skill_value;
    protected String skill_name;
    /**
     * Assigned only through the constructor or its own setter; no method builds it from userId and
     * skill_value, so it does not change when they do.
     */
    protected String userId_skill_value;

    public GDSkilled() {
    }

    public GDSkilled(Long id) {
        this.id = id;
    }

    public GDSkilled(Long id, String userId, String skill_value, String skill_name, String userId_skill_value) {
        this.id = id;
        this.userId = userId;
        this.skill_value = skill_value;
        this.skill_name = skill_name;
        this.userId_skill_value = userId_skill_value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSkill_value() {
        return skill_value;
    }

    public void setSkill_value(String skill_value) {
        this.skill_value = skill_value;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getUserId_skill_value() {
        return userId_skill_value;
    }

    public void setUserId_skill_value(String userId_skill_value) {
        this.userId_skill_value = userId_skill_value;
    }

}
