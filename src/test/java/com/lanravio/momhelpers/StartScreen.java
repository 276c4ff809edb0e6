package com.lanravio.momhelpers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravio.momhelpers.activity.MainActivity;
import com.lanravio.momhelpers.adapter.FragmentTabRowAdapter;
import com.lanravio.momhelpers.api.response.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MomApplication and the launcher, MainActivity, with the stand-in server's seed user signed in (as
 * LoginActivity stores her), and prints each of its pages under its tab's title.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		Servers.start();
		User.get().storeFromUserInfo(new Gson().fromJson(Servers.api.userState("100002"), UserInfo.class));
		User.get().markMomStateChoosed();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		FragmentTabRowAdapter pages = (FragmentTabRowAdapter) pager.getAdapter();
		// the pages' first answers from the server
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + main.getClass().getSimpleName() + ": " + main.getTitle());
		for (int i = 0; i < pages.getCount(); i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("-- " + pages.getPageTitle(i));
			print(pages.getItem(i).getView());
		}
	}

	private static void print(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
