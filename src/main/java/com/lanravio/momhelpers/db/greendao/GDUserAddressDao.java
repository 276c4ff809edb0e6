/*
 * Maps GDUserAddress objects to the eight-column, all-text USER_ADDRESS table through the greenDAO
 * AbstractDao hooks. Unlike the Long-keyed DAOs, the key is the String userId_id that the caller
 * supplies. Nothing is generated on insert, and updateKeyAfterInsert only reports the existing
 * key. Properties ordinals, column order, bind slots and cursor offsets follow one order and must
 * change together.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_ADDRESS.
*/
public class GDUserAddressDao extends AbstractDao<GDUserAddress, String> {

    public static final String TABLENAME = "USER_ADDRESS";

    /**
     * Properties of entity GDUserAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only UserId_id is flagged as the primary key; the Id property maps to a plain column
         * named ID.
         */
        public final static Property UserId_id = new Property(0, String.class, "userId_id", true, "USER_ID_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Linkman = new Property(3, String.class, "linkman", false, "LINKMAN");
        public final static Property Phone_number = new Property(4, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static Property Area = new Property(5, String.class, "area", false, "AREA");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property Is_default = new Property(7, String.class, "is_default", false, "IS_DEFAULT");
    };


    public GDUserAddressDao(DaoConfig config) {
        super(config);
    }
    
    public GDUserAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID_ID is TEXT PRIMARY KEY NOT NULL, so each row needs a distinct non-null
        // userId_id. The table still has SQLite's hidden rowid, which is unrelated to this key.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ADDRESS' (" +
                "'USER_ID_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: userId_id
                "'ID' TEXT," + // 1: id
                "'USER_ID' TEXT," + // 2: userId
                "'LINKMAN' TEXT," + // 3: linkman
                "'PHONE_NUMBER' TEXT," + // 4: phone_number
                "'AREA' TEXT," + // 5: area
                "'ADDRESS' TEXT," + // 6: address
                "'IS_DEFAULT' TEXT);"); // 7: is_default
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUserAddress entity) {
        // Clearing first makes a null field bind as NULL instead of keeping the previous entity's
        // value on the reused statement.
        stmt.clearBindings();
 
        // A null userId_id leaves slot 1 NULL, which the NOT NULL primary key rejects, so
        // inserting such an entity fails with a constraint error.
        String userId_id = entity.getUserId_id();
        if (userId_id != null) {
            stmt.bindString(1, userId_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String linkman = entity.getLinkman();
        if (linkman != null) {
            stmt.bindString(4, linkman);
        }
 
        String phone_number = entity.getPhone_number();
        if (phone_number != null) {
            stmt.bindString(5, phone_number);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
 
        String is_default = entity.getIs_default();
        if (is_default != null) {
            stmt.bindString(8, is_default);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString rather than getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUserAddress readEntity(Cursor cursor, int offset) {
        // Each column is null-checked and passed in constructor argument order, starting with the
        // key at offset + 0.
        GDUserAddress entity = new GDUserAddress(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // linkman
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone_number
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // is_default
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUserAddress entity, int offset) {
        entity.setUserId_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkman(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone_number(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_default(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDUserAddress entity, long rowId) {
        // rowId is SQLite's internal row number and is ignored because the entity already carries
        // its key, e.g. an entity with userId_id "k" returns "k" whether rowId is 1 or 40.
        return entity.getUserId_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDUserAddress entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUserId_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change existing instances in place, as the
        // three-argument readEntity does.
        return true;
    }
    
}
