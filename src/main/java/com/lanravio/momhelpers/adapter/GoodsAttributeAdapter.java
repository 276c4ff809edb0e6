/*
 * Lists a product's attribute groups, one row per GoodsAttribute with its name and a
 * TagAttributeView of options, and collects one choice per row. setList sizes the attributes array
 * to the list. Each tag click writes into the slot for its row and passes the whole array to the
 * OnGoodsAttributeListener.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.GoodsAttribute;
import com.lanravio.momhelpers.widget.TagAttributeView;

import java.util.List;

public class GoodsAttributeAdapter extends ListAdapter<GoodsAttribute> {
	/**
	 * Holds one slot per row index. A row with no pick yet keeps null in its slot.
	 */
	private String[] attributes;
	private OnGoodsAttributeListener onGoodsAttributeListener;

	public GoodsAttributeAdapter(Context context) {
		super(context);
	}

	@Override
	public void setList(List<GoodsAttribute> list) {
		// A null list leaves the previous array in place.
		if (list != null) {
			attributes = new String[list.size()];
		}
		super.setList(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsAttribute item = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_goods_attribute);
		}
		TextView attrName = (TextView) ViewHolder.get(convertView, R.id.attr_name_tv);
		TagAttributeView tagAttr = (TagAttributeView) ViewHolder.get(convertView, R.id.attr_tags_iv);
		attrName.setText(item.getTypeName());
		tagAttr.setTags(item.getDetailAttribute());
		tagAttr.setOnTagClickListener(new TagAttributeView.OnTagClickListener() {
			@Override
			public void onTagClick(int location, String attributeName) {
				if (onGoodsAttributeListener != null) {
					// A pick is stored only when a listener is set, so a tap made before
					// setOnChooseAttributeListener is lost.
					attributes[position] = attributeName;
					onGoodsAttributeListener.chooseAttributes(attributes);
				}
			}
		});
		// A group with exactly one option has that option marked through markChooseView when the
		// row is drawn.
		if (item.getDetailAttribute() != null && item.getDetailAttribute().size() == 1) {
			tagAttr.markChooseView((TextView) tagAttr.getChildAt(0), 0, item.getDetailAttribute().get(0));
		}
		return convertView;
	}

	public void setOnChooseAttributeListener(OnGoodsAttributeListener onGoodsAttributeListener) {
		this.onGoodsAttributeListener = onGoodsAttributeListener;
	}

	public interface OnGoodsAttributeListener {
		public void chooseAttributes(String[] attributes);
	}
}
