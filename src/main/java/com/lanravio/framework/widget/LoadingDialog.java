/*
 * A dialog in the LoadingDialog style that shows the progress_bar layout and inherits the
 * finishing-activity check of ValidDialog.
 */
package com.lanravio.framework.widget;

import android.content.Context;

import com.lanravio.framework.R;

/**
 * 网络请求等耗时操作时显示的转圈对话框
 */
public class LoadingDialog extends ValidDialog
{
	public LoadingDialog(Context context)
	{
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.progress_bar);
	}
}
