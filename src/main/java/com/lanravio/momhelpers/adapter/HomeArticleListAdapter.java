/*
 * Renders home-page article rows: the author's avatar cropped round, the nickname, the title and
 * an article image. A completed ripple on a row is forwarded to the inherited item click listener,
 * which is checked for null at tap time.
 */
package com.lanravio.momhelpers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.entity.HomeArticle;
import com.lanravio.momhelpers.image.CenterClipRoundImageProcessor;

public class HomeArticleListAdapter extends ListAdapter<HomeArticle> {

	public HomeArticleListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parentView) {
		HomeArticle article = mList.get(position);
		if (convertView == null) {
			convertView = inflatView(R.layout.item_home_list);
		}
		RippleView rippleView = (RippleView) ViewHolder.get(convertView, R.id.rippleView);
		RemoteImageView avatar = (RemoteImageView) ViewHolder.get(convertView, R.id.author_avatar);
		TextView authorNick = (TextView) ViewHolder.get(convertView, R.id.author_nick);
		TextView articleTitle = (TextView) ViewHolder.get(convertView, R.id.article_title);
		RemoteImageView articleImg = (RemoteImageView) ViewHolder.get(convertView, R.id.article_img);
		avatar.setPostProcessor(new RoundImageProcessor());
		// The avatar and the article image each get a drawable resource id as the first argument
		// next to their URL. A new post-processor is created on every bind.
		avatar.setImageUri(Integer.valueOf(R.drawable.icon_avatar), article.getUser_img());
		authorNick.setText(article.getNick_name());
		articleTitle.setText(article.getTitle());
		// The first argument is R.dimen.w10 converted to pixels by ViewUtils, so it follows the
		// device's dimension resources.
		CenterClipRoundImageProcessor processor = new CenterClipRoundImageProcessor(ViewUtils.getDimenPx(R.dimen.w10), 1);
		articleImg.setPostProcessor(processor);
		articleImg.setImageUri(Integer.valueOf(R.drawable.bg_gray_round_corner_f0f0f0_10), article.getArticle_icon());
		// The row is captured as final so the anonymous listener can pass the view that was bound.
		final View view = convertView;
		rippleView.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(View rippleView) {
				if (listener != null) {
					// A click is reported only after the ripple completes. The position is passed
					// for both position and id, and nothing happens when no listener is set.
					listener.onItemClick((AdapterView<?>) parentView, view, position, position);
				}
			}
		});
		return convertView;
	}

}
