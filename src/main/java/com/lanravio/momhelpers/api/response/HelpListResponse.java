/*
 * Carries one page of help items along with two integer counts, seek_help_counts and
 * wait_help_counts, kept beside the paging fields from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HelpItem;

import java.util.List;

public class HelpListResponse extends PageableResponseBody {

    /**
     * Both counts stay 0 when the response leaves them out, and neither is tied to the size of
     * items.
     */
    private int seek_help_counts;
    private int wait_help_counts;
    private List<HelpItem> items;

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

    public List<HelpItem> getItems() {
        return items;
    }

    public void setItems(List<HelpItem> items) {
        this.items = items;
    }
}
