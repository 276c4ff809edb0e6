/*
 * Lists HaiTaoItem goods, each row showing an image, a sold-out mark, a price, a name and a
 * participant count. A finished ripple on a row is forwarded to the inherited item click listener.
 * Views are looked up and the image post-processor is set before the item is checked for null.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HaiTaoItem;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;

public class HaiTaoAreaAdapter extends ListAdapter<HaiTaoItem> {

	public HaiTaoAreaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		HaiTaoItem item = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_haitao_area);
		}

		LinearRippleView haitaoItemLayout = (LinearRippleView) ViewHolder.get(convertView, R.id.haitao_item);
		RemoteImageView goodsImgIv = (RemoteImageView) ViewHolder.get(convertView, R.id.goods_img_iv);
		goodsImgIv.setPostProcessor(new CenterClipRoundImageProcessor(0, 3.0F));
		ImageView soldOutIv = (ImageView) ViewHolder.get(convertView, R.id.soldout_iv);
		TextView finallyPriceTv = (TextView) ViewHolder.get(convertView, R.id.finally_price_tv);
		TextView goodsNameTv = (TextView) ViewHolder.get(convertView, R.id.goods_name_tv);
		TextView partInCountsTv = (TextView) ViewHolder.get(convertView, R.id.part_in_counts_tv);
		// For a null item nothing is rebound, so a recycled row keeps the previous item's image,
		// texts and click listener.
		if (item != null) {
			goodsImgIv.setDefaultImageResource(R.drawable.img_empty_l);
			goodsImgIv.setImageUri(item.getItems_icon());
			// The sold-out mark is explicitly hidden when isSoldOut is false, so a recycled row
			// does not keep it.
			soldOutIv.setVisibility(item.isSoldOut() ? View.VISIBLE : View.GONE);
			// The price goes through String.valueOf and gets the 元 suffix; for example, a price of
			// 99 shows as 99元.
			finallyPriceTv.setText(new StringBuilder(String.valueOf(item.getItems_price())).append("元").toString());
			goodsNameTv.setText(item.getItems_name());
			partInCountsTv.setText(item.getCurrent_peoples());
			final View view = convertView;
			haitaoItemLayout.setOnRippleCompleteListener(new OnRippleCompleteListener() {

				@Override
				public void onComplete(View rippleView) {
					if (listener != null) {
						// The listener is read at tap time. The position is passed as both
						// position and id, and view is the row captured when it was bound.
						listener.onItemClick((AdapterView<?>) parent, view, position, position);
					}
				}
			});
		}
		return convertView;
	}
}
