/*
 * Shows the about screen, filling the version label with the app name, " V" and the version name
 * held by the application session.
 */
package com.lanravio.momhelpers.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;

/**
 * 
 * 关于妈妈帮
 * 
 */
public class AboutUsActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle(R.string.tab_about_us);
		initView();
	}
	
	private void initView()
	{
		TextView  versionText = (TextView) findViewById(R.id.version_code);
		// For a session version name of 2.1 the label reads the app name followed by " V2.1".
		versionText.setText(getString(R.string.app_name)+" V"+MomApplication.getInstance().getSession().getVersionName());
	}
}
