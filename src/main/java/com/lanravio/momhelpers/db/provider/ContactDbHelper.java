/*
 * Wraps a ContentResolver to read and write contact rows through ContactColumns.CONTENT_URI,
 * adding the current user's id (the owerId column) to every selection except in clear. Contacts
 * are turned into ContentValues and rebuilt from cursor rows by ContactProvider.DEFALUT_BUILDER,
 * so column names here must match that builder. The upsert methods run an update first and insert
 * only when no row was changed. updateWithoutRecentOrAdd then copies the stored nickname and
 * avatar into the matching recent-message record. The list queries walk the cursor from first row
 * to after-last and close it before returning.
 */
package com.lanravio.momhelpers.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的数据帮助管理类
 */
public class ContactDbHelper {
    /**
     * Shared instance bound to the application's resolver. It is created when the class is first
     * loaded, so MomApplication.getInstance() must already return the application by then.
     */
    public static final ContactDbHelper DEFAULT_HELPER = new ContactDbHelper(
            MomApplication.getInstance().getContentResolver());

    private ContentResolver resolver;

    public ContactDbHelper(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * 插入关注
     */
    public void insert(Contact contact) {
        ContentValues values = ContactProvider.DEFALUT_BUILDER.deconstruct(contact);
        resolver.insert(ContactColumns.CONTENT_URI, values);
    }

    /**
     * Removes only this jid's row for the current owner and returns the number of rows deleted, 0
     * when none matched.
     */
    public int delete(String userJid) {
        return resolver.delete(ContactColumns.CONTENT_URI, "userJid=? AND owerId=?",
                new String[] { userJid, getOwerId() });
    }

    /**
     * 更新相应的关注
     * 
     * @return 更新成功返回的大于0否则返回0
     */
    public int update(Contact contact) {
        // deconstruct puts every column, with null for unset strings, so this overwrites the whole
        // row, including unread count, recent message and last active time.
        ContentValues values = ContactProvider.DEFALUT_BUILDER.deconstruct(contact);
        return resolver.update(ContactColumns.CONTENT_URI, values, "userJid=? AND owerId=?",
                new String[] { contact.getUserJid(), getOwerId() });
    }

    /**
     * If the update matched no row (count 0), a new row is inserted instead, so an existing row
     * keeps its _id. The match uses the current user's id, but an inserted row takes its owner
     * from the contact's own owerId field.
     */
    public void insertOrUpdate(Contact c) {
        int count = update(c);
        if (count <= 0) {
            insert(c);
        }
    }

    /**
     * With withOutNull, only fields the contact has set are written, so other stored columns keep
     * their values, and gender is dropped even when set. In both branches the three
     * recent-activity columns are removed.
     */
    public int updateWithoutRecentAcvitity(Contact contact, boolean withOutNull) {
        ContentValues values;
        if (withOutNull) {
            values = ContactProvider.DEFALUT_BUILDER.deconstructWithOutNull(contact);
            values.remove("gender");
        } else {
            values = ContactProvider.DEFALUT_BUILDER.deconstruct(contact);
        }
        // Leaving out these keys keeps the unread count, last message text and sort time that
        // message handling maintains, so a profile refresh does not reset them.
        values.remove("unreadMessagesCount");
        values.remove("recentMessage");
        values.remove("lastActiveTime");
        return resolver.update(ContactColumns.CONTENT_URI, values, "userJid=? AND owerId=?",
                new String[] { contact.getUserJid(), getOwerId() });
    }

    /**
     * 通过消息的参与者更新它的最近活动。
     */
    @Deprecated
    public int updateRecentActivityByMessage(ChatMessage chatMessage) {
        // Returns the number of rows updated, or -1 when no contact exists for the message's
        // participant.
        int count = 0;
        Contact contact = query(chatMessage.getParticipantId());
        if (contact != null) {
            // Only a strictly newer message replaces the recent text and time. For example, with
            // lastActiveTime 1000 a message sent at 900 is only logged, and the stored text stays.
            if ((contact.getLastActiveTime() < chatMessage.getSendTime())) { // 最近活动
                contact.setRecentMessage(chatMessage.getBody());
                // 有最近活动，根据这个条件动态排序
                long sendTime = chatMessage.getSendTime();
                contact.setLastActiveTime(sendTime);
            } else {
                Logger.e(", last active time:" + contact.getLastActiveTime() + ", current message send tiem:"
                        + chatMessage.getSendTime());
            }
            // 未读书的效果
            if (!chatMessage.isFromOnwer() && (chatMessage.getStatus() != 3)) {
                // Adds one to the unread count only when the message did not come from the owner
                // and its status is not 3. This check runs whether or not the time test above
                // passed.
                contact.setUnreadMessagesCount(contact.getUnreadMessagesCount() + 1);
            }
            // The full update writes the changed fields back, along with every other field read
            // from the row.
            count = update(contact);
        } else {
            Logger.e("Error occur when update by last message ！contact is null ");
            count = -1;
        }
        return count;
    }

    /**
     * 最近联系人不包括新添加的联系人，按时间排序
     */
    public List<Contact> queryRecentContacts() {
        List<Contact> list = new ArrayList<Contact>();
        // lastActiveTime > 0 leaves out rows with no recorded activity. Newest activity comes
        // first.
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null, "owerId=? AND lastActiveTime>?",
                new String[] { getOwerId(), String.valueOf(0) }, "lastActiveTime DESC");
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contact contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
                list.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Read on every call, so each query follows whichever user is current at that moment.
     */
    private String getOwerId() {
        return MomApplication.getInstance().getCurrentUser().getId();
    }

    public List<Contact> query() {
        List<Contact> list = new ArrayList<Contact>();
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null, "owerId=?",
                new String[] { getOwerId() }, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contact contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
                list.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据参与者的id找到对应的联系人
     */
    public Contact query(String participantId) {
        // Stays null when no row matches. If several rows match, only the first one is built.
        Contact contact = null;
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null, "userJid=? AND owerId=?",
                new String[] { participantId, getOwerId() }, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
            }
        }
        cursor.close();
        return contact;
    }

