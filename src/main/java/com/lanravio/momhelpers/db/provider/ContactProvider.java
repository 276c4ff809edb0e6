/*
 * Content provider for the roster SQLite table, reached through URIs for the whole table or for
 * one row by numeric _id. For a one-row URI, the id from the path is added as an "_id = ?" clause
 * after the caller's selection, for query, update and delete alike. Query results are wrapped in
 * ReadOnlyCursorWrapper and registered for change notification on the requested URI. Successful
 * inserts, and every update or delete, notify CONTENT_URI or its id-suffixed form. The nested
 * RosterBuilder maps Contact fields to column names in both directions, and its shared
 * DEFALUT_BUILDER is what ContactDbHelper uses.
 */
package com.lanravio.momhelpers.db.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class ContactProvider extends ContentProvider {

    public static final String AUTHORITY = "mom_roster.provider";
    public static final String DB_TABLE = "roster";

    /**
     * Match codes: ROSTER_GROUP for the table URI "roster", ROSTER_ENTRY_ID for "roster/#", which
     * carries a numeric row id.
     */
    private static final int ROSTER_GROUP = 1;
    private static final int ROSTER_ENTRY_ID = 2;

    // MIME type for group
    private static final String ROSTER_GROUP_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/roster";

    // MIME type for items
    private static final String ROSTER_ENTRY_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/roster";

    /**
     * Starts as NO_MATCH, which is -1, the value query checks for unknown URIs.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SQLiteOpenHelper mOpenHelper = null;

    static {
        sUriMatcher.addURI(AUTHORITY, DB_TABLE, ROSTER_GROUP);
        sUriMatcher.addURI(AUTHORITY, DB_TABLE + "/#", ROSTER_ENTRY_ID);
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper. SQLiteOpenHelper opens or creates the database on the first
        // getWritableDatabase or getReadableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        int match = sUriMatcher.match(uri);
        String type;
        // The directory type covers the table URI and the item type covers a single row. Any other
        // URI throws.
        switch (match) {
            case ROSTER_GROUP:
                type = ROSTER_GROUP_TYPE;
                break;
            case ROSTER_ENTRY_ID:
                type = ROSTER_ENTRY_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The URI match is not consulted here, so values go straight into DB_TABLE. db.insert
        // returns -1 on failure, in which case nothing is notified and null is returned.
        long rowID = db.insert(DB_TABLE, null, values);
        if (rowID != -1) {
            notifyContentChanged(uri, sUriMatcher.match(uri));
            // Builds the new row's URI from CONTENT_URI, e.g. row 42 gives CONTENT_URI/42.
            result = ContentUris.withAppendedId(ContactColumns.CONTENT_URI, rowID);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase queryDatabase = mOpenHelper.getReadableDatabase();

        int uriMatch = sUriMatcher.match(uri);
        // Unknown URIs are rejected before the database is queried.
        if (uriMatch == -1)
            throw new IllegalArgumentException("Unknown URI: " + uri);

        SqlSelection fullSelection = getWhereClause(uri, selection, selectionArgs, uriMatch);
        Cursor ret = queryDatabase.query(DB_TABLE, projection, fullSelection.getSelection(),
                fullSelection.getParameters(), null, null, sortOrder);
        if (ret != null) {
            // Callers get the raw cursor only through ReadOnlyCursorWrapper.
            ret = new ReadOnlyCursorWrapper(ret);
        }
        // Registers the caller's URI on the cursor, so changes this provider notifies for that URI
        // reach observers of the cursor.
        if (ret != null)
            ret.setNotificationUri(getContext().getContentResolver(), uri);

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int uriMatch = sUriMatcher.match(uri);
        int updated;
        switch (uriMatch) {
            case ROSTER_GROUP:
            case ROSTER_ENTRY_ID:
                // Both match codes share this path. Only the single-row case gains the extra id
                // clause.
                SqlSelection finalSelection = getWhereClause(uri, selection, selectionArgs, uriMatch);
                updated = db.update(DB_TABLE, values, finalSelection.getSelection(), finalSelection.getParameters());
                // Notifies even when no row was updated.
                notifyContentChanged(uri, uriMatch);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }

        return updated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int uriMatch = sUriMatcher.match(uri);
        int count;

        switch (uriMatch) {
            case ROSTER_GROUP:
            case ROSTER_ENTRY_ID:
                // Same selection building as update, so "roster/7" deletes at most the row with
                // _id 7 among those the caller's clause allows.
                SqlSelection finalSelection = getWhereClause(uri, selection, selectionArgs, uriMatch);
                count = db.delete(DB_TABLE, finalSelection.getSelection(), finalSelection.getParameters());
                notifyContentChanged(uri, uriMatch);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }

        return count;
    }

    /**
     * Adds the caller's clause and arguments first. For a single-row URI it then appends "_id = ?"
     * with the id taken from the path.
     */
    private SqlSelection getWhereClause(Uri uri, String where, String[] whereArgs, int uriMatch) {
        SqlSelection selection = new SqlSelection();
        selection.appendClause(where, whereArgs);
        if (uriMatch == ROSTER_ENTRY_ID)
            selection.appendClause("_id = ?", new String[] { getRosterIdFromUri(uri) });
        return selection;
    }

    private String getRosterIdFromUri(Uri uri) {
        // Segment 0 is "roster" and segment 1 is the id, so "roster/7" gives "7".
        return uri.getPathSegments().get(1);
    }

    private void notifyContentChanged(Uri uri, int uriMatch) {
        Long rosterId = null;
        if (uriMatch == ROSTER_ENTRY_ID)
            rosterId = Long.parseLong(getRosterIdFromUri(uri));

        Uri uriToNotify = ContactColumns.CONTENT_URI;
        if (rosterId != null)
            uriToNotify = ContentUris.withAppendedId(uriToNotify, rosterId);

        // A null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uriToNotify, null);
    }

    /**
     * Converts between Contact objects and roster rows using the table's column names, some of
     * which differ from the field names (nickName, hd_avatar, grade, helps, isMomHelper).
     */
    static class RosterBuilder extends DatabaseBuilder<Contact> {

        @Override
        public Contact build(Cursor c) {

            // Columns are looked up by name, so the cursor must come from a query that selected
            // all of them, such as the null projection that ContactDbHelper passes.
            String userJid = c.getString(c.getColumnIndex("userJid"));
            String nickName = c.getString(c.getColumnIndex("nickName"));
            String avatar = c.getString(c.getColumnIndex("avatar"));
            String hdAvatar = c.getString(c.getColumnIndex("hd_avatar"));
            int attentionType = c.getInt(c.getColumnIndex("attentionType"));
            String itemStatus = c.getString(c.getColumnIndex("itemStatus"));
            int age = c.getInt(c.getColumnIndex("age"));
            int gender = c.getInt(c.getColumnIndex("gender"));
            String signature = c.getString(c.getColumnIndex("signature"));
            int unreadMessagesCount = c.getInt(c.getColumnIndex("unreadMessagesCount"));
            String recentMessage = c.getString(c.getColumnIndex("recentMessage"));
            long lastActiveTime = c.getLong(c.getColumnIndex("lastActiveTime"));
            long updatedTime = c.getLong(c.getColumnIndex("updatedTime"));
            String owerId = c.getString(c.getColumnIndex("owerId"));
            int helpCount = c.getInt(c.getColumnIndex("helps"));
            int level = c.getInt(c.getColumnIndex("grade"));
            int momHelperState = c.getInt(c.getColumnIndex("isMomHelper"));
            String babyBirthday = c.getString(c.getColumnIndex("baby_birthday"));
            int babyGender = c.getInt(c.getColumnIndex("baby_gender"));

            Contact contact = new Contact();
            contact.setUserJid(userJid);
            contact.setNickname(nickName);
            contact.setAvatar(avatar);
            contact.setHdAvatar(hdAvatar);
            contact.setAttentionType(attentionType);
            contact.setItemStatus(itemStatus);
            contact.setAge(age);
            contact.setGender(gender);
            contact.setSignature(signature);
            contact.setUnreadMessagesCount(unreadMessagesCount);
            contact.setRecentMessage(recentMessage);
            contact.setLastActiveTime(lastActiveTime);
            contact.setUpdatedTime(updatedTime);
            contact.setOwerId(owerId);
            contact.setHelps(helpCount);
            contact.setLevel(level);
            contact.setMomHelperState(momHelperState);
            contact.setBabyBirthday(babyBirthday);
            contact.setBabyGender(babyGender);

            return contact;
        }

        @Override
        public ContentValues deconstruct(Contact t) {
            // Every column is put, with null for unset strings, so an update using these values
            // clears any text column the contact left unset.
            ContentValues value = new ContentValues();
            value.put("userJid", t.getUserJid());
            value.put("nickName", t.getNickname());
            value.put("avatar", t.getAvatar());
            value.put("hd_avatar", t.getHdAvatar());
            value.put("attentionType", t.getAttentionType());
            value.put("itemStatus", t.getItemStatus());
            value.put("age", t.getAge());
            value.put("gender", t.getGender());
            value.put("signature", t.getSignature());
            value.put("unreadMessagesCount", t.getUnreadMessagesCount());
            value.put("recentMessage", t.getRecentMessage());
            value.put("lastActiveTime", t.getLastActiveTime());
            value.put("updatedTime", t.getUpdatedTime());
            value.put("owerId", t.getOwerId());
            value.put("helps", t.getHelps());
            value.put("grade", t.getLevel());
            value.put("isMomHelper", t.getMomHelperState());
            value.put("baby_birthday", t.getBabyBirthday());
            value.put("baby_gender", t.getBabyGender());

            return value;
        }

        /**
         * Puts userJid and no other column unconditionally. Strings are added only when non-empty,
         * and numbers only when the contact's matching isXxxNull check is false. For example, a
         * contact with only a nickname set yields just userJid and nickName, so an update leaves
         * all other columns as stored.
         */
        public ContentValues deconstructWithOutNull(Contact t) {
            ContentValues value = new ContentValues();
            value.put("userJid", t.getUserJid());
            if (!TextUtils.isEmpty(t.getNickname())) {
                value.put("nickName", t.getNickname());
            }
            if (!TextUtils.isEmpty(t.getAvatar())) {
                value.put("avatar", t.getAvatar());
            }
            if (!TextUtils.isEmpty(t.getHdAvatar())) {
                value.put("hd_avatar", t.getHdAvatar());
            }
            if (!TextUtils.isEmpty(t.getItemStatus())) {
                value.put("itemStatus", t.getItemStatus());
            }
            if (!t.isAgeNull()) {
                value.put("age", t.getAge());
            }
            if (!TextUtils.isEmpty(t.getSignature())) {
                value.put("signature", t.getSignature());
            }
            if (!t.isUnreadMessagesCountNUll()) {
                value.put("unreadMessagesCount", t.getUnreadMessagesCount());
            }
            if (!TextUtils.isEmpty(t.getRecentMessage())) {
                value.put("recentMessage", t.getRecentMessage());
            }
            if (!t.isLastActiveTimeNull()) {
                value.put("lastActiveTime", t.getLastActiveTime());
            }
            if (!t.isUpdatedTimeNull()) {
                value.put("updatedTime", t.getUpdatedTime());
            }
            if (!TextUtils.isEmpty(t.getOwerId())) {
                value.put("owerId", t.getOwerId());
            }
            if (!t.isHelpsNull()) {
                value.put("helps", t.getHelps());
            }
            if (!t.isLevelNull()) {
                value.put("grade", t.getLevel());
            }
            if (!TextUtils.isEmpty(t.getBabyBirthday())) {
                value.put("baby_birthday", t.getBabyBirthday());
            }

            // Numeric fields rely on the contact's own null flags rather than on the value, so a
            // set value of 0 is still written.
            if (!t.isAttentionTypeNull()) {
                value.put("attentionType", t.getAttentionType());
            }
            if (!t.isGenderNull()) {
                value.put("gender", t.getGender());
            }

            if (!t.isMomHelperStateNull()) {
                value.put("isMomHelper", t.getMomHelperState());
            }

            if (!t.isBabyGenderNull()) {
                value.put("baby_gender", t.getBabyGender());
            }
            return value;
        }
    }

    /**
     * Shared stateless instance used by ContactDbHelper for every conversion.
     */
    public static final RosterBuilder DEFALUT_BUILDER = new RosterBuilder();
}
