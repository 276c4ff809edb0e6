/*
 * Plain holder for a skill's name and value, with an empty constructor, getters and setters.
 */
package com.lanravio.momhelpers.api.entity;

public class Skilled {

    public Skilled() {
    }

    /**
     * Both fields stay null until their setters are called.
     */
    private String skill_name;
    private String skill_value;

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getSkill_value() {
        return skill_value;
    }

    public void setSkill_value(String skill_value) {
        this.skill_value = skill_value;
    }

}
