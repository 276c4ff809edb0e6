/*
 * Binds hot-post rows. Each row shows the title, click count and reply count, then either a strip
 * of remote images or, when the post has no small-image string, its text content. Image URLs
 * arrive joined in one field by "@X@" and are split here. The size and count of images in the
 * strip depend on how many URLs there are. Rows are inflated once and then recycled, so every bind
 * resets the image strip and both visibilities.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HotPost;

public class HotPostAdapter extends ListAdapter<HotPost> {
	
	
	public HotPostAdapter(Context context) {
		super(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; ViewHolder.get finds the child views inside that same
		// row.
		if(convertView==null){
			convertView=inflatView(R.layout.item_hot_post);
		}
		TextView articleTitle = ViewHolder.get(convertView, R.id.post_title);
		TextView articleAttention = ViewHolder.get(convertView,R.id.square_attention);
		TextView articleReply = ViewHolder.get(convertView,R.id.square_reply);
		TextView articleContent = ViewHolder.get(convertView,R.id.post_content);
		LinearLayout articleLay = ViewHolder.get(convertView,R.id.post_images_lay);

		final HotPost item = (HotPost) getItem(position);
		articleTitle.setText(item.getPost_title());
		articleAttention.setText(item.getClick_count());
		articleReply.setText(item.getReply_counts());
		
		String imageUrl = item.getPost_img_s();
		String bigImageUrl = item.getPost_img_b();
		
		String[] images = null;
		
		// Example: "a@X@b@X@c" splits into three URLs. An empty or null field leaves the array
		// null, so the text branch runs instead.
		if (!TextUtils.isEmpty(imageUrl)) {
			images = imageUrl.split("@X@");
		}
		
		String[] bigImages = null;

		if (!TextUtils.isEmpty(bigImageUrl)) {
			bigImages = bigImageUrl.split("@X@");
		}
		
		
		if(images != null) {
			// The strip is cleared first because a recycled row still holds the image views added
			// for an earlier post.
			articleLay.removeAllViews();
			articleLay.setVisibility(View.VISIBLE);
			articleContent.setVisibility(View.GONE);
			int len = images.length;
			// Three or more URLs show only the first three, each sized w215 by h168 with a w15
			// right margin.
			if(len>=3){
				for(int i = 0;i<3;i++){
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.w215);
					int height = mContext.getResources().getDimensionPixelSize(R.dimen.h168);
					int marginR = mContext.getResources().getDimensionPixelSize(R.dimen.w15);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
					params.rightMargin = marginR;
					RemoteImageView postImage = new RemoteImageView(mContext);
					postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					postImage.setImageUri(R.drawable.img_empty_l,images[i]);
					
					articleLay.addView(postImage,params);
				}
			}else if(len == 2){
				for(int i = 0;i<2;i++){
					int width = mContext.getResources().getDimensionPixelSize(R.dimen.w316);
					int height = mContext.getResources().getDimensionPixelSize(R.dimen.h245);
					int marginR = mContext.getResources().getDimensionPixelSize(R.dimen.w15);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
					params.rightMargin = marginR;
					RemoteImageView postImage = new RemoteImageView(mContext);
					postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					postImage.setImageUri(R.drawable.img_empty_l,images[i]);
					
					articleLay.addView(postImage,params);
				}
			}else if(len == 1){
				// A single image spans the row width and keeps its aspect ratio. The large version
				// is used when the big-image field is present; otherwise the small URL is used.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				RemoteImageView postImage = new RemoteImageView(mContext);
				postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				postImage.setImageUri(R.drawable.img_empty_l, bigImages != null ? bigImages[0] : images[0]);
				articleLay.addView(postImage,params);
			}
			
		}else{
			// Without images, the strip is hidden and the post text is shown in its place.
			articleLay.setVisibility(View.GONE);
			articleContent.setVisibility(View.VISIBLE);
			articleContent.setText(item.getPost_content());
		}
		

		return convertView;
	}

	
}
