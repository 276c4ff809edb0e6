/*
 * Holds one roster contact, filled either from a Smack RosterEntry or through setters by other
 * code. Most int fields start at the NULL sentinel -1, so the isXxxNull methods can tell "never
 * set" apart from a real zero. The getters turn that sentinel into 0. Identity rests on userJid
 * alone, and getId and getDisplayNickname both derive values from that JID.
 */
package com.lanravio.momhelpers.db.provider;

import android.text.TextUtils;

import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.utils.Utils;

import java.io.Serializable;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.util.StringUtils;

public class Contact implements Serializable {

    /**
     * Their order matches Smack's roster item types, because the RosterEntry constructor stores
     * the enum's ordinal here.
     */
    public interface AttentionTypy {
        int NONE = 0;
        int TO = 1;
        int FROM = 2;
        int BOTH = 3;
        int REMOVE = 4;
    }

    /**
     * Sentinel for "no value". The int getters below turn it into 0, while the isXxxNull checks
     * compare against it directly.
     */
    public final static int NULL = -1;
    /**
     * 1000 × 60 × 60 × 24 = 86400000 ms, which is one day.
     */
    public static final long EXPIRED_TIME_INTERVAL = 1000 * 60 * 60 * 24;

    private String owerId;
    private String nickname;
    private String userJid;
    private int attentionType = NULL;
    private String itemStatus;
    private int gender = NULL;
    private String avatar;
    private String hdAvatar;
    private int age = NULL;
    private String signature;
    /**
     * Transient, so presence is not carried through serialization, and a deserialized contact
     * reads as offline.
     */
    private transient boolean isOnline;

    private int unreadMessagesCount = NULL;
    private String recentMessage;
    /**
     * Unlike the int fields, this and updatedTime start at 0, not NULL. Their isXxxNull checks are
     * therefore true only when -1 has been set explicitly.
     */
    private long lastActiveTime;
    public long updatedTime; //最后更新时间
    private int helps = NULL;  //帮助
    private int level = NULL;//等级
    private int momHelperState = NULL;
    private String babyBirthday;
    private int babyGender = NULL;


    /**
     * Falls back to the current user's id the first time it is read while unset.
     */
    String getOwerId() {
        if (owerId == null) {
            owerId = MomApplication.getInstance().getCurrentUser().getId();
        }
        return owerId;
    }

    void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getHdAvatar() {
        return hdAvatar;
    }

    public void setHdAvatar(String hdAvatar) {
        this.hdAvatar = hdAvatar;
    }

