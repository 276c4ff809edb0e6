/*
 * Maps GDPost objects to rows of the POST table through greenDAO's AbstractDao, keyed by the
 * String post_id. Seventeen columns are described four times: as Property ordinals, as the column
 * order in createTable, as 1-based parameters in bindValues and as offset + ordinal reads in both
 * readEntity methods. These must stay in step, since an insert or read with one list out of order
 * writes or reads the wrong column without any error. On insert the entity's own post_id is the
 * key, so nothing is copied back from SQLite afterwards. The four int fields always get a value;
 * the text fields may be null and are then stored as NULL.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table POST.
*/
public class GDPostDao extends AbstractDao<GDPost, String> {

    /**
     * Table name, the same one createTable and dropTable quote.
     */
    public static final String TABLENAME = "POST";

    /**
     * Properties of entity GDPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, the primary key; its TEXT column is also NOT NULL.
         */
        public final static Property Post_id = new Property(0, String.class, "post_id", true, "POST_ID");
        public final static Property Post_title = new Property(1, String.class, "post_title", false, "POST_TITLE");
        public final static Property Post_content = new Property(2, String.class, "post_content", false, "POST_CONTENT");
        /**
         * Top, essence, hot and pic are primitive ints, so their columns are NOT NULL and always
         * written.
         */
        public final static Property Post_top = new Property(3, int.class, "post_top", false, "POST_TOP");
        public final static Property Post_essence = new Property(4, int.class, "post_essence", false, "POST_ESSENCE");
        public final static Property Post_hot = new Property(5, int.class, "post_hot", false, "POST_HOT");
        public final static Property Post_pic = new Property(6, int.class, "post_pic", false, "POST_PIC");
        public final static Property Post_img_b = new Property(7, String.class, "post_img_b", false, "POST_IMG_B");
        public final static Property Post_img_s = new Property(8, String.class, "post_img_s", false, "POST_IMG_S");
        public final static Property User_id = new Property(9, String.class, "user_id", false, "USER_ID");
        public final static Property Nick_name = new Property(10, String.class, "nick_name", false, "NICK_NAME");
        public final static Property User_img = new Property(11, String.class, "user_img", false, "USER_IMG");
        /**
         * bb_years is stored as text, not as a number.
         */
        public final static Property Bb_years = new Property(12, String.class, "bb_years", false, "BB_YEARS");
        public final static Property Post_time = new Property(13, String.class, "post_time", false, "POST_TIME");
        public final static Property Area = new Property(14, String.class, "area", false, "AREA");
        /**
         * Reply count and post time are also plain text columns.
         */
        public final static Property Reply_counts = new Property(15, String.class, "reply_counts", false, "REPLY_COUNTS");
        public final static Property Share_url = new Property(16, String.class, "share_url", false, "SHARE_URL");
    };


    public GDPostDao(DaoConfig config) {
        super(config);
    }
    
    public GDPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so a repeated call keeps the existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'POST' (" +
                "'POST_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: post_id
                "'POST_TITLE' TEXT," + // 1: post_title
                "'POST_CONTENT' TEXT," + // 2: post_content
                "'POST_TOP' INTEGER NOT NULL ," + // 3: post_top
                "'POST_ESSENCE' INTEGER NOT NULL ," + // 4: post_essence
                "'POST_HOT' INTEGER NOT NULL ," + // 5: post_hot
                "'POST_PIC' INTEGER NOT NULL ," + // 6: post_pic
                "'POST_IMG_B' TEXT," + // 7: post_img_b
                "'POST_IMG_S' TEXT," + // 8: post_img_s
                "'USER_ID' TEXT," + // 9: user_id
                "'NICK_NAME' TEXT," + // 10: nick_name
                "'USER_IMG' TEXT," + // 11: user_img
                "'BB_YEARS' TEXT," + // 12: bb_years
                "'POST_TIME' TEXT," + // 13: post_time
                "'AREA' TEXT," + // 14: area
                "'REPLY_COUNTS' TEXT," + // 15: reply_counts
                "'SHARE_URL' TEXT);"); // 16: share_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing true adds IF EXISTS, so dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDPost entity) {
        // Null fields are skipped below, so clearing first is what turns them into NULL on a
        // reused statement.
        stmt.clearBindings();
 
        String post_id = entity.getPost_id();
        // post_id must be non-null before insert: leaving parameter 1 unbound puts NULL into a NOT
        // NULL primary key and the insert is rejected.
        if (post_id != null) {
            stmt.bindString(1, post_id);
        }
 
        String post_title = entity.getPost_title();
        if (post_title != null) {
            stmt.bindString(2, post_title);
        }
 
        String post_content = entity.getPost_content();
        if (post_content != null) {
            stmt.bindString(3, post_content);
        }
        // Bind index is always ordinal + 1; post_top has ordinal 3 and goes to index 4, and
        // share_url below has ordinal 16 and goes to 17.
        stmt.bindLong(4, entity.getPost_top());
        stmt.bindLong(5, entity.getPost_essence());
        stmt.bindLong(6, entity.getPost_hot());
        stmt.bindLong(7, entity.getPost_pic());
 
        String post_img_b = entity.getPost_img_b();
        if (post_img_b != null) {
            stmt.bindString(8, post_img_b);
        }
 
        String post_img_s = entity.getPost_img_s();
        if (post_img_s != null) {
            stmt.bindString(9, post_img_s);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(10, user_id);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(11, nick_name);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(12, user_img);
        }
 
        String bb_years = entity.getBb_years();
        if (bb_years != null) {
            stmt.bindString(13, bb_years);
        }
 
        String post_time = entity.getPost_time();
        if (post_time != null) {
            stmt.bindString(14, post_time);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(15, area);
        }
 
        String reply_counts = entity.getReply_counts();
        if (reply_counts != null) {
            stmt.bindString(16, reply_counts);
        }
 
        String share_url = entity.getShare_url();
        if (share_url != null) {
            stmt.bindString(17, share_url);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key, at the start offset; a NULL POST_ID gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDPost readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, each read at offset + ordinal; with an offset of 5,
        // post_title would be read from cursor column 6 and share_url from 21.
        GDPost entity = new GDPost(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // post_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // post_title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // post_content
            cursor.getInt(offset + 3), // post_top
            cursor.getInt(offset + 4), // post_essence
            cursor.getInt(offset + 5), // post_hot
            cursor.getInt(offset + 6), // post_pic
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // post_img_b
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // post_img_s
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nick_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_img
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bb_years
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // post_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // area
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // reply_counts
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // share_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDPost entity, int offset) {
        // Same mapping, but writes every field of an existing entity in place rather than building
        // a new one.
        entity.setPost_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPost_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPost_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPost_top(cursor.getInt(offset + 3));
        entity.setPost_essence(cursor.getInt(offset + 4));
        entity.setPost_hot(cursor.getInt(offset + 5));
        entity.setPost_pic(cursor.getInt(offset + 6));
        entity.setPost_img_b(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPost_img_s(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNick_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_img(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBb_years(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPost_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArea(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReply_counts(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShare_url(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDPost entity, long rowId) {
        // The key is the caller-supplied post_id, so the rowId from SQLite is ignored and the
        // entity stays unchanged.
        return entity.getPost_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDPost entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPost_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao fill existing GDPost objects through the three-argument
        // readEntity.
        return true;
    }
    
}
