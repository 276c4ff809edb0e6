/*
 * Holds app-wide constants: server endpoints for three environments, the endpoints actually
 * selected from them, chat and payment settings, database name and version, and nested interfaces
 * that group extra keys, request codes and default image resources. The released endpoints and the
 * XMPP port can be overridden by JVM system properties, which are read once when the class is
 * initialized. URL, UPLOAD_URL and XMPP_HOST copy those values at that moment, so later
 * assignments to the mutable RELEASED_* fields do not reach them.
 */
package com.lanravio.momhelpers;

/**
 * Extends the framework Constants so its fields are also reachable through this class; a field
 * declared here with the same name hides the inherited one.
 */
public class Constants extends com.lanravio.framework.download.Constants {

    // 释放的环境
    public static String RELEASED_URL = System.getProperty("momhelpers.url", "http://203.0.113.10:8080/baby/ex.do");
    /**
     * Like RELEASED_URL, this falls back to the literal when its property is unset; the value is
     * used as a plain string and is not checked as a URL.
     */
    public static String RELEASED_UPLOAD_URL = System.getProperty("momhelpers.upload_url", "http://203.0.113.10:8080/baby/fileUpload.do");
    public static String RELEASED_XMPP_HOST = System.getProperty("momhelpers.xmpp_host", "203.0.113.10");

    // 测试的环境
    public static String TEST_URL = "http://203.0.113.20:8080/baby/ex.do";
    /**
     * Test-server addresses are fixed literals with no property override.
     */
    public static String TEST_UPLOAD_URL = "http://203.0.113.20:8080/baby/fileUpload.do";
    public static String TEST_XMPP_HOST = "203.0.113.20";

    // 局域网测试的环境
    public static String TEST_URL_LAN = "http://192.168.0.92:8080/baby/ex.do";
    /**
     * LAN test addresses, like the test set above, are not read by the selections below.
     */
    public static String TEST_UPLOAD_URL_LAN = "http://192.168.0.92:8080/baby/fileUpload.do";
    public static String TEST_XMPP_HOST_LAN = "192.168.0.92";

    /**
     * Both branches choose RELEASED_URL, so the result is the released address whether DEBUG is
     * true or false. RELEASED_URL is not final, so this is evaluated at class initialization
     * rather than inlined, and declaration order ensures the property lookup has already run.
     */
    public static final String URL = BuildConfig.DEBUG ? RELEASED_URL : RELEASED_URL;
    public static final String UPLOAD_URL = BuildConfig.DEBUG ? RELEASED_UPLOAD_URL : RELEASED_UPLOAD_URL;

    /**
     * Both branches are again identical, so the server name is always xmpp.example; as a constant
     * expression it is inlined into callers.
     */
    public static final String XMPP_SERVER_NAME = BuildConfig.DEBUG ? "xmpp.example" : "xmpp.example";
    public static final String XMPP_HOST = BuildConfig.DEBUG ? RELEASED_XMPP_HOST : RELEASED_XMPP_HOST;

    /**
     * Integer.getInteger parses the momhelpers.xmpp_port property as an int and returns 5222 when
     * the property is unset or not a valid number, e.g. "abc" yields 5222.
     */
    public static final int XMPP_PORT = Integer.getInteger("momhelpers.xmpp_port", 5222);
    public static final String SYSTEM_NICK = "知妈帮";
    public static final int VALIDATE_CODE_LENGTH = 4;
    /**
     * These hold escaped entity text rather than raw characters: the first is the escaped
     * ampersand, the second an escaped less-than/greater-than pair.
     */
    public static final String ESCAPECHARACTERFIR = "&amp;";
    public static final String ESCAPECHARACTERSEC = "&lt;&gt;";

    public static final String POST_SUCCESS = "post_success";
    public static final String RPOST_SUCCESS = "re_post_success";

    public static final String BSMM_SKILLED_LIST_ID = "000000";
    public static final String ATTENTIONS = "my_attentions";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Payment-way codes: -1 for coins, 0 for ZFB_WAY and 1 for WX_WAY; all three differ, so a
     * switch can tell them apart.
     */
    public static final int COINS_PAY  = -1;
    public static final int ZFB_WAY = 0;
    public static final int WX_WAY = 1;

    public static final String USER_NICK_NAME = "user_nick_name";
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, well within int range.
     */
    public static final int KEPP_ALIVE_INTERVAL = 30 * 60 * 1000; //这里是30分钟

