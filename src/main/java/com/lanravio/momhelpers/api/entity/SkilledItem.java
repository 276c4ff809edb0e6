/*
 * Skill entity built on GDSkilled.
 */
package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.db.greendao.GDSkilled;

public class SkilledItem extends GDSkilled {

    public SkilledItem() {

    }

    /**
     * Copies all five values; GDSkilled's constructor takes the skill value before the name.
     */
    public SkilledItem(GDSkilled gdSkilled) {
        super(gdSkilled.getId(), gdSkilled.getUserId(), gdSkilled.getSkill_value(), gdSkilled.getSkill_name(), gdSkilled.getUserId_skill_value());
    }
}
