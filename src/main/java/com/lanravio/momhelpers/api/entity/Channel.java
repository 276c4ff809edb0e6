/*
 * Adds a haitao check on top of the GDChannel entity.
 */
package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.db.greendao.GDChannel;

/**
 * 话题频道
 */
public class Channel extends GDChannel {

    /** 海淘频道的 channel_type */
    private static final int TYPE_HAITAO = 1;

    public boolean isHaiTao() {
        // Compares the inherited channel_type with 1; any other value, including 0, gives false.
        return channel_type == TYPE_HAITAO;
    }
}
