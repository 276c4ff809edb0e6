/*
 * Maps GDAtMessage objects to rows of the AT_MESSAGE table through greenDAO's AbstractDao, keyed
 * by the String id. The Properties ordinals, the column order in createTable, the 1-based bind
 * indices in bindValues and the offset + n reads in both readEntity methods all describe the same
 * eight columns. A column can only be added or moved by changing all four together. Writes go from
 * entity to bindValues to the SQLite statement, and reads go from cursor to readEntity, with
 * readKey pulling only the key.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table AT_MESSAGE.
*/
public class GDAtMessageDao extends AbstractDao<GDAtMessage, String> {

    public static final String TABLENAME = "AT_MESSAGE";

    /**
     * Properties of entity GDAtMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, Java type, field name, primary-key flag and
         * column name; the ordinal is the amount readEntity adds to the cursor offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SenderId = new Property(1, String.class, "senderId", false, "SENDER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property SendTime = new Property(3, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Body = new Property(4, String.class, "body", false, "BODY");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        /**
         * IsRead is a boxed Boolean, so it can be true, false or null, stored as 1, 0 or NULL.
         */
        public final static Property IsRead = new Property(6, Boolean.class, "isRead", false, "IS_READ");
        public final static Property OwerId = new Property(7, String.class, "owerId", false, "OWER_ID");
    };


    public GDAtMessageDao(DaoConfig config) {
        super(config);
    }
    
    public GDAtMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call leaves an existing table alone instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AT_MESSAGE' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SENDER_ID' TEXT," + // 1: senderId
                "'NICKNAME' TEXT," + // 2: nickname
                "'SEND_TIME' INTEGER NOT NULL ," + // 3: sendTime
                "'BODY' TEXT," + // 4: body
                "'AVATAR' TEXT," + // 5: avatar
                "'IS_READ' INTEGER," + // 6: isRead
                "'OWER_ID' TEXT);"); // 7: owerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDAtMessage entity) {
        // A null field is simply not bound, so clearing first keeps a reused statement from
        // carrying the previous entity's value into that column instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 unbound, and ID is TEXT PRIMARY KEY NOT NULL, so the id
        // must be set before an insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(2, senderId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        // sendTime is a primitive long, so it is bound unconditionally and fits the NOT NULL
        // column.
        stmt.bindLong(4, entity.getSendTime());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(7, isRead ? 1l: 0l);
        }
 
        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(8, owerId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start offset, giving null for a NULL ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAtMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; NULL text becomes null, and isRead turns any non-zero
        // short into true, so 1 gives true, 0 false and NULL null.
        GDAtMessage entity = new GDAtMessage(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // senderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.getLong(offset + 3), // sendTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // body
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // owerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAtMessage entity, int offset) {
        // Same mapping as above, but overwrites every field of an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSenderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendTime(cursor.getLong(offset + 3));
        entity.setBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setOwerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDAtMessage entity, long rowId) {
        // The key is the caller-supplied String id, so the rowId SQLite returns is ignored and the
        // entity is unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDAtMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao fill existing GDAtMessage objects through the
        // three-argument readEntity.
        return true;
    }
    
}
