/*
 * Binds each HomeArticle to an item_special_article row, filling in the title, introduction,
 * author nickname, formatted post time and a remote cover picture with an empty placeholder.
 * Clicks come through the row's ripple view. When its ripple finishes, the adapter passes the
 * event to the item-click listener stored by setOnItemClickListener. That listener is read at
 * click time, so it can be set before or after rows are bound.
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
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.utils.DateUtil;

/**
 * 专题文章adapter
 * */
public class SpecialArticleAdapter extends ListAdapter<HomeArticle> {
	/**
	 * Null until setOnItemClickListener is called; while it is null, finished ripples are ignored.
	 */
	private AdapterView.OnItemClickListener listener;
	public SpecialArticleAdapter(Context context) {
		super(context);
		
		
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final HomeArticle item = getItem(position);
		if(convertView==null){
			convertView = inflatView(R.layout.item_special_article);
		}
		final View view = convertView;
		LinearRippleView ripple = ViewHolder.get(convertView, R.id.special_article_item);
		TextView articleTitle = ViewHolder.get(convertView, R.id.article_title);
		RemoteImageView picImg = ViewHolder.get(convertView, R.id.article_pic);

		TextView describeTv = ViewHolder.get(convertView, R.id.article_describe);
		TextView nameTv = ViewHolder.get(convertView, R.id.author_name);
		TextView timeTv = ViewHolder.get(convertView, R.id.article_date);

		articleTitle.setText(item.getTitle());
		describeTv.setText(item.getIntruduction());
		nameTv.setText(item.getNick_name());
		timeTv.setText(DateUtil.getChannelPostTimeFormat(item.getArticle_time()));
		picImg.setImageUri(R.drawable.img_empty_l, item.getArticle_icon());
		// A fresh listener is attached on every bind, so a recycled row reports its current
		// position rather than the one it was first built for.
		ripple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			
			

			@Override
			public void onComplete(View rippleView) {
				if(listener!=null){
					// The parent is cast to AdapterView, so this adapter must back an AdapterView;
					// the position is passed as both position and id.
					listener.onItemClick((AdapterView<?>) parent, view, position, position);
				}
			}
		});
		return convertView;
		
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
		
	}

}
