/*
 * Maps GDChannel objects to the CHANNEL SQLite table through greenDAO's AbstractDao, keyed by the
 * text channel_id. The eleven columns follow one fixed order everywhere: in Properties, in
 * createTable, in bindValues (parameters 1 to 11) and in both readEntity methods (cursor columns
 * offset+0 to offset+10). All of these must change together. Reads build an entity through
 * GDChannel's eleven-argument constructor or refill one through its setters, and writes take
 * values back through its getters.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHANNEL.
*/
public class GDChannelDao extends AbstractDao<GDChannel, String> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity GDChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property is flagged as primary key, matching CHANNEL_ID TEXT PRIMARY KEY NOT
         * NULL.
         */
        public final static Property Channel_id = new Property(0, String.class, "channel_id", true, "CHANNEL_ID");
        public final static Property Channel_icon = new Property(1, String.class, "channel_icon", false, "CHANNEL_ICON");
        public final static Property Post_id = new Property(2, String.class, "post_id", false, "POST_ID");
        public final static Property Post_title = new Property(3, String.class, "post_title", false, "POST_TITLE");
        public final static Property Nick_name = new Property(4, String.class, "nick_name", false, "NICK_NAME");
        public final static Property User_img = new Property(5, String.class, "user_img", false, "USER_IMG");
        /**
         * Post and reply counts are typed String and stored as TEXT, so ordering or comparing them
         * in a query is textual: "9" sorts after "10".
         */
        public final static Property Post_counts = new Property(6, String.class, "post_counts", false, "POST_COUNTS");
        public final static Property Reply_counts = new Property(7, String.class, "reply_counts", false, "REPLY_COUNTS");
        public final static Property Channel_summary = new Property(8, String.class, "channel_summary", false, "CHANNEL_SUMMARY");
        public final static Property Channel_title = new Property(9, String.class, "channel_title", false, "CHANNEL_TITLE");
        /**
         * The only non-text property, mapped to Java int and the INTEGER column CHANNEL_TYPE.
         */
        public final static Property Channel_type = new Property(10, int.class, "channel_type", false, "CHANNEL_TYPE");
    };


    public GDChannelDao(DaoConfig config) {
        super(config);
    }
    
    public GDChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes a repeated call harmless; false makes execSQL throw when CHANNEL
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANNEL_TYPE alone has DEFAULT 0, which SQLite applies only to inserts that omit the
        // column; bindValues always binds it.
        db.execSQL("CREATE TABLE " + constraint + "'CHANNEL' (" +
                "'CHANNEL_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: channel_id
                "'CHANNEL_ICON' TEXT," + // 1: channel_icon
                "'POST_ID' TEXT," + // 2: post_id
                "'POST_TITLE' TEXT," + // 3: post_title
                "'NICK_NAME' TEXT," + // 4: nick_name
                "'USER_IMG' TEXT," + // 5: user_img
                "'POST_COUNTS' TEXT," + // 6: post_counts
                "'REPLY_COUNTS' TEXT," + // 7: reply_counts
                "'CHANNEL_SUMMARY' TEXT," + // 8: channel_summary
                "'CHANNEL_TITLE' TEXT," + // 9: channel_title
                "'CHANNEL_TYPE' INTEGER NOT NULL DEFAULT 0);"); // 10: channel_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Uses the same single-quoted table name as createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHANNEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDChannel entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's value into a
        // parameter that this entity leaves null.
        stmt.clearBindings();
 
        String channel_id = entity.getChannel_id();
        if (channel_id != null) {
            // Parameters are 1-based, so ordinal 0 binds at index 1; a null channel_id stays NULL
            // and the NOT NULL key rejects the insert.
            stmt.bindString(1, channel_id);
        }
 
        String channel_icon = entity.getChannel_icon();
        if (channel_icon != null) {
            stmt.bindString(2, channel_icon);
        }
 
        String post_id = entity.getPost_id();
        if (post_id != null) {
            stmt.bindString(3, post_id);
        }
 
        String post_title = entity.getPost_title();
        if (post_title != null) {
            stmt.bindString(4, post_title);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(5, nick_name);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(6, user_img);
        }
 
        String post_counts = entity.getPost_counts();
        if (post_counts != null) {
            stmt.bindString(7, post_counts);
        }
 
        String reply_counts = entity.getReply_counts();
        if (reply_counts != null) {
            stmt.bindString(8, reply_counts);
        }
 
        String channel_summary = entity.getChannel_summary();
        if (channel_summary != null) {
            stmt.bindString(9, channel_summary);
        }
 
        String channel_title = entity.getChannel_title();
        if (channel_title != null) {
            stmt.bindString(10, channel_title);
        }
        // channel_type is an int, so it is bound every time, at index 11 for ordinal 10; a
        // channel_type of 3 is stored as 3L.
        stmt.bindLong(11, entity.getChannel_type());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; offset shifts every position, so
        // offset 5 reads the key from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDChannel readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 10. channel_type needs no isNull check because its
        // column is NOT NULL.
        GDChannel entity = new GDChannel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channel_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channel_icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // post_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // post_title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nick_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_img
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // post_counts
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reply_counts
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channel_summary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // channel_title
            cursor.getInt(offset + 10) // channel_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDChannel entity, int offset) {
        // Uses the same column positions as the constructor path, applied through setters so an
        // existing object is refilled in place.
        entity.setChannel_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannel_icon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPost_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPost_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_img(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPost_counts(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReply_counts(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChannel_summary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChannel_title(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChannel_type(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDChannel entity, long rowId) {
        // The SQLite row ID is ignored since the key is the channel_id already set on the entity.
        return entity.getChannel_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDChannel entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getChannel_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that GDChannel entities may be updated, which the setter-based
        // readEntity supports.
        return true;
    }
    
}
