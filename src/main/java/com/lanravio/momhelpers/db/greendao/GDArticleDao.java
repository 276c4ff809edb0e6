/*
 * Maps GDArticle objects to the ARTICLE table, whose text primary key is article_id. Properties,
 * the CREATE TABLE column list, the bind indexes in bindValues and the cursor offsets in both
 * readEntity methods all follow the same ten-column order, so a column added or moved must change
 * in every place at once. AbstractDao calls bindValues on insert and update, readEntity and
 * readKey when rows come back, and getKey and updateKeyAfterInsert to track identity.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GDArticleDao extends AbstractDao<GDArticle, String> {

    public static final String TABLENAME = "ARTICLE";

    /**
     * Property ordinals 0 to 9 are the column positions readEntity reads; the boolean argument
     * marks article_id as the only primary key.
     */
    public static class Properties {
        public final static Property Article_id = new Property(0, String.class, "article_id", true, "ARTICLE_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Nick_name = new Property(2, String.class, "nick_name", false, "NICK_NAME");
        public final static Property User_img = new Property(3, String.class, "user_img", false, "USER_IMG");
        public final static Property Article_icon = new Property(4, String.class, "article_icon", false, "ARTICLE_ICON");
        public final static Property Article_url = new Property(5, String.class, "article_url", false, "ARTICLE_URL");
        public final static Property Summry = new Property(6, String.class, "summry", false, "SUMMRY");
        public final static Property Article_content = new Property(7, String.class, "article_content", false, "ARTICLE_CONTENT");
        public final static Property Intruduction = new Property(8, String.class, "intruduction", false, "INTRUDUCTION");
        public final static Property Article_time = new Property(9, String.class, "article_time", false, "ARTICLE_TIME");
    }


    /**
     * Builds a DAO without a session; DaoSession uses the two-argument form.
     */
    public GDArticleDao(DaoConfig config) {
        super(config);
    }
    
    public GDArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'ARTICLE', so it
        // can run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ARTICLE_ID is NOT NULL; every other column accepts NULL, which bindValues produces
        // by leaving a null field unbound.
        db.execSQL("CREATE TABLE " + constraint + "'ARTICLE' (" +
                "'ARTICLE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: article_id
                "'TITLE' TEXT," + // 1: title
                "'NICK_NAME' TEXT," + // 2: nick_name
                "'USER_IMG' TEXT," + // 3: user_img
                "'ARTICLE_ICON' TEXT," + // 4: article_icon
                "'ARTICLE_URL' TEXT," + // 5: article_url
                "'SUMMRY' TEXT," + // 6: summry
                "'ARTICLE_CONTENT' TEXT," + // 7: article_content
                "'INTRUDUCTION' TEXT," + // 8: intruduction
                "'ARTICLE_TIME' TEXT);"); // 9: article_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL raise an SQLite
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ARTICLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDArticle entity) {
        // The statement is reused across entities, so the bindings are cleared first; otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind indexes are the property ordinal plus one, since SQLite parameters start at 1:
        // article_id (0) binds to 1 and article_time (9) to 10. A null article_id leaves parameter
        // 1 NULL, which the NOT NULL key rejects on insert.
        String article_id = entity.getArticle_id();
        if (article_id != null) {
            stmt.bindString(1, article_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(3, nick_name);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(4, user_img);
        }
 
        String article_icon = entity.getArticle_icon();
        if (article_icon != null) {
            stmt.bindString(5, article_icon);
        }
 
        String article_url = entity.getArticle_url();
        if (article_url != null) {
            stmt.bindString(6, article_url);
        }
 
        String summry = entity.getSummry();
        if (summry != null) {
            stmt.bindString(7, summry);
        }
 
        String article_content = entity.getArticle_content();
        if (article_content != null) {
            stmt.bindString(8, article_content);
        }
 
        String intruduction = entity.getIntruduction();
        if (intruduction != null) {
            stmt.bindString(9, intruduction);
        }
 
        String article_time = entity.getArticle_time();
        if (article_time != null) {
            stmt.bindString(10, article_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset lets a cursor carry other
        // columns in front of it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDArticle readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset to offset + 9, mapping SQL NULL to a null
        // String.
        GDArticle entity = new GDArticle(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // article_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // article_icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // article_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // summry
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // article_content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // intruduction
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // article_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDArticle entity, int offset) {
        // Overwrites every field of an existing object in place, so an instance already held, for
        // example in the identity scope, is refreshed rather than replaced.
        entity.setArticle_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNick_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArticle_icon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArticle_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArticle_content(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntruduction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArticle_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDArticle entity, long rowId) {
        // The key is the entity's own article_id, not the SQLite rowId, so rowId is ignored.
        return entity.getArticle_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDArticle entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getArticle_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run update and refresh on these entities.
        return true;
    }
    
}
