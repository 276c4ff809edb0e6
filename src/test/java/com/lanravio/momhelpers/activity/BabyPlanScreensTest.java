package com.lanravio.momhelpers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.Servers;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.BabyPlanItemExtra;
import com.lanravio.momhelpers.api.entity.CartoonContentItem;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.widget.RecyclerViewPager;
import com.lanravio.momhelpers.widget.SwipeRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/**
 * The baby plan screens against the stand-in server: the plan game by month, a plan's cartoon and its confirmation,
 * my plan notes, the plan's introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyPlanScreensTest {

	@BeforeClass
	public static void servers() throws Exception {
		// Runs once for the class, so the tests share the server and whatever earlier tests
		// confirmed on it.
		Servers.start();
	}

	@Before
	public void signIn() {
		// as LoginActivity stores the seed user after zmb002
		User.get().storeFromUserInfo(new Gson().fromJson("{\"user_id\":\"100002\",\"login_type\":0,"
				+ "\"nick_name\":\"小雨妈妈\",\"mm_status\":0,\"bb_birthday\":\"201403\"}", UserInfo.class));
	}

	@Test
	public void pickAMonthAndSeeItsWeeklyPlans() throws Exception {
		Activity activity = launchGame(1, 2);	// this week: the 2nd of month 1
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		assertEquals("1个月", ((TextView) tabs.getChildAt(0)).getText().toString());
		RecyclerViewPager month1 = cards(pager, 0);
		waitFor(() -> month1.getChildCount() > 0 && cards(pager, 1).getChildCount() > 0);	// and the page beside it
		// Week 2 from the launch is position 1, the card in the middle.
		assertEquals("第2周", week(month1, month1.getCurrentPosition()));

		tabs.getChildAt(1).performClick();	// 2个月
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, pager.getCurrentItem());
		RecyclerViewPager month2 = cards(pager, 1);
		waitFor(() -> cards(pager, 2).getChildCount() > 0);	// the next month's, beside it
		// The week extra holds only for the month opened at launch; any other month starts on its
		// first week.
		assertEquals("第1周", week(month2, month2.getCurrentPosition()));

		// drag the cards left past half a card: the next week's settles in the middle
		drag(month2, -month2.getChildAt(0).getWidth() * 2 / 3);
		// The drag was two thirds of a card: with 300 px cards that is 200 px, past the 150 px
		// half, so the cards move one week on.
		assertEquals(1, month2.getCurrentPosition());
		assertEquals("第2周", week(month2, 1));
		// The side cards are drawn at 0.9 and the centred one at 1, within 0.01.
		assertEquals(0.9f, month2.getChildAt(0).getScaleX(), 0.01f);	// the cards beside it smaller
		assertEquals(1f, month2.getChildAt(1).getScaleX(), 0.01f);

		month2.getChildAt(1).findViewById(R.id.start_cartoon).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BabyPlanGameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("506", next.getStringExtra("planId"));
	}

	@Test
	public void aMonthWithoutPlansShowsNoGame() throws Exception {
		Activity activity = launchGame(1, 1);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null && cards(pager, 0).getChildCount() > 0 && cards(pager, 1).getChildCount() > 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(3).performClick();	// 4个月
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, pager.getCurrentItem());
		View page = fragment(pager, 3).getView();
		// Waits on the no-data view rather than the cards, since 0 cards is also what an
		// unanswered page shows.
		waitFor(() -> page.findViewById(R.id.content_holder_no_data).getVisibility() == View.VISIBLE
				&& cards(pager, 2).getChildCount() > 0);	// the month before it has plans
		// Either hidden or gone passes.
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.cartoon_list).getVisibility());
		assertEquals(0, cards(pager, 3).getChildCount());
	}

	@Test
	public void readAPlansCartoonConfirmItAndSeeTheDialog() throws Exception {
		BabyPlanGameActivity activity = openPlan("506");
		assertEquals("抓抓小摇铃", text(activity, R.id.game_name));
		assertEquals("抓握练习", text(activity, R.id.plan_name));
		assertEquals("已有76位妈妈完成了这个计划", text(activity, R.id.mom_counts));

		// its three pages, each as wide as the screen, as high as the picture's proportions make it
		ListView list = (ListView) activity.findViewById(R.id.cartoon_list);
		// The header is at 0 and the footer at 4, so the three pages sit at 1 to 3.
		assertEquals(3 + 2, list.getAdapter().getCount());	// with the header and the footer
		CartoonContentItem page = (CartoonContentItem) list.getAdapter().getItem(3);
		assertEquals(Servers.api.getBaseUrl() + "/baby/cartoon/506_3_640_960_x.png", page.getImgUrl());
		View row = list.getAdapter().getView(3, null, list);
		// Width times 960 over 640, multiplied before the integer division: a 480 px screen gives
		// 720, a 481 px one gives 721.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 960 / 640, row.getLayoutParams().height);
		list.setSelection(list.getAdapter().getCount() - 1);	// read down to the end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		View done = activity.findViewById(R.id.complate_btn);
		assertTrue(done.isEnabled());
		done.performClick();
		// The button turns off once the confirmation is answered, and that is what the test waits
		// on.
		waitFor(() -> !done.isEnabled());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("恭喜你完成了抓握练习", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("宝宝的小手越来越会抓了，换个玩具再试试吧！", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// The count comes from the server and is one higher after the confirmation.
		assertEquals("已有77位妈妈完成了这个计划", text(activity, R.id.mom_counts));
		dialog.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(dialog.isShowing());

		// opened again: already done
		BabyPlanGameActivity again = openPlan("506");
		// A new screen reads the plan as done from the server.
		assertFalse(again.findViewById(R.id.complate_btn).isEnabled());
	}

	@Test
	public void aConfirmedPlanIsInMyNotes() throws Exception {
		// Confirmed here so that it becomes the newest note, first in the list.
		BabyPlanGameActivity plan = openPlan("509");
		plan.findViewById(R.id.complate_btn).performClick();
		waitFor(() -> !plan.findViewById(R.id.complate_btn).isEnabled());

		Activity activity = Robolectric.buildActivity(MyBabyPlanActivity.class).setup().get();
		SwipeRefreshListView list = (SwipeRefreshListView) activity.findViewById(R.id.baby_plan_list);
		// Uses >= rather than ==: plans confirmed by other tests of this class may already be
		// notes, and JUnit runs tests in no fixed order.
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() >= 4);
		@SuppressWarnings("unchecked")
		ListAdapter<BabyPlanItemExtra> notes = (ListAdapter<BabyPlanItemExtra>) list.getListAdapter();
		BabyPlanItemExtra newest = notes.getItem(0);
		assertEquals("踢腿运动", newest.getPlan_name());
		View row = notes.getView(0, null, list.getListView());
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "年", text(row, R.id.note_year));
		// Zero-padded, so March is 03月. The note is dated the day the plan was confirmed.
		assertEquals(String.format("%02d月", today.getMonthValue()), text(row, R.id.note_month));
		assertEquals("把气球挂在宝宝脚边，让宝宝踢着玩。", text(row, R.id.plan_content));

		// the notes of 2014 (from the seed), the year shown once, each month once
		int last = notes.getCount() - 1;
		// The seed's notes end the list. The year shows only on the first note of a year, and the
		// month only on the first note of a month. So last - 2 opens 2014, last - 1 shares its
		// year, and last shares its month with last - 1.
		assertEquals("听声辨位", notes.getItem(last - 1).getPlan_name());
		assertEquals("2014年", text(notes.getView(last - 2, null, list.getListView()), R.id.note_year));
		View april = notes.getView(last - 1, null, list.getListView());
		assertEquals(View.GONE, april.findViewById(R.id.note_year).getVisibility());
		assertEquals("04月", text(april, R.id.note_month));
		assertEquals("17日", text(april, R.id.note_day));
		// Counted from the birthday 201403 stored at sign-in: a note from April 2014 is one month
		// later.
		assertEquals("宝宝1个月", text(april, R.id.bb_years));
		assertEquals(View.GONE, notes.getView(last, null, list.getListView()).findViewById(R.id.note_month).getVisibility());
	}

	@Test
	public void readThePlansIntroduction() throws Exception {
		Activity activity = Robolectric.buildActivity(MyBabyPlanActivity.class).setup().get();
		assertEquals("我的宝宝计划", activity.getTitle().toString());
		SwipeRefreshListView notes = (SwipeRefreshListView) activity.findViewById(R.id.baby_plan_list);
		// At least the three seed notes; there are more if another test has already confirmed a
		// plan.
		waitFor(() -> notes.getListAdapter() != null && notes.getListAdapter().getCount() >= 3);	// opens on the notes
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("笔记", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("规划建议", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		// The page's first TextView, found depth first.
		TextView introduction = firstText(fragment(pager, 1).getView());
		assertTrue(introduction.getText().toString().contains("每周一个适合这个阶段的亲子游戏"));
		assertTrue(introduction.getText().toString().contains("规划建议"));
	}

	// ---------------------------------------------------------------- helpers

	private static Activity launchGame(int month, int week) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanGameMainActivity.class);
		intent.putExtra("month_index", month);
		intent.putExtra("week_index", week);
		return Robolectric.buildActivity(BabyPlanGameMainActivity.class, intent).setup().get();
	}

	/** the plan's screen, once the server's plan is shown */
	private static BabyPlanGameActivity openPlan(String planId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanGameActivity.class);
		intent.putExtra("planId", planId);
		intent.putExtra("planCover", Servers.api.getBaseUrl() + "/baby/cartoon/" + planId + "_cover.png");
		BabyPlanGameActivity activity = Robolectric.buildActivity(BabyPlanGameActivity.class, intent).setup().get();
		ViewAnimator animator = (ViewAnimator) activity.findViewById(R.id.cartoon_animator);
		// The animator shows child 0 once the plan's answer is in, so the fields read after
		// openPlan are filled by then.
		waitFor(() -> animator.getDisplayedChild() == 0);
		return activity;
	}

	private static Fragment fragment(ViewPager pager, int page) {
		// Relies on getItem returning the fragment the pager already holds. A newly made fragment
		// would have no view, so getView would be null.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
	}

	/** a month page's cards */
	private static RecyclerViewPager cards(ViewPager pager, int page) {
		return (RecyclerViewPager) fragment(pager, page).getView().findViewById(R.id.cartoon_list);
	}

	/** the week shown on the card at this position */
	private static String week(RecyclerViewPager cards, int position) {
		// In a recycler, child index is not adapter position, so each child's position is looked
		// up. Returns null when that card is not laid out.
		for (int i = 0; i < cards.getChildCount(); i++) {
			if (cards.getChildAdapterPosition(cards.getChildAt(i)) == position) {
				return text(cards.getChildAt(i), R.id.cartoon_week);
			}
		}
		return null;
	}

	/** a finger dragged across the cards by dx, then lifted; the cards settle */
	private static void drag(View view, int dx) {
		// All events share one down time. There are ten moves, 10 ms apart, each a tenth further;
		// float division keeps small steps from rounding to 0. The lift happens where the last
		// move ended, then 500 ms lets the cards settle.
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static TextView firstText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		// Searches depth first in child order; returns null when the tree has no TextView.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView text = firstText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** runs the main looper until the condition holds (Volley answers on its own threads) */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("the screen did not show the server's answer");
	}
}
