/*
 * Maps GDQuestion objects to the two-column QUESTION table through greenDAO's AbstractDao, keyed
 * by the String id. Property ordinals 0 and 1, the createTable column order, bind indices 1 and 2
 * and the cursor reads at offset and offset + 1 must stay aligned. The id comes from the caller,
 * so insert never writes a key back into the entity.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table QUESTION.
*/
public class GDQuestionDao extends AbstractDao<GDQuestion, String> {

    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity GDQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, the primary key; its TEXT column is also NOT NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    };


    public GDQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public GDQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The optional IF NOT EXISTS makes a repeated call harmless.
        db.execSQL("CREATE TABLE " + constraint + "'QUESTION' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDQuestion entity) {
        // Clearing first keeps a skipped null title from reusing the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves the NOT NULL primary key unbound, so the id must be set before insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDQuestion readEntity(Cursor cursor, int offset) {
        // id is read at offset and title at offset + 1; NULL gives null for either.
        GDQuestion entity = new GDQuestion(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDQuestion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDQuestion entity, long rowId) {
        // The rowId is ignored because the key is the id the caller set.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDQuestion entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
