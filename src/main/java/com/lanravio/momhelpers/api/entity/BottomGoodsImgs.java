/*
 * An image URL with its pixel width and height; the size can be changed after creation, while the
 * URL is read-only.
 */
package com.lanravio.momhelpers.api.entity;

public class BottomGoodsImgs {

    private String p_url;
    private int width;
    private int height;

    public String getP_url() {
        return p_url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
