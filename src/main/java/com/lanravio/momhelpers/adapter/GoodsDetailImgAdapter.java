/*
 * Shows a product's detail images at full width, one per row. Each row's height is set so the
 * image keeps its own aspect ratio, and a finished ripple on a row is forwarded to the inherited
 * item click listener.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.BottomGoodsImgs;

public class GoodsDetailImgAdapter extends ListAdapter<BottomGoodsImgs> {

	public GoodsDetailImgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		BottomGoodsImgs item = mList.get(position);
		int screenWidth = ViewUtils.getDisplayWidth();
		if (convertView == null) {
			convertView = inflatView(R.layout.item_goods_detail_img);
		}
		int imgW = item.getWidth();
		int imgH = item.getHeight();
		// The height scales by screen width over image width. A 1080-wide screen and a 540 by 800
		// image give a ratio of 2.0 and a height of 1600. An image width of 0 makes the ratio
		// infinite; the int cast then yields Integer.MAX_VALUE, or 0 when the height is also 0.
		double ratio = (double) screenWidth / (double) imgW;
		double imgHRatio = ratio * imgH;
		int imageHeight = 0;
		imageHeight = (int) imgHRatio;
		
		LinearRippleView itemLayout = (LinearRippleView) ViewHolder.get(convertView, R.id.goods_detail_item);
		RemoteImageView goodsImg = (RemoteImageView) ViewHolder.get(convertView, R.id.goods_img);
		goodsImg.setDefaultImageResource(R.drawable.img_empty_l);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				imageHeight);
		goodsImg.setScaleType(ImageView.ScaleType.FIT_XY);
		goodsImg.setLayoutParams(params);
		
		int customImgWidth = screenWidth;
		// The width requested from the loader is capped at 1080, but the height is not. A 1440
		// screen with a 720 by 900 image requests 1080 by 1800.
		if (screenWidth > 1080) {
			customImgWidth = 1080;
		}
		goodsImg.setImageUri(item.getP_url(), customImgWidth, imageHeight);
		final View view = convertView;
		itemLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(View rippleView) {
				if (listener != null) {
					// The position is passed as both position and id, and the listener is checked
					// for null at tap time.
					listener.onItemClick((AdapterView<?>) parent, view, position, position);
				}
			}
		});
		return convertView;
	}
}
