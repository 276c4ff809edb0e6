/*
 * Shows a grid of emoticons and a delete key, and reports what the user does through CallBack.
 * init wires the grid's click, long-click and touch listeners and the delete button, so it can
 * only run once the layout holding emoticon_grid and emoticon_delete is inside this panel. A tap
 * sends the item. A long press either lets the callback take over or shows an enlarged popup
 * preview. When the finger lifts or the gesture is cancelled, the preview is hidden. The popup and
 * the previewed item are shared by showPreview and hidePreview, and each show or hide is reported
 * to the callback.
 */
package com.lanravio.momhelpers.emoticview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

/**
 * 表情面板：点表情发送到输入框，点删除键删除光标前的字或表情，长按表情显示放大的预览
 */
public class EmoticonMainPanel extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Side of the square preview popup in dp; it is converted to pixels once, when the popup is
	 * first built.
	 */
	private static final int PREVIEW_SIZE_DP = 64;

	private CallBack callBack;

	private GridView grid;

	private PopupWindow preview;

	/**
	 * Item currently shown in the preview. showPreview sets it and hidePreview clears it, and
	 * onTouch only hides when it is non-null.
	 */
	private EmoticonInfo previewing;

	public EmoticonMainPanel(Context context) {
		super(context);
	}

	public EmoticonMainPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param curType 会话类型（SessionInfo.curType），目前所有会话显示同样的系统表情
	 */
	public void init(int curType, Context context) {
		// findViewById searches this panel's children, so calling init before the layout is inside
		// the panel leaves grid null and the next line throws.
		grid = (GridView) findViewById(R.id.emoticon_grid);
		grid.setAdapter(new EmoticonAdapter(context));
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		grid.setOnTouchListener(this);
		findViewById(R.id.emoticon_delete).setOnClickListener(this);
	}

	/**
	 * Hides the preview before the callback is dropped, so a visible preview still produces its
	 * onHidePopup; clearing the adapter and callback stops later events from reaching anyone.
	 */
	public void destory() {
		hidePreview();
		if (grid != null) {
			grid.setAdapter(null);
		}
		callBack = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callBack != null) {
			callBack.send((EmoticonInfo) parent.getItemAtPosition(position));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		EmoticonInfo info = (EmoticonInfo) parent.getItemAtPosition(position);
		if (callBack == null || callBack.onLongClick(info)) {
			return true;
		}
		showPreview(view, info);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (callBack != null) {
			callBack.delete();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (previewing != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			hidePreview();
		}
		return false;
	}

	private void showPreview(View anchor, EmoticonInfo info) {
		Drawable drawable = info.getDrawable(getContext());
		// Keeps the previous item before it is overwritten, so onShowPopup can report which
		// preview was replaced; this is null when none was showing.
		EmoticonInfo old = previewing;
		// The popup is built on the first long press and reused afterwards, so the dp-to-pixel
		// conversion happens only once.
		if (preview == null) {
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PREVIEW_SIZE_DP,
					getResources().getDisplayMetrics());
			TextView content = new TextView(getContext());
			content.setGravity(Gravity.CENTER);
			preview = new PopupWindow(content, size, size);
		}
		TextView content = (TextView) preview.getContentView();
		content.setBackgroundDrawable(drawable);
		content.setText(info.getName());
		// Dismissing first lets showAsDropDown place the popup at the new anchor when the user
		// long-presses another cell.
		if (preview.isShowing()) {
			preview.dismiss();
		}
		// A drop-down starts at the anchor's bottom, so shifting by the anchor height plus the
		// popup height puts it above the cell. For example, with a 100px cell and a 128px popup,
		// yoff is -228.
		preview.showAsDropDown(anchor, 0, -anchor.getHeight() - preview.getHeight());
		previewing = info;
		if (callBack != null) {
			callBack.onShowPopup(old, info, drawable);
		}
	}

	private void hidePreview() {
		if (preview != null && preview.isShowing()) {
			preview.dismiss();
		}
		// Clears the field before calling back, so a second hidePreview call reports nothing and
		// the callback already sees no preview.
		EmoticonInfo info = previewing;
		previewing = null;
		if (info != null && callBack != null) {
			callBack.onHidePopup(info);
		}
	}

	public interface CallBack {

		/** 点了一个表情 */
		void send(EmoticonInfo info);

		/** 点了删除键 */
		void delete();

		/** 长按表情，返回true时面板不再显示预览 */
		boolean onLongClick(EmoticonInfo info);

		/** 显示了表情的预览，oldInfo为之前预览的表情 */
		void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable d);

		/** 隐藏了表情的预览 */
		void onHidePopup(EmoticonInfo info);
	}

	/**
	 * Serves one cell per entry of EmoticonInfo.NAMES, with the position used both as the id and
	 * as the EmoticonInfo argument.
	 */
	private static class EmoticonAdapter extends BaseAdapter {

		private final Context context;

		EmoticonAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return EmoticonInfo.NAMES.length;
		}

		@Override
		public EmoticonInfo getItem(int position) {
			// Builds a new EmoticonInfo on every call, so the item listeners, which go through
			// getItemAtPosition, get fresh objects rather than the ones used to draw the cells.
			return new EmoticonInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their 36dp size, centering and 10sp text, and only new cells get
			// that set-up. The background and name are set on every bind, because a recycled cell
			// still shows its old emoticon.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(context);
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
						context.getResources().getDisplayMetrics());
				view.setLayoutParams(new GridView.LayoutParams(size, size));
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			EmoticonInfo info = getItem(position);
			view.setBackgroundDrawable(info.getDrawable(context));
			view.setText(info.getName());
			return view;
		}
	}
}
