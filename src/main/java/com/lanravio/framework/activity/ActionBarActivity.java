/*
 * Wraps whatever content the activity sets inside an ActionBarHost, which holds an ActionBar above
 * a FrameLayout for the screen's own views. ensureLayout builds the host once and wires up the
 * bar's click listener, its back icon, the touch interceptor and a one-time layout listener. Each
 * setContentView overload clears the content frame, puts the new content in it, and then hands the
 * whole host to the platform. Title setters copy the title onto the bar. Clicks on the bar's items
 * go to onActionBarItemClick, which calls back() for the left item by default.
 */
package com.lanravio.framework.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lanravio.framework.R;
import com.lanravio.framework.widget.ActionBar;
import com.lanravio.framework.widget.ActionBarHost;
import com.lanravio.framework.widget.InterceptLinearLayout;

@SuppressLint("Override")
public class ActionBarActivity extends BaseActivity implements
ViewTreeObserver.OnGlobalLayoutListener , InterceptLinearLayout.OnInterceptTouchListener {

	private ActionBarHost mActionBarHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The host is built here so the bar can be used before any setContentView call; later
		// setContentView calls reuse it.
		ensureLayout();
	}

	@Override
	public void onContentChanged() 
	{
		super.onContentChanged();
	}
	
	@Override
	public void setTitle(CharSequence title) 
	{
		super.setTitle(title);
		getSupportedActionBar().setTitle(title);
	}

	@Override
	public void setTitle(int titleId) 
	{
		super.setTitle(titleId);
		// The string overload below sets the window title again and also pushes the text onto the
		// bar.
		setTitle(getString(titleId));
	}

	protected void setTitle(CharSequence title , Drawable drawable) 
	{
		super.setTitle(title);
		getSupportedActionBar().setTitle(title,drawable);
	}

	public ActionBar getSupportedActionBar() {
		// Valid only after ensureLayout has created the host, which onCreate does.
		return mActionBarHost.getActionBar();
	}

	public FrameLayout getContentView() {
		return mActionBarHost.getContentView();
	}

	@Override
	public void setContentView(int layoutResID) 
	{
		ensureLayout();
		FrameLayout contentView = getContentView();
		// Clearing the frame first means a second setContentView replaces the old content instead
		// of stacking on top of it.
		contentView.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, contentView);
		// Setting the host as the window content triggers onContentChanged, where BaseActivity may
		// apply a NavigationConfig title to the bar.
		super.setContentView(mActionBarHost);
	}
	
	private void ensureLayout() 
	{
		// The null check makes this safe to run from onCreate and from every setContentView, while
		// still building only one host.
		if (mActionBarHost == null) 
		{
			mActionBarHost = new ActionBarHost(this);
			mActionBarHost.getActionBar().setOnActionBarListener(mActionBarListener);
			mActionBarHost.getActionBar().setLeftDrawable(R.drawable.appback);
			mActionBarHost.setOnInterceptTouchListener(this);
			// This listener removes itself in onGlobalLayout, so it fires only for the first
			// layout pass.
			mActionBarHost.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) 
	{
		ensureLayout();
		FrameLayout contentView = getContentView();
		contentView.removeAllViews();
		contentView.addView(view, params);
		super.setContentView(mActionBarHost);
	}
	
	@Override
	public void setContentView(View view) 
	{
		ensureLayout();
		FrameLayout contentView = getContentView();
		contentView.removeAllViews();
		contentView.addView(view);
		super.setContentView(mActionBarHost);
	}

	// item ids: -1 left, 1 right, 0 middle
	private ActionBar.OnActionBarListener mActionBarListener = new ActionBar.OnActionBarListener() 
	{
		public void onActionBarItemClicked(int itemId) 
		{
			// Item ids other than -1, 0 and 1 are ignored.
			if (itemId == -1) 
			{
				
				onActionBarItemClick(getSupportedActionBar().getLeftView(), itemId);
				
			}
			else if (itemId == 1) 
			{
				
				onActionBarItemClick(getSupportedActionBar().getRightView(), itemId);
				
			}
			else if (itemId == 0)
			{
				
				onActionBarItemClick(getSupportedActionBar().getMiddleView(), itemId);
				
			}

		}
	};

	/**
	 * The second argument is the item id and not a resource id. Only the left item (-1) has
	 * default behaviour; subclasses override this to handle the right and middle items.
	 */
	protected void onActionBarItemClick(View v, int resId) {
		if (resId == -1) 
		{
			back();
		}
	}

	protected void setLeftActionItem(int drawableId) {
		getSupportedActionBar().setLeftDrawable(drawableId);
	}

	protected void setRightActionItem(int drawableId) 
	{
		getSupportedActionBar().setRightDrawable(drawableId);
		// The right item is enabled again whenever a drawable or text is set on it.
		getSupportedActionBar().getRightView().setEnabled(true);
	}

	/** the item's picture with its word beside it */
	protected void setRightActionItem(int drawableId, int textId)
	{
		setRightActionItem(drawableId);
		// The drawable is set first and then the text, so both show on the right item.
		getSupportedActionBar().getRightText().setText(textId);
	}

	protected void setRightActionText(int resId) 
	{
		getSupportedActionBar().setRightText(resId);
		getSupportedActionBar().getRightView().setEnabled(true);
	}

	@Override
	public void onGlobalLayout() 
	{
		// Unregistering on the first call keeps this a one-time callback.
		mActionBarHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	public int getActionBarHeight()
	{
		return mActionBarHost.getActionBarHeight();
	}
	
	@Override
	public int getContentViewHeight()
	{
		// The host's content frame is looked up by its id; its height stays 0 until it has been
		// laid out.
		View view = getWindow().findViewById(R.id.gd_action_bar_content_view);
		return view.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		// Returning false never steals touches, so events reach the content views as usual.
		return false;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (mActionBarHost != null) 
		{
			// Detaches the activity from the host's touch callbacks when the activity is
			// destroyed.
			mActionBarHost.setOnInterceptTouchListener(null);
		}
	}
}