    public String getDisplayNickname() {
        // When there is no nickname, shows the local part of the JID, for example "alice" for
        // "alice@host".
        return TextUtils.isEmpty(nickname) ? StringUtils.parseName(userJid) : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Contact() {
    }

    public String getUserJid() {
        return userJid;
    }

    public String getId() {
        // Returns null when the JID is null or empty. Otherwise it returns the JID's local part.
        return !TextUtils.isEmpty(userJid) ? StringUtils.parseName(userJid) : null;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Contact(RosterEntry rosterEntry) {
        nickname = rosterEntry.getName();
        // The JID is reduced to a bare address, so any resource is dropped, which keeps equals and
        // hashCode stable across resources.
        userJid = StringUtils.parseBareAddress(rosterEntry.getUser());
        if (rosterEntry.getType() != null) {
            // A null type leaves attentionType at NULL, and getAttentionType then reports it as 0
            // (NONE).
            this.attentionType = rosterEntry.getType().ordinal();
        }
        if (rosterEntry.getStatus() != null) {
            itemStatus = rosterEntry.getStatus().toString();
        }
    }

    public int getAttentionType() {
        return NULL == attentionType ? 0 : attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public int getGender() {
        return NULL == gender ? 0 : gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return NULL == age ? 0 : age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isMyAttention() {
        // Reads the raw field, so the NULL sentinel counts as no attention in either direction.
        return attentionType == AttentionTypy.TO || attentionType == AttentionTypy.BOTH;
    }

    public boolean isAttentionToMe() {
        return attentionType == AttentionTypy.FROM || attentionType == AttentionTypy.BOTH;
    }

    public boolean isAttentionBoth() {
        return attentionType == AttentionTypy.BOTH;
    }

    @Deprecated
    public int getUnreadMessagesCount() {
        return NULL == unreadMessagesCount ? 0 : unreadMessagesCount;
    }

    @Deprecated
    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    @Deprecated
    public String getRecentMessage() {
        return recentMessage;
    }

    @Deprecated
    public void setRecentMessage(String recentMessage) {
        this.recentMessage = recentMessage;
    }

    @Deprecated
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Deprecated
    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public long getUpdatedTime() {
        // The long is compared with the int sentinel. This maps -1 to 0 but leaves the default 0
        // unchanged.
        return NULL == updatedTime ? 0 : updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getHelps() {
        return NULL == helps ? 0 : helps;
    }

    public void setHelps(int helps) {
        this.helps = helps;
    }

    public int getLevel() {
        return NULL == level ? 0 : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isMomHelper() {
        // Compares the raw state. A state of NULL or any value other than 2 means the contact is
        // not a helper.
        return momHelperState == 2;
    }

    public int getMomHelperState() {
        return NULL == momHelperState ? 0 : momHelperState;
    }

    public void setMomHelperState(int momHelperState) {
        this.momHelperState = momHelperState;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public int getBabyGender() {
        return NULL == babyGender ? 0 : babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public boolean isBabyAGirl() {
        // Both baby-gender checks use the raw field, so while it is NULL neither isBabyAGirl nor
        // isBabyAboy is true.
        return babyGender == 0;
    }

    public boolean isBabyAboy() {
        return babyGender == 1;
    }

    public String getFormartedBabyAge() {
        // The stored birthday string is formatted by Utils.getFormarttedBabyAge.
        return Utils.getFormarttedBabyAge(babyBirthday);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userJid == null) ? 0 : userJid.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Contact other = (Contact) obj;
        if (userJid == null) {
            if (other.userJid != null)
                return false;
        } else if (!userJid.equals(other.userJid))
            return false;
        return true;
    }

    public boolean isMale() {
        // Gender 0 is read as male. The NULL sentinel reads as not male, even though getGender
        // reports it as 0.
        return gender == 0;
    }

    @Override
    public String toString() {
        // Lists the fields only up to lastActiveTime. The later ones, such as helps, level and the
        // baby data, are left out.
        return "Contact [nickname=" + nickname + ", userJid=" + userJid + ", attentionType=" + attentionType + ", itemStatus=" + itemStatus + ", gender=" + gender + ", avatar=" + avatar + ", hdAvatar=" + hdAvatar + ", age=" + age + ", signature=" + signature + ", unreadMessagesCount=" + unreadMessagesCount + ", recentMessage=" + recentMessage + ", lastActiveTime=" + lastActiveTime + "]";
    }

    public String getNickname() {
        return nickname;
    }

    public boolean hasVcard() {
        // A contact counts as having a vcard only when both the avatar and the nickname are
        // non-empty.
        return !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickname);
    }

    public boolean isAgeNull(){
        return age == NULL;
    }

    public boolean isUnreadMessagesCountNUll(){
        return unreadMessagesCount == NULL;
    }

    public boolean isLastActiveTimeNull(){
        return lastActiveTime == NULL;
    }

    public boolean isUpdatedTimeNull(){
        return updatedTime == NULL;
    }

    public boolean isHelpsNull(){
        return helps == NULL;
    }

    public boolean isLevelNull(){
        return level == NULL;
    }

    public boolean isAttentionTypeNull(){
        return attentionType == NULL;
    }

    public boolean isGenderNull(){
        return gender == NULL;
    }

    public boolean isMomHelperStateNull(){
        return momHelperState == NULL;
    }

    public boolean isBabyGenderNull(){
        return babyGender == NULL;
    }


}
