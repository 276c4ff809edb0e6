/*
 * Groups three skill slots, each holding an obtained flag, a skill name and a skill value, with an
 * accessor pair per field and no logic linking them. Flags default to false and strings to null
 * until set.
 */
package com.lanravio.momhelpers.api.entity;

public class WrapSkilled {


    /**
     * Slot one; slots two and three repeat the same flag, name and value pattern.
     */
    private boolean isObtain_1;
    private String skill_name_1;
    private String skill_value_1;
    private boolean isObtain_2;
    private String skill_name_2;
    private String skill_value_2;
    private boolean isObtain_3;
    private String skill_name_3;
    private String skill_value_3;

    /**
     * The getter keeps the field's is prefix while the setter drops it, giving isObtain_1 and
     * setObtain_1; JavaBean tools therefore see a property named obtain_1.
     */
    public boolean isObtain_1() {
        return isObtain_1;
    }

    public void setObtain_1(boolean isObtain_1) {
        this.isObtain_1 = isObtain_1;
    }

    public boolean isObtain_2() {
        return isObtain_2;
    }

    public void setObtain_2(boolean isObtain_2) {
        this.isObtain_2 = isObtain_2;
    }

    public boolean isObtain_3() {
        return isObtain_3;
    }

    public void setObtain_3(boolean isObtain_3) {
        this.isObtain_3 = isObtain_3;
    }

    /**
     * Nothing checks that a name is set together with its value or flag; each field is
     * independent.
     */
    public String getSkill_name_1() {
        return skill_name_1;
    }

    public void setSkill_name_1(String skill_name_1) {
        this.skill_name_1 = skill_name_1;
    }

    public String getSkill_value_1() {
        return skill_value_1;
    }

    public void setSkill_value_1(String skill_value_1) {
        this.skill_value_1 = skill_value_1;
    }

    public String getSkill_name_2() {
        return skill_name_2;
    }

    public void setSkill_name_2(String skill_name_2) {
        this.skill_name_2 = skill_name_2;
    }

    public String getSkill_value_2() {
        return skill_value_2;
    }

    public void setSkill_value_2(String skill_value_2) {
        this.skill_value_2 = skill_value_2;
    }

    public String getSkill_name_3() {
        return skill_name_3;
    }

    public void setSkill_name_3(String skill_name_3) {
        this.skill_name_3 = skill_name_3;
    }

    public String getSkill_value_3() {
        return skill_value_3;
    }

    public void setSkill_value_3(String skill_value_3) {
        this.skill_value_3 = skill_value_3;
    }

}
