/*
 * Maps GDRecentMessage objects to rows of the RECENT_MESSAGE SQLite table through the hooks that
 * the greenDAO base class AbstractDao calls during insert, load and query. The Properties
 * ordinals, the column order in createTable, the 1-based bind slots in bindValues and the cursor
 * offsets in both readEntity methods all follow one 18-column order. A column that is added or
 * moved must therefore change in all of them together. The Long key is the SQLite-assigned _id,
 * which updateKeyAfterInsert writes back into the entity after an insert.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table RECENT_MESSAGE.
*/
public class GDRecentMessageDao extends AbstractDao<GDRecentMessage, Long> {

    /**
     * Must match the literal table name in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "RECENT_MESSAGE";

    /**
     * Properties of entity GDRecentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: it equals the cursor offset read
         * in readEntity and is one less than its bind slot in bindValues. Only Id is flagged as
         * the primary key, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParticipantId = new Property(1, String.class, "participantId", false, "PARTICIPANT_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property SendTime = new Property(5, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property HdAvatar = new Property(7, String.class, "hdAvatar", false, "HD_AVATAR");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property OwerId = new Property(9, String.class, "owerId", false, "OWER_ID");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property Qid = new Property(11, String.class, "qid", false, "QID");
        public final static Property MsgType = new Property(12, int.class, "msgType", false, "MSG_TYPE");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
        public final static Property HelpDirection = new Property(14, int.class, "helpDirection", false, "HELP_DIRECTION");
        public final static Property CompleteState = new Property(15, int.class, "completeState", false, "COMPLETE_STATE");
        public final static Property ReviewState = new Property(16, int.class, "reviewState", false, "REVIEW_STATE");
        public final static Property DesignatedState = new Property(17, int.class, "designatedState", false, "DESIGNATED_STATE");
    };


    public GDRecentMessageDao(DaoConfig config) {
        super(config);
    }
    
    public GDRecentMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on a
        // database that already has the table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a null id lets SQLite pick a
        // value above any used before in this table, and that value is the rowId passed to
        // updateKeyAfterInsert. The NOT NULL columns are exactly the ones the entity holds as
        // primitives, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "'RECENT_MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PARTICIPANT_ID' TEXT," + // 1: participantId
                "'NICKNAME' TEXT," + // 2: nickname
                "'BODY' TEXT," + // 3: body
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'SEND_TIME' INTEGER NOT NULL ," + // 5: sendTime
                "'AVATAR' TEXT," + // 6: avatar
                "'HD_AVATAR' TEXT," + // 7: hdAvatar
                "'UN_READ_COUNT' INTEGER NOT NULL ," + // 8: unReadCount
                "'OWER_ID' TEXT," + // 9: owerId
                "'EXTRA' TEXT," + // 10: extra
                "'QID' TEXT," + // 11: qid
                "'MSG_TYPE' INTEGER NOT NULL ," + // 12: msgType
                "'STATE' INTEGER NOT NULL ," + // 13: state
                "'HELP_DIRECTION' INTEGER NOT NULL ," + // 14: helpDirection
                "'COMPLETE_STATE' INTEGER NOT NULL ," + // 15: completeState
                "'REVIEW_STATE' INTEGER NOT NULL ," + // 16: reviewState
                "'DESIGNATED_STATE' INTEGER NOT NULL );"); // 17: designatedState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; either way every stored row is
        // lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECENT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDRecentMessage entity) {
        // The compiled statement is reused for many entities and SQLite keeps bindings between
        // executions. Clearing first makes each slot skipped below for a null value bind as NULL
        // rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and on insert SQLite then assigns a new _id; a non-null id
        // is inserted as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String participantId = entity.getParticipantId();
        if (participantId != null) {
            stmt.bindString(2, participantId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
        // Primitive fields cannot be null, so they are bound unconditionally into the NOT NULL
        // columns; slot n holds ordinal n-1, e.g. type at ordinal 4 goes to slot 5.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getSendTime());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String hdAvatar = entity.getHdAvatar();
        if (hdAvatar != null) {
            stmt.bindString(8, hdAvatar);
        }
        stmt.bindLong(9, entity.getUnReadCount());
 
        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(10, owerId);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(12, qid);
        }
        stmt.bindLong(13, entity.getMsgType());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getHelpDirection());
        stmt.bindLong(16, entity.getCompleteState());
        stmt.bindLong(17, entity.getReviewState());
        stmt.bindLong(18, entity.getDesignatedState());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns start in the cursor
        // row, which is non-zero when they follow other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDRecentMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 18 consecutive columns starting at offset. Text and id columns
        // are null-checked because they may hold NULL. The NOT NULL numeric columns are read
        // directly, and sendTime is the only one read as a long.
        GDRecentMessage entity = new GDRecentMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // participantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // sendTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hdAvatar
            cursor.getInt(offset + 8), // unReadCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // owerId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // qid
            cursor.getInt(offset + 12), // msgType
            cursor.getInt(offset + 13), // state
            cursor.getInt(offset + 14), // helpDirection
            cursor.getInt(offset + 15), // completeState
            cursor.getInt(offset + 16), // reviewState
            cursor.getInt(offset + 17) // designatedState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDRecentMessage entity, int offset) {
        // Same mapping as the constructor call above, but it overwrites the fields of an existing
        // instance so its identity is kept; the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParticipantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSendTime(cursor.getLong(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHdAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnReadCount(cursor.getInt(offset + 8));
        entity.setOwerId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgType(cursor.getInt(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        entity.setHelpDirection(cursor.getInt(offset + 14));
        entity.setCompleteState(cursor.getInt(offset + 15));
        entity.setReviewState(cursor.getInt(offset + 16));
        entity.setDesignatedState(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDRecentMessage entity, long rowId) {
        // rowId is the value SQLite returned for the insert, and with an INTEGER PRIMARY KEY it is
        // the same number as the new _id. For example, the first insert into an empty table gives
        // rowId 1, and getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDRecentMessage entity) {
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
        // Returning true lets the base class change existing instances in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
