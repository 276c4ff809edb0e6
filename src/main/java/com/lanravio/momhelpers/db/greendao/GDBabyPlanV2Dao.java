/*
 * Maps GDBabyPlanV2 objects to the BABY_PLAN_V2 table through greenDAO's AbstractDao, keyed by a
 * Long stored in the '_id' column. Property ordinals, createTable column order, the 1-based bind
 * indices and the offset + n cursor reads must stay aligned across all seven columns. Unlike the
 * String-keyed tables, the key can be left null on insert: SQLite picks the row id and
 * updateKeyAfterInsert writes it back into the entity. Reads use readKey for the key alone or one
 * of the readEntity forms for the whole row.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BABY_PLAN_V2.
*/
public class GDBabyPlanV2Dao extends AbstractDao<GDBabyPlanV2, Long> {

    public static final String TABLENAME = "BABY_PLAN_V2";

    /**
     * Properties of entity GDBabyPlanV2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * As an INTEGER PRIMARY KEY, '_id' is SQLite's rowid, so a NULL value on insert gets a
         * fresh id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Month and week are primitive ints, matching NOT NULL columns.
         */
        public final static Property Baby_month = new Property(1, int.class, "baby_month", false, "BABY_MONTH");
        public final static Property Baby_week = new Property(2, int.class, "baby_week", false, "BABY_WEEK");
        public final static Property Height = new Property(3, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(4, String.class, "weight", false, "WEIGHT");
        public final static Property Height_g = new Property(5, String.class, "height_g", false, "HEIGHT_G");
        public final static Property Weight_g = new Property(6, String.class, "weight_g", false, "WEIGHT_G");
    };


    public GDBabyPlanV2Dao(DaoConfig config) {
        super(config);
    }
    
    public GDBabyPlanV2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional IF NOT EXISTS makes a repeated call harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BABY_PLAN_V2' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BABY_MONTH' INTEGER NOT NULL ," + // 1: baby_month
                "'BABY_WEEK' INTEGER NOT NULL ," + // 2: baby_week
                "'HEIGHT' TEXT," + // 3: height
                "'WEIGHT' TEXT," + // 4: weight
                "'HEIGHT_G' TEXT," + // 5: height_g
                "'WEIGHT_G' TEXT);"); // 6: weight_g
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BABY_PLAN_V2'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDBabyPlanV2 entity) {
        // Unbound parameters stay NULL only after this clear; otherwise a reused statement would
        // keep earlier values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves '_id' unbound so SQLite assigns one; a set id is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields are widened to long and always bound, at indices one above their
        // ordinals.
        stmt.bindLong(2, entity.getBaby_month());
        stmt.bindLong(3, entity.getBaby_week());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(4, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(5, weight);
        }
 
        String height_g = entity.getHeight_g();
        if (height_g != null) {
            stmt.bindString(6, height_g);
        }
 
        String weight_g = entity.getWeight_g();
        if (weight_g != null) {
            stmt.bindString(7, weight_g);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL '_id', otherwise the stored long boxed as Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDBabyPlanV2 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; only the key and the four text columns can come back
        // null.
        GDBabyPlanV2 entity = new GDBabyPlanV2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // baby_month
            cursor.getInt(offset + 2), // baby_week
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weight
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // height_g
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // weight_g
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDBabyPlanV2 entity, int offset) {
        // Fills an existing entity in place with the same column-to-field mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBaby_month(cursor.getInt(offset + 1));
        entity.setBaby_week(cursor.getInt(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeight_g(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeight_g(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDBabyPlanV2 entity, long rowId) {
        // Copies the new rowid into the entity so later updates and deletes find the row; an
        // insert returning rowId 5 leaves getId() equal to 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDBabyPlanV2 entity) {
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
        // Returning true lets AbstractDao reuse existing entities through the three-argument
        // readEntity.
        return true;
    }
    
}
