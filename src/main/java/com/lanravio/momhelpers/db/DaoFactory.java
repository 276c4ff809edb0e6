/*
 * Builds one shared greenDAO DaoSession lazily over a SQLite file and keeps a registry of
 * listeners per entity class. getDaoSession opens the writable database on its first call,
 * registers a DaoConfig for each class in DAO_CLASSES and caches the session, which later calls
 * reuse. Listeners are stored by entity class in a map that is locked on itself. notifyDataChanged
 * copies the current listeners under that lock and posts them to the main looper, so callbacks
 * always run on the main thread and never inside the notifying call. A schema version change drops
 * and recreates every table, which discards all stored rows.
 */
package com.lanravio.momhelpers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.momhelpers.db.greendao.DaoSession;
import com.lanravio.momhelpers.db.greendao.GDADBannerDao;
import com.lanravio.momhelpers.db.greendao.GDArticleDao;
import com.lanravio.momhelpers.db.greendao.GDAtMessageDao;
import com.lanravio.momhelpers.db.greendao.GDBabyPlanDao;
import com.lanravio.momhelpers.db.greendao.GDBabyPlanV2Dao;
import com.lanravio.momhelpers.db.greendao.GDChannelDao;
import com.lanravio.momhelpers.db.greendao.GDPostDao;
import com.lanravio.momhelpers.db.greendao.GDQuestionDao;
import com.lanravio.momhelpers.db.greendao.GDRecentMessageDao;
import com.lanravio.momhelpers.db.greendao.GDSkilledDao;
import com.lanravio.momhelpers.db.greendao.GDUserAddressDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO的数据库会话，以及按实体类注册的数据变化监听。
 * 写入本地库的地方（Utils）在插入、更新、删除之后调用notifyDataChanged通知监听者。
 */
public class DaoFactory {

	/** 数据变化的类型 */
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;

	/**
	 * The file that SQLiteOpenHelper opens; changing the name starts from a new, empty database.
	 */
	private static final String DB_NAME = "momhelper_gd.db";

	/**
	 * Raising this runs OpenHelper.onUpgrade, which drops and recreates all tables, so every
	 * cached row is lost.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Null until the first getDaoSession call, then created once under the class lock.
	 */
	private static DaoSession daoSession;

	/**
	 * Maps an entity class to its listeners. Each list is created on first add and stays in the
	 * map even when emptied, and every access synchronizes on this map.
	 */
	private static final Map<Class<?>, List<DBListener>> listeners = new HashMap<Class<?>, List<DBListener>>();

	/**
	 * Bound to the main looper, so notifications run on the UI thread whichever thread calls
	 * notifyDataChanged.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface DBListener {
		/**
		 * @param type INSERT、UPDATE或DELETE
		 * @param data 发生变化的实体
		 */
		void onDataChanged(int type, List<?> data);
	}

	/**
	 * Synchronized on the class, so two threads calling at the same time still create only one
	 * session. It relies on BaseApplaction.getInstance() supplying a context.
	 */
	public static synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			// getWritableDatabase creates or upgrades the schema through OpenHelper the first time
			// the database is opened.
			SQLiteDatabase db = new OpenHelper(BaseApplaction.getInstance()).getWritableDatabase();
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
			// Only DAO classes listed in DAO_CLASSES get a config, and every config is bound to
			// the same database.
			for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
				daoConfigMap.put(daoClass, new DaoConfig(db, daoClass));
			}
			// IdentityScopeType.Session makes greenDAO cache entities by key within the session,
			// so loading the same key twice returns the same object.
			daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
		}
		return daoSession;
	}

	/**
	 * Duplicate registrations are ignored. contains uses equals, so adding the same listener twice
	 * leaves one entry and one callback per change.
	 */
	public static void addListener(Class<?> entityClass, DBListener listener) {
		synchronized (listeners) {
			List<DBListener> list = listeners.get(entityClass);
			if (list == null) {
				list = new ArrayList<DBListener>();
				listeners.put(entityClass, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	/**
	 * Removing an unknown listener or class does nothing, and an emptied list stays in the map.
	 */
	public static void removeListener(Class<?> entityClass, DBListener listener) {
		synchronized (listeners) {
			List<DBListener> list = listeners.get(entityClass);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	/**
	 * 通知entityClass的监听者，稍后在主线程回调（监听者会改动列表，而调用者可能正遍历着同一个列表）
	 */
	public static void notifyDataChanged(Class<?> entityClass, final int type, final List<?> data) {
		// A snapshot taken under the lock, so listeners added afterwards miss this change and one
		// removed afterwards is still called once.
		final List<DBListener> targets;
		synchronized (listeners) {
			List<DBListener> list = listeners.get(entityClass);
			// With no listeners, no Runnable is posted at all.
			if (list == null || list.isEmpty()) {
				return;
			}
			targets = new ArrayList<DBListener>(list);
		}
		// data is passed by reference and not copied, so changes the caller makes before the main
		// thread runs are visible to listeners.
		Runnable notify = new Runnable() {

			@Override
			public void run() {
				for (DBListener listener : targets) {
					listener.onDataChanged(type, data);
				}
			}
		};
		// post never runs the Runnable inline, even when called from the main thread; it runs on a
		// later turn of the main loop.
		mainHandler.post(notify);
	}

	/**
	 * The eleven DAO classes given to the session. It must stay in step with the createTable and
	 * dropTable calls in OpenHelper.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[] { GDRecentMessageDao.class,
			GDAtMessageDao.class, GDPostDao.class, GDQuestionDao.class, GDArticleDao.class, GDADBannerDao.class,
			GDBabyPlanDao.class, GDBabyPlanV2Dao.class, GDChannelDao.class, GDSkilledDao.class, GDUserAddressDao.class };

	/**
	 * Passes a null cursor factory, so the default cursors are used.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// ifNotExists is true, so running this over an existing table leaves that table as it
			// is.
			GDRecentMessageDao.createTable(db, true);
			GDAtMessageDao.createTable(db, true);
			GDPostDao.createTable(db, true);
			GDQuestionDao.createTable(db, true);
			GDArticleDao.createTable(db, true);
			GDADBannerDao.createTable(db, true);
			GDBabyPlanDao.createTable(db, true);
			GDBabyPlanV2Dao.createTable(db, true);
			GDChannelDao.createTable(db, true);
			GDSkilledDao.createTable(db, true);
			GDUserAddressDao.createTable(db, true);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops every table with IF EXISTS and then recreates them empty; no data is migrated.
			GDRecentMessageDao.dropTable(db, true);
			GDAtMessageDao.dropTable(db, true);
			GDPostDao.dropTable(db, true);
			GDQuestionDao.dropTable(db, true);
			GDArticleDao.dropTable(db, true);
			GDADBannerDao.dropTable(db, true);
			GDBabyPlanDao.dropTable(db, true);
			GDBabyPlanV2Dao.dropTable(db, true);
			GDChannelDao.dropTable(db, true);
			GDSkilledDao.dropTable(db, true);
			GDUserAddressDao.dropTable(db, true);
			// Recreates the schema after the drops; without this call the database would be left
			// with no tables.
			onCreate(db);
		}
	}
}
