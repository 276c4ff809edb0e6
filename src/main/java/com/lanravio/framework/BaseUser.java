package com.lanravio.framework;

import java.util.Observable;

public abstract class BaseUser extends Observable {

    // common
    protected static final String PLATFORM_NICKNAME = "platform_nick_name";
    // qq
    protected static final String QQ_AUTH_ID = "qq_auth_id";
    // sina
    protected static final String SINA_AUTH_ID = "sina_auth_id";
    // wechat
    protected static final String WECHAT_AUTH_ID = "wechat_auth_id";
    // identify
    protected static final String USER_ID = "usre_id";
    /**
     * These strings are the stored keys. Renaming one drops any value already saved under it.
     */
    protected static final String USER_NAME = "user_name";
    protected static final String REGISTER_TYPE = "register_type";// register type
    protected static final String PHONE_NUMBER = "phone_number";
    protected static final String NICKNAME = "nickName";
    // sp
    protected SP sp;
    // common
    protected String platNick;
    protected String qqAuthId;
    protected String sinaAuthId;
    protected String wechatAuthId;
    // identify
    protected String userId;
    protected String username;
    protected int registerType;
    protected String phoneNumber;
    protected String nickname;

    /**
     * Fields are read from SP "USER_DATA" once, here. Each store method then updates both the
     * field and SP.
     */
    protected BaseUser() {
        sp = new SP("USER_DATA");

        platNick = sp.getString(PLATFORM_NICKNAME, null);

        qqAuthId = sp.getString(QQ_AUTH_ID, null);
        sinaAuthId = sp.getString(SINA_AUTH_ID, null);
        wechatAuthId = sp.getString(WECHAT_AUTH_ID, null);

        // Without stored data, userId is "100001" and registerType is 5. Type 5 makes both
        // isPhoneVerifiedUser and isThirdLoggedUser false.
        userId = sp.getString(USER_ID, "100001");
        username = sp.getString(USER_NAME, null);
        registerType = sp.getInt(REGISTER_TYPE, 5);
        phoneNumber = sp.getString(PHONE_NUMBER, null);
        nickname = sp.getString(NICKNAME, null);
    }

    public void storePlantformNickname(String nickName) {
        this.platNick = nickName;
        sp.putString(PLATFORM_NICKNAME, nickName);
    }

    public void storeSinaAuthId(String authId) {
        this.sinaAuthId = authId;
        sp.putString(SINA_AUTH_ID, authId);
    }

    public void storeQQAuthId(String authId) {
        this.qqAuthId = authId;
        sp.putString(QQ_AUTH_ID, authId);
    }

    public void storeWechatAuthId(String authId) {
        this.wechatAuthId = authId;
        sp.putString(WECHAT_AUTH_ID, authId);
    }

    public String getQQAuthId() {
        return qqAuthId;
    }

    public String getWechatAuthId() {
        return wechatAuthId;
    }

    public String getSinaAuthId() {
        return sinaAuthId;
    }

    public String getPlatformNickname() {
        return platNick;
    }

    public void storeRegisterType(int registerType) {
        this.registerType = registerType;
        sp.putInt(REGISTER_TYPE, registerType);
    }

    public boolean isPhoneVerifiedUser() {
        // Type 0 is phone-verified; types 1, 2 and 3 count as third-party logins.
        return registerType == 0;
    }

    public boolean isThirdLoggedUser() {
        return registerType == 1 || registerType == 2 || registerType == 3;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void storePhoneNumber(String phone) {
        this.phoneNumber = phone;
        sp.putString(PHONE_NUMBER, phone);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void storeId(String userId) {
        this.userId = userId;
        sp.putString(USER_ID, userId);
    }

    public String getId() {
        return userId;
    }

    public void storeUsername(String username) {
        this.username = username;
        sp.putString(USER_NAME, username);
    }

    public String getUsername() {
        return username;
    }

    public void storeNickname(String nickname) {
        // This compares references. An equal string held in a different object is still written,
        // while the same reference, or null twice, skips the write.
        if (nickname != this.nickname) {
            this.nickname = nickname;
            sp.putString(NICKNAME, nickname);
        }
    }

    public String getNickname() {
        return nickname;
    }
}