    /**
     * Return codes of updateWithoutRecentOrAdd: ADD when a row was inserted, UPDATED when an
     * existing row changed.
     */
    public static final int ADD = 0;
    public static final int UPDATED = 1;

    /**
     * 在原联系人的基础上更新，不更新最近活动，除非是当前联系人不存在的才插入。
     * 
     * @return 该联系人是更新还是添加
     */
    public int updateWithoutRecentOrAdd(Contact originContact, boolean withOutNull) {
        int tag = UPDATED;
        // The recent-activity columns are excluded here. A newly inserted row, however, gets them
        // from the contact via the full deconstruct.
        int count = updateWithoutRecentAcvitity(originContact, withOutNull);
        if (count <= 0) {
            insert(originContact);
            tag = ADD;
        }
        // The recent-message sync runs after a full write, or after a partial one whose avatar or
        // nickname is non-null. A partial write with both null skips it.
        if (!withOutNull || originContact.getAvatar() != null || originContact.getNickname() != null) {
            updateRecentMessage(originContact.getUserJid());

        }
        return tag;
    }

    /**
     * 更新最近消息的名字和头像
     */
    private void updateRecentMessage(String userJid) {
        try {

            // Reads the row back, so the recent message gets the stored values. In the partial
            // case these can be older values for fields the contact left empty. Any exception,
            // including a null contact, is printed and swallowed, so the tag returned above is
            // unaffected.
            Contact c = query(userJid);
            GDRecentMessage recentMessage = Utils.queryRencentMessage(c.getUserJid());
            if (recentMessage != null) {
                recentMessage.setAvatar(c.getAvatar());
                recentMessage.setNickname(c.getNickname());
                Utils.update(recentMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询"我"的关注
     */
    public ArrayList<Contact> queryMyAttentions() {
        ArrayList<Contact> list = new ArrayList<Contact>();
        // Matches attentionType 1 or 3. queryAttentionsToMe uses 2 or 3, so a row with type 3
        // appears in both lists.
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                "owerId=? AND (attentionType=? or attentionType=?)",
                new String[] { getOwerId(), String.valueOf(1), String.valueOf(3) }, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contact contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
                list.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询我的关注的数量。
     */
    public int getMyAttentionCount() {
        // Projects only _id because only the row count is used.
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, new String[] { "_id" },
                "owerId=? AND (attentionType=? or attentionType=?)",
                new String[] { getOwerId(), String.valueOf(1), String.valueOf(3) }, null);
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * 查询关注"我"的
     */
    public ArrayList<Contact> queryAttentionsToMe() {
        ArrayList<Contact> list = new ArrayList<Contact>();
        // Same filter shape as queryMyAttentions, but with types 2 and 3.
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                "owerId=? AND (attentionType=? or attentionType=?)",
                new String[] { getOwerId(), String.valueOf(2), String.valueOf(3) }, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contact contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
                list.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询关注"我"的数量
     */

    public int getAttentionsToMeCount() {
        // Counts the same rows that queryAttentionsToMe returns.
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, new String[] { "_id" },
                "owerId=? AND (attentionType=? or attentionType=?)",
                new String[] { getOwerId(), String.valueOf(2), String.valueOf(3) }, null);
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * 清除当前用户的联系人
     */
    public int clearByCurrentUser() {
        // Deletes only the current owner's rows. clear below removes the rows of every owner.
        int delCount = resolver.delete(ContactColumns.CONTENT_URI, "owerId=?",
                new String[] { getOwerId() });
        return delCount;
    }

    public int clear() {
        // A null selection deletes all rows in the table.
        int delCount = resolver.delete(ContactColumns.CONTENT_URI, null, null);
        return delCount;
    }
}
