/*
 * Maps GDBabyPlan objects to the BABY_PLAN SQLite table through greenDAO's AbstractDao, keyed by
 * the text plan_id. createTable and dropTable manage the schema, and bindValues writes the nine
 * fields into statement parameters 1 to 9. readKey and the two readEntity methods read them back
 * from cursor columns offset+0 to offset+8. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes minus one and the cursor positions all follow one order, so a column
 * change must be made in all of them together.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BABY_PLAN.
*/
public class GDBabyPlanDao extends AbstractDao<GDBabyPlan, String> {

    public static final String TABLENAME = "BABY_PLAN";

    /**
     * Properties of entity GDBabyPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument flags the primary key; only Plan_id sets it true, matching PLAN_ID
         * TEXT PRIMARY KEY in createTable.
         */
        public final static Property Plan_id = new Property(0, String.class, "plan_id", true, "PLAN_ID");
        public final static Property Plan_icon = new Property(1, String.class, "plan_icon", false, "PLAN_ICON");
        public final static Property Plan_body = new Property(2, String.class, "plan_body", false, "PLAN_BODY");
        public final static Property Plan_content = new Property(3, String.class, "plan_content", false, "PLAN_CONTENT");
        public final static Property Height = new Property(4, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(5, String.class, "weight", false, "WEIGHT");
        public final static Property Plan_url = new Property(6, String.class, "plan_url", false, "PLAN_URL");
        public final static Property Bb_say = new Property(7, String.class, "bb_say", false, "BB_SAY");
        public final static Property Is_update = new Property(8, int.class, "is_update", false, "IS_UPDATE");
    };


    public GDBabyPlanDao(DaoConfig config) {
        super(config);
    }
    
    public GDBabyPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BABY_PLAN' (" +
                "'PLAN_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: plan_id
                "'PLAN_ICON' TEXT," + // 1: plan_icon
                "'PLAN_BODY' TEXT," + // 2: plan_body
                "'PLAN_CONTENT' TEXT," + // 3: plan_content
                "'HEIGHT' TEXT," + // 4: height
                "'WEIGHT' TEXT," + // 5: weight
                "'PLAN_URL' TEXT," + // 6: plan_url
                "'BB_SAY' TEXT," + // 7: bb_say
                "'IS_UPDATE' INTEGER NOT NULL );"); // 8: is_update
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BABY_PLAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDBabyPlan entity) {
        // Clearing first means a field left null below stays SQL NULL instead of keeping a value
        // bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        String plan_id = entity.getPlan_id();
        if (plan_id != null) {
            // SQLiteStatement parameters are 1-based, so property ordinal 0 binds at index 1; a
            // null plan_id stays NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, plan_id);
        }
 
        String plan_icon = entity.getPlan_icon();
        if (plan_icon != null) {
            stmt.bindString(2, plan_icon);
        }
 
        String plan_body = entity.getPlan_body();
        if (plan_body != null) {
            stmt.bindString(3, plan_body);
        }
 
        String plan_content = entity.getPlan_content();
        if (plan_content != null) {
            stmt.bindString(4, plan_content);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(5, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(6, weight);
        }
 
        String plan_url = entity.getPlan_url();
        if (plan_url != null) {
            stmt.bindString(7, plan_url);
        }
 
        String bb_say = entity.getBb_say();
        if (bb_say != null) {
            stmt.bindString(8, bb_say);
        }
        // is_update is a primitive and never null, so it is bound unconditionally; an is_update of
        // 1 becomes parameter 9 with value 1L.
        stmt.bindLong(9, entity.getIs_update());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: with offset 0 the key is
        // column 0, and with offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDBabyPlan readEntity(Cursor cursor, int offset) {
        // Values are passed in constructor order. is_update uses getInt with no isNull check
        // because its column is NOT NULL. With offset 2, plan_id comes from column 2 and is_update
        // from column 10.
        GDBabyPlan entity = new GDBabyPlan(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // plan_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // plan_icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // plan_body
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // plan_content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // plan_url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bb_say
            cursor.getInt(offset + 8) // is_update
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDBabyPlan entity, int offset) {
        // Refills an existing instance instead of allocating one, using the same column positions
        // as the constructor-based readEntity.
        entity.setPlan_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlan_icon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlan_body(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlan_content(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlan_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBb_say(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_update(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDBabyPlan entity, long rowId) {
        // The SQLite row ID is ignored because the key is the text plan_id the entity already
        // holds.
        return entity.getPlan_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDBabyPlan entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getPlan_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that this entity type may be updated; the setters and the
        // in-place readEntity make that possible.
        return true;
    }
    
}
