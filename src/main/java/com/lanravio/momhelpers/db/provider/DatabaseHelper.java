package com.lanravio.momhelpers.db.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "momhelper.db";

	/**
	 * Raising this number makes existing installs run onUpgrade, which rebuilds both tables no
	 * matter which versions are involved.
	 */
	private static final int DB_VERSION = 7;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createContactDB(db);
		createMessageDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

		// oldV and newV are not consulted, so every upgrade runs the same full rebuild.
		upgradeTables(db);
	}

	private void upgradeTables(SQLiteDatabase db) {
		
		try {
			// Column names are read before upgradeTable renames the table, so they describe the
			// old schema.
			String[] messageColumns = getColumnNames(db, MessageProvider.DB_TABLE);
			upgradeTable(db, MessageProvider.DB_TABLE, buildColumnsString(messageColumns));

			String[] contactColumns = getColumnNames(db, "roster");
			upgradeTable(db, "roster", buildColumnsString(contactColumns));
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Joins names with commas and no trailing comma, e.g. {"_id","body"} gives "_id,body"; an
	 * empty array gives "".
	 */
	private String buildColumnsString(String[] colums) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < colums.length; i++) {
			buffer.append(colums[i]);
			if (i != colums.length - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	private void createMessageDB(SQLiteDatabase db) {
		// Dropping first lets this run again safely; during an upgrade the table has just been
		// renamed away, so the drop finds nothing.
		db.execSQL("DROP TABLE IF EXISTS message");
		StringBuilder buf = new StringBuilder();
		buf.append("CREATE TABLE message(");
		buf.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		// The UNIQUE constraint makes a second insert with the same messageId fail, which
		// MessageProvider.insert reports by returning null.
		buf.append("messageId TEXT NOT NULL UNIQUE,");
		buf.append("participantId TEXT NOT NULL, ");
		buf.append("roomId TEXT, ");
		buf.append("subject TEXT,");
		buf.append("body TEXT,");
		buf.append("contentType INTEGER NOT NULL DEFAULT 0,");
		buf.append("direction INTEGER NOT NULL DEFAULT 0,");
		buf.append("sendTime INTEGER  NOT NULL, ");
		buf.append("localPath TEXT,");
		buf.append("length INTEGER NOT NULL DEFAULT 0,");
		buf.append("status INTEGER NOT NULL DEFAULT 0,");
		buf.append("qid TEXT,");
		buf.append("owerId TEXT");
		buf.append(");");
		db.execSQL(buf.toString());
	}

	private void createContactDB(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS roster");
		StringBuilder buf = new StringBuilder();
		buf.append("CREATE TABLE roster(");
		buf.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		buf.append("userJid TEXT ,");
		buf.append("nickName TEXT, ");
		buf.append("avatar TEXT, ");
		buf.append("hd_avatar TEXT,");
		buf.append("signature TEXT,");
		buf.append("itemStatus TEXT,");
		buf.append("gender INTEGER NOT NULL DEFAULT 0,");
		buf.append("age INTEGER NOT NULL DEFAULT 0,");
		buf.append("unreadMessagesCount INTEGER NOT NULL DEFAULT 0,");
		buf.append("recentMessage TEXT,");
		buf.append("lastActiveTime INTEGER NOT NULL DEFAULT 0,");
		buf.append("updatedTime INTEGER NOT NULL DEFAULT 0,");
		buf.append("attentionType INTEGER NOT NULL DEFAULT 0,");
		buf.append("helps INTEGER NOT NULL DEFAULT 0,");
		buf.append("grade INTEGER NOT NULL DEFAULT 0,"); 
		buf.append("isMomHelper INTEGER NOT NULL DEFAULT 0,");  
		buf.append("baby_birthday TEXT, ");
		buf.append("baby_gender INTEGER NOT NULL DEFAULT 0,");
		buf.append("owerId TEXT,");
		// Allows one row per (userJid, owerId) pair, so the same contact can be stored once for
		// each owning account.
		buf.append("CONSTRAINT uq_userJid_owerId UNIQUE(userJid,owerId)");
		buf.append(");");
		db.execSQL(buf.toString());
	}

	/**
	 * All four steps run in one transaction, and setTransactionSuccessful is reached only if each
	 * succeeds, so endTransaction rolls back a partial rebuild. SQLException is rethrown after the
	 * rollback; any other exception is printed, swallowed and also rolled back.
	 */
	protected void upgradeTable(SQLiteDatabase db, String tableName, String columns) {
		try {
			db.beginTransaction();
			String tempTableName = tableName + "_temp";

			String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
			db.execSQL(sql);

			createTable(db, tableName);

			// The same list is used on both sides of the copy. A column added only in the new
			// schema takes its DEFAULT, and a column the new schema lacks makes this statement
			// fail.
			sql = "INSERT INTO " + tableName + " " + "(" + columns + ")  " + "SELECT " + columns + " FROM "
					+ tempTableName;
			db.execSQL(sql);

			sql = "DROP TABLE IF EXISTS " + tempTableName;
			db.execSQL(sql);

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void createTable(SQLiteDatabase db, String tableName) {
		if ("roster".equals(tableName)) {
			createContactDB(db);
		} else if (MessageProvider.DB_TABLE.equals(tableName)) {
			createMessageDB(db);
		}
	}

	protected String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

			if (null != cursor) {
				int columnIndex = cursor.getColumnIndex("name");

				if (-1 == columnIndex) {
					return null;
				}

				int index = 0;
				columnNames = new String[cursor.getCount()];

				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					columnNames[index] = cursor.getString(columnIndex);
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if ((null != cursor) && (!cursor.isClosed())) {
					cursor.close();
				}
			} catch (Exception e) {
				
			}
		}

		return columnNames;
	}

}
