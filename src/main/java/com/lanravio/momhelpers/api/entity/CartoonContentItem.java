/*
 * Mutable image record read by CartoonAdapter, which scales each row's height by height/width and
 * uses the raw height when the width is 0 or less.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 宝宝计划漫画中的一张图片及其宽高
 */
public class CartoonContentItem {

	private String imgUrl;
	private int width;
	private int height;

	public String getImgUrl() {
		return imgUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
