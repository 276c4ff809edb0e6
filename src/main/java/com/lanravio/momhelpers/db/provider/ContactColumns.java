/*
 * Column names and the content URI of the roster table, with _ID inherited from BaseColumns. Some
 * constants name columns that are spelled differently (LEVEL is "grade", MOM_HELPER_STATE is
 * "isMomHelper"), so queries should always use the constants.
 */
package com.lanravio.momhelpers.db.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ContactColumns extends BaseColumns {

    String OWER_ID = "owerId";

    String USER_JID = "userJid";

    String ATTENTION_TYPE = "attentionType";

    String ITEM_STATUS = "itemStatus";

    String NICK_NAME = "nickName";

    String AVATAR = "avatar";

    String HD_AVATAR = "hd_avatar";

    String SIGNATURE = "signature";

    String AGE = "age";

    String GENDER = "gender";

    String UNREAD_MESSAGES_COUNT = "unreadMessagesCount";

    String RECENT_MESSAGE = "recentMessage";

    String LAST_ACTIVIE_TIEM = "lastActiveTime";

    String UPDATED_TIEM = "updatedTime";

    String HELPS = "helps";

    String LEVEL = "grade";

    String MOM_HELPER_STATE = "isMomHelper";

    String BABY_BIRTHDAY = "baby_birthday";

    String BABY_GENDER = "baby_gender";

    /**
     * Content URI of the roster table, under the mom_roster.provider authority.
     */
    Uri CONTENT_URI = Uri.parse("content://mom_roster.provider/roster");

}
