/*
 * Holds the current user's profile, mom state, helper standing, money and app settings as fields.
 * Each field is read from sp under a string key in the constructor or a field initializer, and a
 * matching store method writes it back. Most store methods compare with the current value and call
 * notifyChange only when it differs. storeFromUserInfo copies a whole UserInfo from the server
 * through those same methods and then notifies once more. For a visitor, markMomStateChoosed sends
 * a registration request whose reply supplies the id and chat password used to log the XmppClient
 * in. clear and logout reset fields and remove their keys.
 */
package com.lanravio.momhelpers;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.BaseUser;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.VisitorRegisterRequest;
import com.lanravio.momhelpers.api.response.RegisterResultResponse;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.xmpp.XmppClient;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class User extends BaseUser {
    /**
     * Gender and mom-state codes; storeMomState accepts only STATE_HAS_BABY through
     * STATE_PREPARED, that is 0 to 2.
     */
    public static final int FEMALE = 0;
    public static final int MALE = 1;
    public static final int STATE_HAS_BABY = 0;
    public static final int STATE_PREGNANT = 1;
    public static final int STATE_PREPARED = 2;

    /**
     * Keys under which each field is read and written; renaming one leaves the value saved under
     * the old key unread, so key texts stay exactly as written.
     */
    private static final String AVATAR = "avatar";
    private static final String LEVEL = "level";
    private static final String SIGN = "sign";
    private static final String FOLLOWERS = "followers";
    private static final String FOLLOW = "follow";
    private static final String AREA = "area";
    private static final String LOGIN_TYPE = "login_type";
    private static final String BABY_GENDER = "baby_gender";
    private static final String XMPP_PASSWORD = "xmpp_password";

    private static final String VOICE_ON = "voice_on";
    private static final String VIBER_ON = "virber_on";
    public static final String FIRST_START = "first_start";
    private static final String MOM_STATE = "mom_state";
    private static final String BABY_BIRTHDAY = "baby_birthday";
    private static final String MOM_STATE_CHOOSED = "mom_state_choosed";
    private static final String HELP_COUNT = "help_other_count";
    private static final String IS_BSMM = "is_mom_helper";
    private static final String BSMM_LV = "bsmm_lv";
    private static final String BALANCE = "balance";
    private static final String BSMM_SCORE = "mom_helper's_score";
    private static final String BSMM_MIN_LV_SCORE = "mom_helper's_min_lv_score";
    private static final String BSMM_MAX_LV_SCORE = "mom_helper's_max_lv_score";
    private static final String BLOCK_BALANCE = "blocked_money";
    private static final String TOLL_STATE = "toll_state";
    private static final String TOLL_FREE = "toll_free";
    private static final String BE_HELP_COUNT = "be_helped_count";
    private static final String RESUME = "resume";

    private String sign,resume;

    private int level;
    private String avatar;
    /**
     * Field initializers like this one run after the superclass constructor returns and before the
     * constructor body, so sp must already be usable once BaseUser has finished constructing.
     */
    private int followers = sp.getInt(FOLLOWERS, 0), follow = sp.getInt(FOLLOW, 0);
    private String area;
    private int loginType;
    private int babyGender;
    private String xmppPassword;
    private int helpCount;


    private int beHelpedCount;
    private int is_bsmm;
    private String bsmm_lv;
    private float balance;
    private int bsmmScore;
    private int bsmmMaxLvScore;
    private int bsmmMinLvScore;
    private float blocked_money;
    private int no_charge;
    private int case_price;

    private boolean voiceOn = sp.getBoolean(VOICE_ON, true);
    @Deprecated
    private boolean viberOn = sp.getBoolean(VIBER_ON, false);
    /**
     * Stays true until markAppFirstStarted writes false.
     */
    private boolean firstStarted = sp.getBoolean(FIRST_START, true);
    private boolean momStateChoosed = sp.getBoolean(MOM_STATE_CHOOSED,
            false);
    private int momState = sp.getInt(MOM_STATE, 0);
    private String babyBirthday = sp.getString(BABY_BIRTHDAY, null);

    public User() {
        // sign is still null at this point, so the fallback is null when the key is absent.
        sign = sp.getString(SIGN, sign);
        level = sp.getInt(LEVEL, 1);
        avatar = sp.getString(AVATAR, null);
        babyGender = sp.getInt(BABY_GENDER, 1);
        // Login type 5 is the visitor code in isVisitor, so with no stored type the user counts as
        // a visitor.
        loginType = sp.getInt(LOGIN_TYPE, 5);
        // Same fallback that getXmppPassword returns when the field is null.
        xmppPassword = sp.getString(XMPP_PASSWORD, "88888888");
        helpCount = sp.getInt(HELP_COUNT, 0);
        beHelpedCount = sp.getInt(BE_HELP_COUNT, 0);
        is_bsmm = sp.getInt(IS_BSMM, 0);
        bsmm_lv = sp.getString(BSMM_LV, "0");
        balance = sp.getFloat(BALANCE, 0.0F);
        bsmmScore = sp.getInt(BSMM_SCORE, 0);
        bsmmMaxLvScore = sp.getInt(BSMM_MAX_LV_SCORE, 0);
        bsmmMinLvScore = sp.getInt(BSMM_MIN_LV_SCORE, 0);
        blocked_money = sp.getFloat(BLOCK_BALANCE, 0.0F);
        no_charge = sp.getInt(TOLL_STATE, 0);
        case_price = sp.getInt(TOLL_FREE, 0);
        // setResume only assigns the field, so the value just read is not written back;
        // storeResume is the variant that also writes.
        setResume(sp.getString(RESUME, null));
    }

    public int getHelpCount() {
        return helpCount;
    }

    public int getIs_bsmm() {
        return is_bsmm;
    }

    /**
     * Only code 2 counts; 0 or 1 both give false.
     */
    public boolean isBsmm(){
        return is_bsmm == 2;
    }

    public String getBsmm_lv() {
        return bsmm_lv;
    }

    public String getDisplayBalance(){
        return Utils.fomartMoney(balance);
    }

    public float getBalance(){
        return balance;
    }

    public String getDisplayBlockMoney() {
        return Utils.fomartMoney(blocked_money);
    }

    public float getBlockMoney() {
        return blocked_money;
    }

    public int getBsmmScore() {
        return bsmmScore;
    }

    public int getBsmmMaxLvScore() {
        return bsmmMaxLvScore;
    }

    public int getBsmmMinLvScore() {
        return bsmmMinLvScore;
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    public int getTollState() {
        return no_charge;
    }

    public int getTollFree() {
        return case_price;
    }

    public String getTollFreeString() {
        // When no_charge is 1 the price is shown as a number, e.g. case_price 30 gives "30"; any
        // other state returns the fixed free label whatever case_price holds.
        return no_charge == 1 ? String.valueOf(case_price): "免费";
    }

    /**
     * Assigns and writes without notifying observers.
     */
    public void storeVoiceOn(boolean voiceOn) {
        this.voiceOn = voiceOn;
        sp.putBoolean(VOICE_ON, voiceOn);
    }

    @Deprecated
    public boolean isViberOn(){
        return viberOn;
    }

    @Deprecated
    public void storeViberOn(boolean viberOn) {
        sp.putBoolean(VIBER_ON, viberOn);
        this.viberOn = viberOn;
    }

    public boolean isFirstStartApp() {
        return firstStarted;
    }

    public void markAppFirstStarted() {
        firstStarted = false;
        sp.putBoolean(FIRST_START, firstStarted);

    }

    public void storeMomState(int momState) {
        // Out-of-range codes throw before anything is written, e.g. 3 or -1.
        if (momState < STATE_HAS_BABY || momState > STATE_PREPARED) {
            throw new IllegalArgumentException("state must between 0-2");
        }
        // An unchanged state writes nothing and notifies no one.
        if (this.momState != momState) {
            sp.putInt(MOM_STATE, momState);
            this.momState = momState;
            // Moving to STATE_PREPARED clears the birthday instead of notifying directly, and
            // storeBabyBirthday notifies only if a birthday was set: from state 0 with a birthday,
            // storing 2 clears it with one notification; from state 1 with a null birthday,
            // storing 2 is silent.
            if (this.momState == STATE_PREPARED) {
                storeBabyBirthday(null);
            } else {
                notifyChange();
            }
        }
    }

    /**
     * Marks the change and passes this user to the observers; store methods call it only after a
     * real change, storeFromUserInfo unconditionally.
     */
    public void notifyChange() {
        setChanged();
        notifyObservers(this);
    }

    public boolean hasBaby() {
        return this.momState == STATE_HAS_BABY;
    }

    public boolean pregnant() {
        return this.momState == STATE_PREGNANT;
    }

    public boolean preparedPregnant() {
        return this.momState == STATE_PREPARED;
    }

    public int getMomState() {
        return this.momState;
    }

    public String getMomStateString() {
        return Utils.getMomStateString(this.momState);
    }

    /**
     * Codes 0 to 3 map to labels; any other value, including the visitor code 5, leaves result
     * null, so callers must handle null.
     */
    public String getLoginTypeString() {
        String result = null;
        switch (loginType) {
            case 0:
                result = "手机登录";
                break;
            case 1:
                result = "QQ登录";
                break;
            case 3:
                result = "微博登录";
                break;
            case 2:
                result = "微信登录";
                break;
            default:
        }
        return result;
    }

    public int getLoginType() {
        return loginType;
    }

    public void storeBabyBirthday(String birthday) {
        // Uses the null-safe notEqual, so storing null over a set birthday counts as a change and
        // notifies.
        if (notEqual(birthday, this.babyBirthday)) {
            this.babyBirthday = birthday;
            sp.putString(BABY_BIRTHDAY, birthday);
            notifyChange();
        }
    }

    /**
     * Written without a change check or notification.
     */
    public void storeBabyGender(int gender) {
        this.babyGender = gender;
        sp.putInt(BABY_GENDER,gender);
    }

    public void storeResume(String resume) {
        this.resume = resume;
        sp.putString(RESUME,resume);
    }

    public String getBabyGenderString() {
        return this.babyGender == 1 ? "男" : "女";
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    /**
     * Each field goes through its own store method, so per-field notifications may fire along the
     * way, and the closing notifyChange fires even when nothing changed. login_type feeds both
     * storeLoginType and storeRegisterType.
     */
    public void storeFromUserInfo(UserInfo userInfo){
        storeAvatar(userInfo.getUser_img());
        storeLoginType(userInfo.getLogin_type());
        storeNickname(userInfo.getNick_name());
        storeLevel(userInfo.getLevel());
        storeSign(userInfo.getSign());
        storeFollowers(userInfo.getFanscounts());
        storeFollow(userInfo.getFollowcounts());
        storeRegisterType(userInfo.getLogin_type());
        storePhoneNumber(userInfo.getPhone_number());
        storeQQAuthId(userInfo.getQq_key());
        storeWechatAuthId(userInfo.getWx_key());
        storeSinaAuthId(userInfo.getWb_key());
        storeArea(userInfo.getArea());
        // A mm_status outside 0-2 throws here and stops the method, leaving id, birthday and every
        // later field at their old values.
        storeMomState(userInfo.getMm_status());
        storeId(userInfo.getUser_id());
        // Runs after storeMomState, so a birthday sent by the server is set again even when the
        // switch to STATE_PREPARED just cleared it.
        storeBabyBirthday(userInfo.getBb_birthday());
        storeHelpCount(userInfo.getHelp_count());
        storeBeHelpedCount(userInfo.getB_help_count());
        storeIsBsmm(userInfo.getIs_bsmm());
        storeBsmmLv(userInfo.getBsmm_lv());
        storeBalance(userInfo.getBalance());
        storeBsmmScore(userInfo.getBsmm_score());
        storeBsmmMaxLvScore(userInfo.getBsmm_lv_max_score());
        storeBsmmMinLvScore(userInfo.getBsmm_lv_min_score());
        storeBlockMoney(userInfo.getBlocked_money());
        storeTollState(userInfo.getNo_charge());
        storeTollFree(userInfo.getCase_price());
        storeResume(userInfo.getResume());
        // The delete runs first, then the update with the items from this reply keyed by the new
        // user id.
        Utils.deleteAllSkilled();
        Utils.updateAllSkilled(userInfo.getSp_tiems(), userInfo.getUser_id());
        notifyChange();
    }

    /**
     * Unlike storeBalance, a change here is written but raises no notification.
     */
    public void storeBlockMoney(float blockedMoney) {
        if (blockedMoney != blocked_money) {
            this.blocked_money = blockedMoney;
            sp.putFloat(BLOCK_BALANCE, blocked_money);
        }
    }

    /**
     * Spendable amount, e.g. balance 100.5 with 20 blocked gives 80.5; float arithmetic, and
     * negative whenever blocked exceeds balance.
     */
    public float getAvailableMoney(){
        return balance - blocked_money;
    }

    private void storeBeHelpedCount(int helpedcount) {
        this.beHelpedCount = helpedcount;
        sp.putInt(BE_HELP_COUNT,helpedcount);
    }

    public void storeBsmmMaxLvScore(int bsmmMaxLvScore) {
        this.bsmmMaxLvScore = bsmmMaxLvScore;
        sp.putInt(BSMM_MAX_LV_SCORE,bsmmMaxLvScore);
    }

    public void storeBsmmMinLvScore(int bsmmMinLvScore) {
        this.bsmmMinLvScore = bsmmMinLvScore;
        sp.putInt(BSMM_MIN_LV_SCORE,bsmmMinLvScore);
    }

    public void storeBsmmScore(int bsmm_score) {
        this.bsmmScore = bsmm_score;
        sp.putInt(BSMM_SCORE,bsmm_score);
    }

    public void storeBalance(float balance) {
        // Exact float comparison: any difference, however small, writes and notifies.
        if(balance!= this.balance) {
            this.balance = balance;
            sp.putFloat(BALANCE, this.balance);
            notifyChange();
        }
    }

    public void storeBsmmLv(String bsmm_lv) {
        this.bsmm_lv = bsmm_lv;
        sp.putString(BSMM_LV,bsmm_lv);
    }

    public void storeIsBsmm(int is_bsmm){
        // Notifies only on a real change, since isBsmm depends on this code.
        if(is_bsmm != this.is_bsmm) {
            this.is_bsmm = is_bsmm;
            sp.putInt(IS_BSMM, this.is_bsmm);
            notifyChange();
        }
    }

    /**
     * Written without a change check or notification, as are the level and score setters.
     */
    public void storeHelpCount(int helpCount){
        this.helpCount = helpCount;
        sp.putInt(HELP_COUNT,this.helpCount);
    }

    public void storeLoginType(int loginType) {
        this.loginType = loginType;
        sp.putInt(LOGIN_TYPE, this.loginType);

    }

    /**
     * Resets the profile, helper and money fields listed here, plus mom state, baby birthday and
     * gender, removing their keys; the voice, first-start, state-chosen and chat password keys are
     * left in place.
     */
    public void clear() {
        sp.remove(AVATAR);
        avatar = null;
        sp.remove(LOGIN_TYPE);
        // Back to the visitor code, so isVisitor is true after clearing.
        loginType = 5;
        sp.remove("nickName");
        nickname = null;
        sp.remove(LEVEL);
        level = 0;
        sp.remove(SIGN);
        sign = null;
        sp.remove(FOLLOWERS);
        followers = 0;
        sp.remove(FOLLOW);
        follow = 0;
        // registerType, the auth ids, platNick, phoneNumber and userId are not declared in this
        // class and come from BaseUser, so their keys are written as literals here.
        sp.remove("register_type");
        registerType = 5;
        sp.remove("qq_auth_id");
        qqAuthId = null;
        sp.remove("wechat_auth_id");
        wechatAuthId = null;
        sp.remove("sina_auth_id");
        sinaAuthId = null;
        sp.remove(AREA);
        area = null;
        sp.remove(MOM_STATE);
        momState = 0;
        sp.remove("usre_id");
        userId = null;
        sp.remove(BABY_BIRTHDAY);
        babyBirthday = null;
        this.babyGender = 1;
        sp.remove(BABY_GENDER);
        platNick = null;
        sp.remove(platNick);
        sp.remove("nickName");
        nickname = null;
        sp.remove("phone_number");
        phoneNumber = null;
        sp.remove(HELP_COUNT);
        helpCount = 0;
        sp.remove(BE_HELP_COUNT);
        beHelpedCount =0;
        sp.remove(IS_BSMM);
        is_bsmm = 0;
        sp.remove(BSMM_LV);
        bsmm_lv = null;
        sp.remove(BALANCE);
        balance = 0;
        sp.remove(BSMM_SCORE);
        bsmmScore = 0;
        sp.remove(BSMM_MAX_LV_SCORE);
        bsmmMaxLvScore = 0;
        sp.remove(BSMM_MIN_LV_SCORE);
        bsmmMinLvScore = 0;
        sp.remove(TOLL_STATE);
        no_charge = 0;
        notifyChange();
        sp.remove(TOLL_FREE);
        case_price = 0;
        notifyChange();
    }

    /**
     * Written without a change check or notification.
     */
    public void storeArea(String area) {
        this.area = area;
        sp.putString(AREA, this.area);
    }

    public void storeFollow(int follow) {
        // Only a real change is written and notified; the same holds for storeFollowers below.
        if (follow != this.follow) {
            this.follow = follow;
            sp.putInt(FOLLOW, this.follow);
            notifyChange();
        }
    }

    public void storeFollowers(int followers) {
        if (followers != this.followers) {
            this.followers = followers;
            sp.putInt(FOLLOWERS, this.followers);
            notifyChange();
        }
    }

    public void storeSign(String sign) {
        if (notEqual(sign, this.sign)) {
            this.sign = sign;
            sp.putString(SIGN, this.sign);
            notifyChange();
        }
    }

    /**
     * Null-safe inequality: (null, null) gives false, (null, "a") and ("a", null) give true, and
     * equal non-null strings give false.
     */
    private boolean notEqual(String str1, String str2) {
        boolean result = false;
        if (str1 == null) {
            if (str2 != null) {
                result = true;
            }
        } else {
            if (!str1.equals(str2)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Unconditional write with no notification, unlike storeSign and storeAvatar.
     */
    public void storeLevel(int level) {
        this.level = level;
        sp.putInt(LEVEL, this.level);

    }

    public void storeAvatar(String avatar) {
        if (notEqual(avatar, this.avatar)) {
            this.avatar = avatar;
            sp.putString(AVATAR, this.avatar);
            notifyChange();
        }
    }

    /**
     * Uses the "nickName" key that clear and logout remove.
     */
    @Override
    public void storeNickname(String nickname) {
        if (notEqual(nickname, this.nickname)) {
            this.nickname = nickname;
            sp.putString("nickName", this.nickname);
            notifyChange();
        }
    }

    public String getArea() {
        return area;
    }

    public int getFollow() {
        return follow;
    }

    public int getFollowers() {
        return followers;
    }

    public String getSign() {
        return sign;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    //0:女孩，1 男孩
    public int getBabyGender() {
        return babyGender;
    }

    public boolean isMomStateChoosed() {
        return momStateChoosed;
    }

    public int getBeHelpCount(){
        return beHelpedCount;
    }

    /**
     * Records the choice, then, if the current user is a visitor with no id or login type 5,
     * registers their baby gender, mom state and birthday with the server.
     */
    public void markMomStateChoosed() {
        momStateChoosed = true;
        sp.putBoolean(MOM_STATE_CHOOSED, momStateChoosed);
        // The check reads the application's current user through User.get(), not this instance.
        if (!User.get().isValidated()) {
            setVisitorState();
        }
    }

    public void storeTollState(int tollState) {
        this.no_charge = tollState;
        sp.putInt(TOLL_STATE, this.no_charge);
    }

    public void storeTollFree(int tollFree) {
        this.case_price = tollFree;
        sp.putInt(TOLL_FREE, tollFree);
    }

    /**
     * Sends the request through HttpTaskExecutor and returns at once; the stored id and password
     * are set later in the callback.
     */
    public void setVisitorState(){
        VisitorRegisterRequest req = new VisitorRegisterRequest();
        // Values come from the current user, so they must be stored before this call to be sent.
        req.setBaby_gender(User.get().getBabyGender());
        req.setMm_status(User.get().getMomState());
        req.setBb_birthday(User.get().getBabyBirthday());

        Request request = new Request(RequestHeader.create("zmb051"), req);
        HttpTaskExecutor.getInstance().execute(request, new ResponseListener<ApiResponse<?>>(){
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(ApiResponse<?> result) {
                // The cast assumes a Response carrying RegisterResultResponse arrives for this
                // request.
                Response<RegisterResultResponse> resp = (Response<RegisterResultResponse>) result;
                RegisterResultResponse data = resp.getData();
                // Id and password are stored before the XMPP client is requested, so the login
                // callback reads the new values through User.get().
                User.get().storeId(data.getUser_id());
                User.get().storeXmppPassword(data.getPwd());
                MomApplication.getInstance().asynGetXmppClient(new MomApplication.XmppClientCreatedListener() {
                    @Override
                    public void onXmppClientCreated(XmppClient xmppClient) {
                        xmppClient.login(User.get().getId(),
                                User.get().getXmppPassword(), null);
                    }
                });
            }

            // On failure nothing is stored, so the id stays null and the user remains a visitor.
            @Override
            public void onError(HttpError paramHttpError) {
            }
        });
    }

    /**
     * Returns whatever user the application currently holds; the static calls across this class
     * depend on it.
     */
    public static User get() {
        return MomApplication.getInstance().getCurrentUser();
    }

    public boolean isValidated() {
        return !isVisitor();
    }

    /**
     * Like clear but keeps mom state, baby birthday and baby gender, so a later visitor
     * registration can still send them; it notifies once, before the toll price is reset.
     */
    public void logout(){
        sp.remove("usre_id");
        userId = null;
        sp.remove(LOGIN_TYPE);
        loginType = 5;
        sp.remove(AVATAR);
        avatar = null;
        sp.remove("nickName");
        nickname = null;
        sp.remove(LEVEL);
        level = 0;
        sp.remove(SIGN);
        sign = null;
        sp.remove(FOLLOWERS);
        followers = 0;
        sp.remove(FOLLOW);
        follow = 0;
        sp.remove("register_type");
        registerType = 5;
        sp.remove("qq_auth_id");
        qqAuthId = null;
        sp.remove("wechat_auth_id");
        wechatAuthId = null;
        sp.remove("sina_auth_id");
        sinaAuthId = null;
        sp.remove(AREA);
        area = null;
        platNick = null;
        sp.remove(platNick);
        sp.remove("nickName");
        nickname = null;
        sp.remove("phone_number");
        phoneNumber = null;
        sp.remove(HELP_COUNT);
        helpCount = 0;
        sp.remove(BE_HELP_COUNT);
        beHelpedCount =0;
        sp.remove(IS_BSMM);
        is_bsmm = 0;
        sp.remove(BSMM_LV);
        bsmm_lv = null;
        sp.remove(BALANCE);
        balance = 0;
        sp.remove(BSMM_SCORE);
        bsmmScore = 0;
        sp.remove(BSMM_MAX_LV_SCORE);
        bsmmMaxLvScore = 0;
        sp.remove(BSMM_MIN_LV_SCORE);
        bsmmMinLvScore = 0;
        sp.remove(TOLL_STATE);
        no_charge = 0;
        notifyChange();
        sp.remove(TOLL_FREE);
        case_price = 0;
    }

    /**
     * Storing null writes null, after which getXmppPassword falls back to the fixed default.
     */
    public void storeXmppPassword(String password){
        xmppPassword = password;
        sp.putString(XMPP_PASSWORD, password);
    }

    public String getXmppPassword() {
        return xmppPassword == null ? "88888888" : xmppPassword;
    }

    /**
     * A null id or login type 5 is enough: a user with id set but type 5 is still a visitor.
     */
    public boolean isVisitor(){
        return getId() == null || loginType == 5;
    }

    public boolean isNull() {
        // True for a null id or the one fixed id compared here; any other id gives false.
        return getId() == null || "100001".equals(getId());
    }

    public boolean isBabyAboy(){
        // Same test as getBabyGenderString: only 1 counts, any other code means the other gender.
        return babyGender == 1;
    }

    public String getFormartedBabyAge(){
        return Utils.getFormarttedBabyAge(babyBirthday);
    }

    public String getResume() {
        return resume;
    }

    /**
     * Assigns only, with no write; use storeResume to persist a new value.
     */
    public void setResume(String resume) {
        this.resume = resume;
    }
}
