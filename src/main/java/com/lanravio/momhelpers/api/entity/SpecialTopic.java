/*
 * Serializable topic with an id, title, icon and profile text, each readable and writable.
 */
package com.lanravio.momhelpers.api.entity;

import java.io.Serializable;

public class SpecialTopic implements Serializable {

    private String diss_id;
    private String title;
    private String icon;
    private String profile;
    private String share_url;

    public String getDiss_id() {
        return diss_id;
    }

    public void setDiss_id(String diss_id) {
        this.diss_id = diss_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * share_url can be set but not read back here; it is still part of the serialized form, since
     * it is not transient.
     */
    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
