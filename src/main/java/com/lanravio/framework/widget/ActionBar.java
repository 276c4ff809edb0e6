package com.lanravio.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.framework.R;

/**
 * 标题栏：左侧返回、中间标题、右侧文字或图标
 */
public class ActionBar extends FrameLayout implements View.OnClickListener
{
	// item ids: -1 left, 1 right, 0 middle
	public interface OnActionBarListener
	{
		void onActionBarItemClicked(int itemId);
	}

	private TextView leftView;
	private View middleView;
	private TextView titleView;
	private ImageView middleImage;
	private TextView rightView;
	private OnActionBarListener onActionBarListener;

	public ActionBar(Context context)
	{
		super(context);
		setId(R.id.gd_action_bar);
		setBackgroundResource(R.color.bg_action_bar);
		LayoutInflater.from(context).inflate(R.layout.action_bar_normal, this);
		leftView = (TextView) findViewById(R.id.action_bar_left);
		middleView = findViewById(R.id.action_bar_middle);
		titleView = (TextView) findViewById(R.id.action_bar_title);
		middleImage = (ImageView) findViewById(R.id.action_bar_middle_img);
		rightView = (TextView) findViewById(R.id.action_bar_right);
		leftView.setOnClickListener(this);
		middleView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		middleView.setClickable(false);
	}

	@Override
	public void onClick(View v)
	{
		if (onActionBarListener == null || !v.isEnabled())
		{
			return;
		}
		onActionBarListener.onActionBarItemClicked(v == leftView ? -1 : v == rightView ? 1 : 0);
	}

	public void setOnActionBarListener(OnActionBarListener listener)
	{
		this.onActionBarListener = listener;
	}

	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}

	public void setTitle(CharSequence title, Drawable drawable)
	{
		titleView.setText(title);
		middleImage.setImageDrawable(drawable);
		middleImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	public void setLeftDrawable(int drawableId)
	{
		leftView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		leftView.setVisibility(drawableId == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	public void setRightDrawable(int drawableId)
	{
		rightView.setText(null);
		rightView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	public void setRightText(int resId)
	{
		rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rightView.setText(resId);
	}

	public View getLeftView()
	{
		return leftView;
	}

	public View getMiddleView()
	{
		return middleView;
	}

	public ImageView getMiddleImage()
	{
		return middleImage;
	}

	public View getRightView()
	{
		return rightView;
	}

	public TextView getRightText()
	{
		return rightView;
	}
}
