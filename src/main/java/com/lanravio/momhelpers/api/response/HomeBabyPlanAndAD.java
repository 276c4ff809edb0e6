/*
 * Bundles the home screen payload in one body: a status int, two help counts, a year string, one
 * HomeBabyPlan, a banner count with its list of HomeADBanner entries, and two integer ids. Every
 * field has a plain accessor pair. The class derives nothing and does not tie banner_len to the
 * size of the banner list.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HomeADBanner;
import com.lanravio.momhelpers.api.entity.HomeBabyPlan;

import java.util.List;

public class HomeBabyPlanAndAD implements ResponseBody {



    /**
     * Int fields stay 0 and object fields stay null when the response leaves them out, so callers
     * must expect bb_plan and items_banner to be null.
     */
    private int mm_status;
    private int seek_help_counts;
    private int wait_help_counts;
    private String bb_years;
    private HomeBabyPlan bb_plan;
    /**
     * banner_len is stored as sent and can differ from items_banner.size().
     */
    private int banner_len;
    private List<HomeADBanner> items_banner;
    private int c_q_type_id;
    private int label_id;

    public int getLabel_id() {
		return label_id;
	}

	public void setLabel_id(int label_id) {
		this.label_id = label_id;
	}

	public int getC_q_type_id() {
        return c_q_type_id;
    }

    public void setC_q_type_id(int c_q_type_id) {
        this.c_q_type_id = c_q_type_id;
    }

    public int getSeek_help_counts() {
        return seek_help_counts;
    }

    public void setSeek_help_counts(int seek_help_counts) {
        this.seek_help_counts = seek_help_counts;
    }

    public int getWait_help_counts() {
        return wait_help_counts;
    }

    public void setWait_help_counts(int wait_help_counts) {
        this.wait_help_counts = wait_help_counts;
    }

    public String getBb_years() {
        return bb_years;
    }

    public void setBb_years(String bb_years) {
        this.bb_years = bb_years;
    }

    public int getBanner_len() {
        return banner_len;
    }

    public void setBanner_len(int banner_len) {
        this.banner_len = banner_len;
    }

    public List<HomeADBanner> getItems_banner() {
        return items_banner;
    }

    public void setItems_banner(List<HomeADBanner> items_banner) {
        this.items_banner = items_banner;
    }

    public HomeBabyPlan getBb_plan() {
        return bb_plan;
    }

    public void setBb_plan(HomeBabyPlan bb_plan) {
        this.bb_plan = bb_plan;
    }

    public int getMm_status() {
        return mm_status;
    }

    public void setMm_status(int mm_status) {
        this.mm_status = mm_status;
    }
}
