/*
 * Baby plan entity built on GDBabyPlanV2, with constructors that pass fields through to it.
 */
package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.db.greendao.GDBabyPlanV2;

public class HomeBabyPlan extends GDBabyPlanV2 {

    public HomeBabyPlan() {
    }

    public HomeBabyPlan(Long id, int baby_month, int baby_week, String height, String weight, String height_g, String weight_g) {
        super(id, baby_month, baby_week, height, weight, height_g, weight_g);
    }

    /**
     * Copies all seven values, id through weight_g, in the order the field constructor takes them.
     */
    public HomeBabyPlan(GDBabyPlanV2 gdBabyPlan) {
        this(gdBabyPlan.getId(), gdBabyPlan.getBaby_month(), gdBabyPlan.getBaby_week(), gdBabyPlan.getHeight(), gdBabyPlan.getWeight(), gdBabyPlan.getHeight_g(), gdBabyPlan.getWeight_g());
    }

}
