package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.TestApplaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs under Robolectric with TestApplaction as the application, so the activity is built and laid
 * out without a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplaction.class)
public class PhotoPagerActivityTest {

	@Test
	public void showsThePhotosItIsGiven() {
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList(
				"drawable://" + R.drawable.level_explain_pic_1,
				"drawable://" + R.drawable.level_explain_pic_2,
				"drawable://" + R.drawable.level_explain_pic_3));
		// as TopicDetailActivity and the others start it: big photos, small photos, the one tapped
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class);
		intent.putStringArrayListExtra(PhotoPagerActivity.PHOTOS, photos);
		intent.putStringArrayListExtra(PhotoPagerActivity.SMALL_PHOTOS, photos);
		// The position extra is zero-based and the counter is one-based, so position 1 of three
		// photos reads "2/3".
		intent.putExtra(PhotoPagerActivity.POSIOTION, 1);
		PhotoPagerActivity activity = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup().get();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.hackpager);
		TextView counts = (TextView) activity.findViewById(R.id.photo_counts);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", counts.getText().toString());

		// The main looper is idled before the counter is read, so anything the page change queued
		// there has run; page 2 then reads "3/3".
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", counts.getText().toString());
	}
}
