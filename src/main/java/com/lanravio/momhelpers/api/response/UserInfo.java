/*
 * Response body describing one user's profile: identity and display fields, linked third-party
 * login keys, follow and fan counts, helper status, score and level figures, money amounts and the
 * user's skill tags. Every field is a plain value with a getter and setter. The one exception is
 * isMomHelper, which derives a flag from is_bsmm. String and list fields stay null, and numeric
 * fields stay zero, until they are set.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.SkilledItem;

import java.util.List;

public class UserInfo implements ResponseBody {
    private String user_id;
    private String user_img;
    private String nick_name;
    private String sign;
    private String resume;
    private String area;
    /**
     * Kept as an unparsed String, so nothing in this class checks its date format.
     */
    private String bb_birthday;//预产期或者宝宝生日
    /**
     * Unlike bsmm_score and the level bounds, which are ints, this is a String, so any numeric use
     * of it must parse it first.
     */
    private String bsmm_lv;//等级包含的分数
    /**
     * Held as a String rather than a number, so leading zeros and a plus sign are kept.
     */
    private String phone_number;
    private String wb_key;//微博key
    private String qq_key;//qq  key
    private String wx_key;//微信key
    private int login_type;//登录类型
    private int mm_status;//宝贝状态
    private int level;//提升等级需要的积分
    private int is_follow;// 关注状态 1关注 0未关注
    private int followcounts;// 关注他总数
    private int fanscounts;// 粉丝总数
    /**
     * The setter keeps the caller's list object itself, and the getter returns that same object. A
     * change made through either reference therefore shows up in this object.
     */
    private List<SkilledItem> sp_tiems;// 擅长标签内容
    private int help_count;// 该妈妈帮助他人的总次数
    private int is_bsmm;// 该妈妈是否妈妈帮妈妈，2为是
    /**
     * Held as a float, a binary type, so a decimal amount such as 0.1 is stored as the nearest
     * float value rather than exactly.
     */
    private float balance;// 余额
    private int bsmm_score;// 妈妈帮妈妈积分
    private int b_help_count;//妈妈帮妈妈次数
    private float blocked_money;
    private int bsmm_lv_max_score;//妈妈帮妈妈等级优先级最大值
    private int bsmm_lv_min_score;//妈妈帮妈妈等级优先级最小值
    /**
     * A whole-number int, unlike the float money fields balance and blocked_money.
     */
    private int case_price;
    private int no_charge;//		免费次数

    public int getNo_charge() {
        return no_charge;
    }

    /**
     * Stores any int, zero or negative included, with no range check.
     */
    public void setNo_charge(int no_charge) {
        this.no_charge = no_charge;
    }

    public int getCase_price() {
        return case_price;
    }

    public void setCase_price(int case_price) {
        this.case_price = case_price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getQq_key() {
        return qq_key;
    }

    public void setQq_key(String qq_key) {
        this.qq_key = qq_key;
    }

    public String getWx_key() {
        return wx_key;
    }

    public void setWx_key(String wx_key) {
        this.wx_key = wx_key;
    }

    public String getWb_key() {
        return wb_key;
    }

    public void setWb_key(String wb_key) {
        this.wb_key = wb_key;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getMm_status() {
        return mm_status;
    }

    public void setMm_status(int mm_status) {
        this.mm_status = mm_status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFanscounts() {
        return fanscounts;
    }

    public void setFanscounts(int fanscounts) {
        this.fanscounts = fanscounts;
    }

    public int getFollowcounts() {
        return followcounts;
    }

    public void setFollowcounts(int followcounts) {
        this.followcounts = followcounts;
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * Any int is stored as given. Only 1 and 0 carry the meanings listed at the field, and no
     * other value is rejected.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getBb_birthday() {
        return bb_birthday;
    }

    public void setBb_birthday(String bb_birthday) {
        this.bb_birthday = bb_birthday;
    }

    public int getHelp_count() {
        return help_count;
    }

    public void setHelp_count(int help_count) {
        this.help_count = help_count;
    }

    public int getIs_bsmm() {
        return is_bsmm;
    }

    /**
     * Stores any int; only the value 2 makes isMomHelper return true.
     */
    public void setIs_bsmm(int is_bsmm) {
        this.is_bsmm = is_bsmm;
    }

    public String getBsmm_lv() {
        return bsmm_lv;
    }

    public void setBsmm_lv(String bsmm_lv) {
        this.bsmm_lv = bsmm_lv;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * No sign or range check is made, so a negative amount is stored as given.
     */
    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getBsmm_score() {
        return bsmm_score;
    }

    public void setBsmm_score(int bsmm_score) {
        this.bsmm_score = bsmm_score;
    }

    public List<SkilledItem> getSp_tiems() {
        return sp_tiems;
    }

    public void setSp_tiems(List<SkilledItem> sp_tiems) {
        this.sp_tiems = sp_tiems;
    }

    /**
     * Derived from is_bsmm rather than stored: true only when it equals exactly 2, so 2 gives true
     * while 0, 1 or 3 give false.
     */
    public boolean isMomHelper() {
        return is_bsmm == 2;
    }

    /**
     * The bounds are stored as given. Nothing here checks that min is at most max, or that
     * bsmm_score lies between them.
     */
    public int getBsmm_lv_max_score() {
        return bsmm_lv_max_score;
    }

    public void setBsmm_lv_max_score(int bsmm_lv_max_score) {
        this.bsmm_lv_max_score = bsmm_lv_max_score;
    }

    public int getBsmm_lv_min_score() {
        return bsmm_lv_min_score;
    }

    public void setBsmm_lv_min_score(int bsmm_lv_min_score) {
        this.bsmm_lv_min_score = bsmm_lv_min_score;
    }

    public int getB_help_count() {
        return b_help_count;
    }

    public void setB_help_count(int b_help_count) {
        this.b_help_count = b_help_count;
    }

    public float getBlocked_money() {
        return blocked_money;
    }

    public void setBlocked_money(float blocked_money) {
        this.blocked_money = blocked_money;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }
}
