/*
 * Maps GDSkilled objects to the five-column SKILLED table through the greenDAO AbstractDao hooks.
 * It follows the same layout rule as GDRecentMessageDao: Properties ordinals, createTable column
 * order, bind slots and cursor offsets must stay aligned. The key is the Long _id.
 * USER_ID_SKILL_VALUE is UNIQUE, so at most one row can hold any given non-null value of it.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SKILLED.
*/
public class GDSkilledDao extends AbstractDao<GDSkilled, Long> {

    public static final String TABLENAME = "SKILLED";

    /**
     * Properties of entity GDSkilled.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind slot n + 1, e.g. skill_name is ordinal 3 and slot
         * 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Skill_value = new Property(2, String.class, "skill_value", false, "SKILL_VALUE");
        public final static Property Skill_name = new Property(3, String.class, "skill_name", false, "SKILL_NAME");
        public final static Property UserId_skill_value = new Property(4, String.class, "userId_skill_value", false, "USER_ID_SKILL_VALUE");
    };


    public GDSkilledDao(DaoConfig config) {
        super(config);
    }
    
    public GDSkilledDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may reuse the _id of a deleted highest row. A plain insert
        // of a duplicate USER_ID_SKILL_VALUE fails on the UNIQUE constraint, while INSERT OR
        // REPLACE deletes the old row and writes the new one. NULLs count as distinct, so many
        // rows may leave that column NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SKILLED' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'SKILL_VALUE' TEXT," + // 2: skill_value
                "'SKILL_NAME' TEXT," + // 3: skill_name
                "'USER_ID_SKILL_VALUE' TEXT UNIQUE);"); // 4: userId_skill_value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SKILLED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDSkilled entity) {
        // Clearing first means a null field leaves its slot NULL instead of carrying over the
        // previous entity's value on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String skill_value = entity.getSkill_value();
        if (skill_value != null) {
            stmt.bindString(3, skill_value);
        }
 
        String skill_name = entity.getSkill_name();
        if (skill_name != null) {
            stmt.bindString(4, skill_name);
        }
 
        String userId_skill_value = entity.getUserId_skill_value();
        if (userId_skill_value != null) {
            // Slot 5 fills the UNIQUE column, and a duplicate value here is what makes an insert
            // conflict.
            stmt.bindString(5, userId_skill_value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDSkilled readEntity(Cursor cursor, int offset) {
        // All five columns are nullable; each is null-checked, and a NULL becomes a null field.
        GDSkilled entity = new GDSkilled(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skill_value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // skill_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId_skill_value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDSkilled entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkill_value(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSkill_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId_skill_value(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDSkilled entity, long rowId) {
        // Stores the SQLite rowid as the id; with an INTEGER PRIMARY KEY the rowid and _id are the
        // same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDSkilled entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set fields on existing instances, such as the key
        // after insert.
        return true;
    }
    
}
