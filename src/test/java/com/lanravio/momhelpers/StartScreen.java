package com.lanravio.momhelpers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.momhelpers.activity.ChooseMomStateActivity;
import com.lanravio.momhelpers.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MomApplication and the launcher, MainActivity, and prints the screen that is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		Servers.start();
		// On the first run MainActivity finishes and opens ChooseMomStateActivity instead.
		Activity shown = show(Robolectric.buildActivity(MainActivity.class).setup().get());
		if (shown instanceof ChooseMomStateActivity) {
			// first run: the user chooses a state (备孕中) and comes to MainActivity
			shown.findViewById(R.id.state_prepared_layout).performClick();
			shown.findViewById(R.id.confirm).performClick();
			show(shown);
		}
	}

	/** prints the activity, or the one it started, and returns what is shown */
	private static Activity show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Activity shown = activity;
		// Follows at most one started activity.
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(type, next).setup().get();
		}
		// 20 rounds of 100 ms of looper time plus 100 ms of real sleep each, about 2 s for the
		// servers to answer.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		System.out.println("== " + shown.getClass().getSimpleName() + ": " + shown.getTitle());
		print(shown.getWindow().getDecorView());
		return shown;
	}

	private static void print(View view) {
		// Hidden views and everything under them are not printed.
		if (!view.isShown()) {
			return;
		}
		// Text views with empty text are skipped.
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
