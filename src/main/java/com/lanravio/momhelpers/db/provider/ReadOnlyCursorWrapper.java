/*
 * Wraps a cursor so that the CrossProcessCursor calls used when a ContentProvider result crosses
 * processes go to the wrapped cursor, while all other Cursor calls pass through CursorWrapper.
 */
package com.lanravio.momhelpers.db.provider;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

/**
 * 供ContentProvider返回的只读Cursor，跨进程时仍能按窗口填充数据
 */
public class ReadOnlyCursorWrapper extends CursorWrapper implements CrossProcessCursor {

	private CrossProcessCursor mCursor;

	public ReadOnlyCursorWrapper(Cursor cursor) {
		super(cursor);
		// The cursor passed in must implement CrossProcessCursor, or this cast throws
		// ClassCastException.
		mCursor = (CrossProcessCursor) cursor;
	}

	@Override
	public void fillWindow(int position, CursorWindow window) {
		mCursor.fillWindow(position, window);
	}

	@Override
	public CursorWindow getWindow() {
		return mCursor.getWindow();
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		return mCursor.onMove(oldPosition, newPosition);
	}
}
