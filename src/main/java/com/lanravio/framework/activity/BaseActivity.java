/*
 * A base screen class that sets up common window settings in onCreate: theme, no title bar,
 * portrait lock, and an app-wide "finish" subscription. The first activity created stores the
 * display metrics in the shared Session, and the screen size getters read them from there. Resume
 * and pause are reported to MobclickAgent analytics. When content changes, a NavigationConfig
 * annotation on the subclass can supply the title. A notification under ACTION_FINISH reaches
 * closeListener and then onNotifyClosed, which finishes the activity; onDestroy unregisters the
 * listener.
 */
package com.lanravio.framework.activity;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.R;
import com.lanravio.framework.Session;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.NetworkUtil;
import com.lanravio.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private BaseApplaction baseApplication;
	private Session session;
	public static final String ACTION_FINISH = "com.lanravio.framework.finish_action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ThemeActivity);
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction(ACTION_FINISH);
		// Registered here and removed in onDestroy, so a destroyed activity stays out of the
		// subscriber list.
		BaseApplaction.getInstance().registerChange(ACTION_FINISH, closeListener);
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		baseApplication = BaseApplaction.getInstance();
		session = baseApplication.getSession();
		// The metrics are read only once for the whole app; getScreenWidth and getScreenHeight
		// depend on this having run.
		if (session.getDisplayMetrics() == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			session.setDisplayMetrics(dm);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initNavigation();
	}

	private void initNavigation() {
		NavigationConfig config = getClass().getAnnotation(
				NavigationConfig.class);
		if (config != null) {
			// resId takes priority over value. For example, @NavigationConfig("Home") leaves resId
			// at -1, so the title becomes "Home". With neither set, the title becomes the empty
			// string.
			if (config.resId() != -1) {
				setTitle(config.resId());
			} else if (config.value() != null) {
				setTitle(config.value());
			}
		}
	}

	public final boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable(this);
	}

	public final Session getSession() {
		return this.session;
	}

	public void onClick(View v) 
	{

	}
	
	public int getScreenWidth() 
	{
		return session.getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() 
	{
		return session.getDisplayMetrics().heightPixels;
	}
	
	public void logI(Object content)
	{
		Logger.i(getClass(), String.valueOf(content));
	}
	
	public void logE(Object content)
	{
		Logger.e(getClass(), String.valueOf(content));
	}

	protected void back() 
	{
		try
		{
			// Exceptions from onBackPressed are printed instead of crashing the activity.
			onBackPressed();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public int getContentViewHeight()
	{
		// The default is a fixed 50dp converted to pixels; ActionBarActivity overrides it with the
		// measured height.
		return ViewUtils.dip2px(50.0F);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		BaseApplaction.getInstance().unRegisterChange(ACTION_FINISH,closeListener);
	}

	private Observer closeListener =new Observer() {
		@Override
		public void update(Observable o, Object arg)  {

			// Any notification on the finish key closes this activity; subclasses can override
			// onNotifyClosed to look at arg first.
			onNotifyClosed(arg);
		}
	};
		
	public void onNotifyClosed(Object arg) {
		finish();
	}

}
