/*
 * A Dialog whose show quietly does nothing when the Activity behind its context is finishing.
 * isOwnerValid walks the chain of wrapped contexts to find the Activity.
 */
package com.lanravio.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 只在所属 Activity 仍有效（未结束）时才显示的对话框，
 * 免得 Activity 结束后再 show 抛出 BadTokenException
 */
public class ValidDialog extends Dialog
{
	public ValidDialog(Context context)
	{
		super(context);
	}

	public ValidDialog(Context context, int theme)
	{
		super(context, theme);
	}

	private boolean isOwnerValid()
	{
		Context context = getContext();
		// Dialogs usually hold a ContextThemeWrapper, so wrappers are peeled off one base context
		// at a time until an Activity, or a context that is not a wrapper, is reached.
		while (context instanceof ContextWrapper && !(context instanceof Activity))
		{
			context = ((ContextWrapper) context).getBaseContext();
		}
		// A context with no Activity behind it counts as valid, so the dialog still shows.
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	@Override
	public void show()
	{
		if (isOwnerValid())
		{
			super.show();
		}
	}
}
