/*
 * Shows a single full-size image in one of two modes chosen from the launch intent. When an image
 * URL extra is present, it loads one half of a "@X@"-separated pair picked by the pregnancy type.
 * With no URL, it shows a centred local placeholder, a toast and a record action that opens the
 * baby plan screen.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;

public class ShowRecommendActivity extends ActionBarActivity {
	
	private RemoteImageView showImgV;
	private FrameLayout backgroundLay;
	
	private static final String IMG_URL = "img_url";
	/**
	 * Type selecting the second part of the image pair; also the default when the intent has no
	 * type extra.
	 */
	public static final int PRE_PREGNANT = 2;
	/**
	 * Type selecting the first part of the image pair.
	 */
	public static final int DURING_PREGNANT = 1;
	private static final String PREGNANT_TYPE = "pregnant_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_recommend);
		setTitle(R.string.baby_plan);
		initView();
		Intent data = getIntent();
		// Stays -1 only when there is no intent, which matches neither type, so no image is
		// chosen.
		int type = -1;
		String imgUrl = null;
		if (data != null) {
			type = data.getIntExtra(PREGNANT_TYPE, PRE_PREGNANT);
			imgUrl = data.getStringExtra(IMG_URL);
		}
		// Both launch overloads decide the mode: the one without extras always reaches the else
		// branch.
		if (!TextUtils.isEmpty(imgUrl)) {
			initDataForRecommend(imgUrl, type);
		}else {
			// The action item is added only in this mode, so onActionBarItemClick can react only
			// here.
			setRightActionItem(R.drawable.ic_action_item_record, R.string.record);
			initDataForExpect();
		}
	}
	
	private void initView(){
		showImgV = (RemoteImageView) findViewById(R.id.show_pic_iv);
		backgroundLay = (FrameLayout) findViewById(R.id.recommend_lay);
	}
	
	
	private void initDataForRecommend(String imgUrl, int type){
		int width = getResources().getDimensionPixelSize(R.dimen.w720);
		int height = getResources().getDimensionPixelSize(R.dimen.h1134);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		showImgV.setScaleType(ImageView.ScaleType.FIT_XY);
		showImgV.setLayoutParams(params);
		
		String[] imgArrs = null;
		if (imgUrl != null) {
			imgArrs = imgUrl.split("@X@");
		}
		if ((imgArrs != null) && (imgArrs.length > 1)) {
			showImgV.setDefaultImageResource(R.drawable.bg_white);
			if (type == PRE_PREGNANT) {
				showImgV.setImageUri(imgArrs[1]);
			}else if (type == DURING_PREGNANT) {
				showImgV.setImageUri(imgArrs[0]);
			}
		}
		
	}
	
	/**
	 * Fallback view: fixed-size centred image over a background drawable.
	 */
	private void initDataForExpect(){
		ToastMaster.shortToast(R.string.except_for_update);
		int width = getResources().getDimensionPixelSize(R.dimen.w425);
		int height = getResources().getDimensionPixelSize(R.dimen.h459);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		showImgV.setLayoutParams(params);
		backgroundLay.setBackgroundResource(R.drawable.except_for_plan_bg);
		showImgV.setImageResource(R.drawable.except_for_plan);
	}
	
	@Override
	protected void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		if (position == 1) {
			MyBabyPlanActivity.launch(this);
		}
	}

	public static void launch(Context context, String imgUrl, int type) {
		Intent intent = new Intent(context, ShowRecommendActivity.class);
		intent.putExtra(IMG_URL, imgUrl);
		intent.putExtra(PREGNANT_TYPE, type);
		context.startActivity(intent);
	}
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, ShowRecommendActivity.class);
		context.startActivity(intent);
	}
}
