/*
 * Horizontal row that builds one tappable item per helper, showing avatar, nickname and level.
 * When the ripple on an item completes, it opens that helper's home screen with the user id and
 * nickname. Calling set again replaces the previous items. A list of exactly four helpers gets
 * fixed equal-width items instead of items that wrap their content.
 */
package com.lanravio.momhelpers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.HerHomeActivity;
import com.lanravio.momhelpers.api.entity.MomHelper;

import java.util.List;

public class MomHelpersLayout extends LinearLayout {

	@SuppressLint("NewApi")
	public MomHelpersLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MomHelpersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MomHelpersLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
	}

	public void set(List<MomHelper> momHelpers) {
		// Null or empty input returns early and leaves any items from an earlier call on screen.
		if (momHelpers == null || momHelpers.size() <= 0) {
			return;
		}
		if (getChildCount() > 0) {
			removeAllViews();
		}
		for (int i = 0; i < momHelpers.size(); i++) {
			final MomHelper helper = momHelpers.get(i);
			// Inflated with a null root, so the item is not attached yet; addView below adds it
			// with the params chosen for this list size.
			LinearRippleView helperView = (LinearRippleView) inflate(
					getContext(), R.layout.item_header_mom_helper, null);
			helperView.setPadding(
					(int) getResources().getDimension(R.dimen.w29), 0, 0, 0);
			RemoteImageView avatar = (RemoteImageView) helperView
					.findViewById(R.id.avatar);
			avatar.setPostProcessor(new RoundImageProcessor());
			avatar.setImageUri(R.drawable.icon_avatar, helper.getUser_img());

			TextView nickname = (TextView) helperView
					.findViewById(R.id.nickname);
			nickname.setText(helper.getNick_name());
			// Only a list of exactly four stretches the nickname, and the cast assumes the
			// nickname sits inside a LinearLayout in the item layout.
			if (momHelpers.size() == 4) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nickname
						.getLayoutParams();
				lp.weight = 1.0f;
			}
			TextView grade = (TextView) helperView.findViewById(R.id.grade);
			grade.setText(String.valueOf(helper.getBsmm_lv()));
			helperView
					.setOnRippleCompleteListener(new OnRippleCompleteListener() {

						@Override
						public void onComplete(View arg0) {
							HerHomeActivity.luanch(getContext(),
									helper.getUser_id(), helper.getNick_name());
						}
					});
			LayoutParams lp;
			if (momHelpers.size() == 4) {
				// Width is the display width minus one w29 dimension, split four ways. For a 1080
				// px display and a 40 px dimension, each item gets (1080 - 40) / 4 = 260 px.
				lp = new LayoutParams(
						(int) (ViewUtils.getDisplayWidth() - ViewUtils
								.getDimenPx(R.dimen.w29)) / 4,
						LayoutParams.WRAP_CONTENT);

			} else {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			addView(helperView, lp);
		}
	}

}
