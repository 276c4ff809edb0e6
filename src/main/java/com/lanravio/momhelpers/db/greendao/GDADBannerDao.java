/*
 * Maps GDADBanner to a one-column table whose _id is an INTEGER PRIMARY KEY. AbstractDao calls
 * bindValues when writing, readKey and readEntity when loading cursor rows at a given column
 * offset, and updateKeyAfterInsert to copy the generated row id back into the entity. createTable
 * and dropTable are static, so DaoFactory's OpenHelper can run them before any session exists.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table AD_BANNER.
*/
public class GDADBannerDao extends AbstractDao<GDADBanner, Long> {

    public static final String TABLENAME = "AD_BANNER";

    /**
     * Properties of entity GDADBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 in the read methods and bind index 1 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };


    public GDADBannerDao(DaoConfig config) {
        super(config);
    }
    
    public GDADBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS 'AD_BANNER' (...), so
        // repeated calls change nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AD_BANNER' (" +
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD_BANNER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDADBanner entity) {
        // Clears values left over from the previous entity, so an entity with a null id binds NULL
        // instead of the last row's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next rowid to the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset allows reading from a cursor whose columns for this table start later. The isNull
        // check keeps a NULL column as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDADBanner readEntity(Cursor cursor, int offset) {
        GDADBanner entity = new GDADBanner(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDADBanner entity, int offset) {
        // Overwrites the id of an existing entity in place instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDADBanner entity, long rowId) {
        // Example: inserting new GDADBanner() with a null id into an empty table gives rowId 1.
        // Storing it back makes later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDADBanner entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity.
        return true;
    }
    
}