    public static  final  String  ZMB_URL = "http://www.app-server.example";   //生产库
    public static final String USER_PROTOCOL = "使用条款";
    /**
     * Concatenation gives ZMB_URL followed by ":8080/baby/zcxy.html"; since every part is a
     * literal, the result is a compile-time constant.
     */
    public static final String USER_PROTOCOL_URL = ZMB_URL+":8080/baby/zcxy.html";
    public static final String BSMM_PROTOCOL = "帮手妈妈协议";
    public static final String BSMM_PROTOCOL_URL = ZMB_URL+":8080/baby/bsmmxy.html";
    public static final String ZMBID = "100000";
    public static final String DEFAULT_PASSWORD = "CHANGE_ME";
    public static final String INVITE_POST_ID = "163";
    public static final String DEFAULT_ADDRESS_ID = "52013";

    public static final int DB_VERSION = 7;
    public static final String DB_NAME = "momhelper.db";

    /**
     * The interface serves only as a namespace: its fields are implicitly public static final.
     */
    public interface FragmentExtra{
        String USER_ID = "user_id";
        String RECENT_LIST = "recent_list";
        String LABEL_ID = "label_id";
        String SEARCH_TYPE = "search_type";
        String WEEK_INDEX = "week_index";
        String MONTH_INDEX = "month_index";
        String INTRODUCE = "user_introduce";

    }
    public interface ApplicationExtra{
        String WAIT_HELP_MOMS_COUNT = "wait_help_moms_count";
        String PROBLEMS_COUNT = "problems_count";
        String PROBLEMS = "problems";
    }
    /**
     * Mixes string extra keys with int request codes; POST_TYPE_FIRST and POST_TYPE_SEC are
     * values, not keys, and USER_ID repeats the FragmentExtra value "user_id".
     */
    public interface ActivityExtra {
        String TYPE = "type";
        String HELP_ITEM = "help_item";
        String ADDRESS = "address";
        String CHANNEL = "channel";
        String LAUNCH_FROM_CHAT = "launch_from_chat";
        String USER_ID = "user_id";
        String CONTENT = "content";
        String WEEK_INDEX = "week_index";
        String CONTACT = "contact";
        String REVIEWS = "reviews";
        String OLD_CONTENT = "old_content";
        String MONTH_INDEX = "month_index";
        String RESULT = "result";
        String ARTIClE = "article";
        String MOM_STATE = "mom_state";
        String CHANNEL_ID = "channelId";
        String LAUNCH_HOME = "launch_home";
        String MESSAGE = "message";
        String TITLE = "title";
        String PLAN_COVER = "planCover";
        String PAY_TYPE = "pay_type";
        String POST = "post";
        String MOM_HELPER = "mom_helper";
        String AMOUNTS = "amounts";
        String POST_TYPE_FIRST = "1";
        String POST_TYPE_SEC = "2";
        String CHAT_TYPE = "chatType";
        String QUESTION_ITEM = "question_item";
        String URL = "url";
        String FOLLOW_TYPE = "followType";
        String GOODS_ID = "goods_id";
        String BLOCK_MONEY = "block_money";
        String GOODS_COST = "goods_cost";
        String CHAT_CONTACT = "chat_contact";
        String ADDRESS_ID = "address_id";
        String IS_NEED_AREA = "is_need_area";

        String FOLLOW_MESSAGE= "followMessage";
        String PAID_BY_THIRD_PART = "paid_by_third_part";
        String PLAN_ID = "planId";
        String EXTRA_REPLYPOST_ITEM = "post_reply_item";
        String EXTRA_REPLYPOST_FLOOR = "post_reply_floor";
        String NICKNAME = "nickname";
        String OTHER_USER_ID = "other_user_id";
        String SHOW_LEFT_ACTION_BAR = "show_left_action_bar";
        String POST_ID = "post_id";
        String QID = "qid";
        String ORDER_ID = "order_id";

        /**
         * Request codes must differ so results can be told apart; all eight here differ (1000,
         * 1001, 1002, 4626, 308, 272, 1312, 10101).
         */
        int SELECT_PROVINCE_NAME = 1000;
        int SELECT_CITY_NAME = 1001;
        int SELECT_AREA_NAME = 1002;
        int PAYRESULT = 4626;
        int CONSULT_RECORD = 308;
        int INTRODUCE = 272;
        int SERVER_RECORD = 1312;
        int POST_REPLY_CODE = 10101;
    }


    /**
     * Drawable resource ids for default images; several keys share one drawable, e.g. both avatar
     * sizes map to icon_avatar.
     */
    public interface ImageDefault{
        int AVATAR_NORMAL = R.drawable.icon_avatar;
        int AVATAR_SMALL = R.drawable.icon_avatar;
        int RECTANGLE_ROUND = R.drawable.img_empty;
        int RECTANGLE_AUTO_FIT = R.drawable.img_empty_l;
        int RECTANGLE_HD = R.drawable.img_empty_l;
        int SQUARE_ROUND = R.drawable.bg_gray_round_corner_f0f0f0_10;
        int HOME_PAGER_BANNER = R.drawable.img_empty_l;

    }
}
