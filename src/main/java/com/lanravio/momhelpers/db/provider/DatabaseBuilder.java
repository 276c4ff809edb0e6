/*
 * Declares conversion of T to a cursor row and to ContentValues.
 */
package com.lanravio.momhelpers.db.provider;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
	public abstract T build(Cursor c);
	public abstract ContentValues deconstruct(T t);
}
