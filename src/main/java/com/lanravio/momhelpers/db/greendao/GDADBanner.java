/*
 * Entity holding only a nullable Long id. A null id lets the database assign a value on insert.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table AD_BANNER.
 */
public class GDADBanner {

    protected Long id;

    public GDADBanner() {
    }

    public GDADBanner(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
