/*
 * Lists comic images one per row. Each image is stretched to the screen width given at
 * construction and gets a height that keeps its aspect ratio.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.CartoonContentItem;

/**
 * 宝宝计划的漫画：一张图一行，铺满屏宽，高度按图片的宽高比
 */
public class CartoonAdapter extends ListAdapter<CartoonContentItem> {

	private int screenWidth;

	public CartoonAdapter(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartoonContentItem item = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_cartoon);
		}
		// The height scales by screenWidth/width. With screenWidth 1080 and a 540x300 image,
		// 1080*300/540 = 600. The double math avoids int truncation before the division, and a
		// width of 0 or less falls back to the raw height, which avoids dividing by zero.
		int imageHeight = item.getWidth() > 0 ? (int) ((double) screenWidth * item.getHeight() / item.getWidth())
				: item.getHeight();
		RemoteImageView cartoonImg = ViewHolder.get(convertView, R.id.cartoon_img);
		// FIT_XY stretches the bitmap to exactly the computed box, which keeps its ratio when the
		// width was positive.
		cartoonImg.setScaleType(ImageView.ScaleType.FIT_XY);
		cartoonImg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageHeight));
		cartoonImg.setImageUri(item.getImgUrl(), screenWidth, imageHeight);
		return convertView;
	}

}
