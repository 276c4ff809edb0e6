/*
 * Shows four fixed explanation pictures. On creation it decodes four drawable resources through
 * ImageUtils and wraps each bitmap in a BitmapDrawable, one for each ImageView in the layout.
 */
package com.lanravio.momhelpers.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.utils.ImageUtils;
import com.lanravio.momhelpers.R;

import java.util.List;

public class LevelExplainActivity extends ActionBarActivity {

	private List<Integer> res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_explain);
		setTitle(R.string.tab_level_explain);

		ImageView lvImg1 = (ImageView) findViewById(R.id.lv_explain_pic1);
		ImageView lvImg2 = (ImageView) findViewById(R.id.lv_explain_pic2);
		ImageView lvImg3 = (ImageView) findViewById(R.id.lv_explain_pic3);
		ImageView lvImg4 = (ImageView) findViewById(R.id.lv_explain_pic4);

		// Decoding goes through the application context rather than the activity. The decodes and
		// the assignments below follow the same order, so drawable level_explain_pic_N always ends
		// up in ImageView lv_explain_picN.
		Bitmap bitmap1 = ImageUtils.decodeFromResources(
				getApplicationContext(), R.drawable.level_explain_pic_1);
		Bitmap bitmap2 = ImageUtils.decodeFromResources(
				getApplicationContext(), R.drawable.level_explain_pic_2);
		Bitmap bitmap3 = ImageUtils.decodeFromResources(
				getApplicationContext(), R.drawable.level_explain_pic_3);
		Bitmap bitmap4 = ImageUtils.decodeFromResources(
				getApplicationContext(), R.drawable.level_explain_pic_4);

		// Passing getResources() to BitmapDrawable lets the drawable use the screen density when
		// sizing the decoded bitmap.
		lvImg1.setImageDrawable(new BitmapDrawable(getResources(), bitmap1));
		lvImg2.setImageDrawable(new BitmapDrawable(getResources(), bitmap2));
		lvImg3.setImageDrawable(new BitmapDrawable(getResources(), bitmap3));
		lvImg4.setImageDrawable(new BitmapDrawable(getResources(), bitmap4));
	}

}
