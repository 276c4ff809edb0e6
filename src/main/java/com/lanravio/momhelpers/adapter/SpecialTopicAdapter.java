/*
 * Binds each SpecialTopic to an item_specil_topic row showing its title and its remotely loaded
 * icon, post-processed by CenterClipRoundImageProcessor. Row clicks are reported when the row's
 * ripple animation completes, through the item-click listener given to setOnItemClickListener.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.SpecialTopic;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;

/**
 * 专题列表adapter
 * */
public class SpecialTopicAdapter extends ListAdapter<SpecialTopic> {

	/**
	 * Stays null until setOnItemClickListener is called; with no listener, finished ripples do
	 * nothing.
	 */
	private AdapterView.OnItemClickListener listener;

	public SpecialTopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final SpecialTopic item = getItem(position);
		if(convertView==null){
			convertView = inflatView(R.layout.item_specil_topic);
		}
		final View view = convertView;
		LinearRippleView ripple = ViewHolder.get(convertView, R.id.sp_topic_item);
		RemoteImageView picIv = ViewHolder.get(convertView, R.id.specil_topic_iv);
		TextView picTv = ViewHolder.get(convertView, R.id.specil_topic_title);
		picIv.setPostProcessor(new CenterClipRoundImageProcessor(0, 3));
		picIv.setImageUri(R.drawable.img_empty_l, item.getIcon());
		picTv.setText(item.getTitle());
		// Replaced on each bind so the captured position and view match the item now shown in this
		// recycled row.
		ripple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			@Override
			public void onComplete(View rippleView) {
				if(listener!=null){
					// Passes the position as both position and id; the cast requires the adapter's
					// parent to be an AdapterView.
					listener.onItemClick((AdapterView<?>) parent, view, position, position);
				}
				
			}
		});
		return convertView;
	}

	
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.listener = listener;
		
	}

}
